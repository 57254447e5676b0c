// Stand-in for the Facebook SDK's Session (a sign-in service that is not available here): opening
// signs in at once as the device's first Google account, with a new token valid for 60 days.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.UUID;

public class Session {
	private static Session sActiveSession;
	private final Context mContext;
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	private Date mExpirationDate;

	public Session(Context pContext) {
		mContext = pContext;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session pSession) {
		sActiveSession = pSession;
	}

	public SessionState getState() { return mState; }
	public boolean isOpened() { return mState == SessionState.OPENED; }
	public boolean isClosed() { return mState == SessionState.CLOSED; }
	public String getAccessToken() { return mAccessToken; }
	public Date getExpirationDate() { return mExpirationDate; }

	/** The signed-in account, or null when the device has no Google account. */
	Account getAccount() {
		for (Account account : AccountManager.get(mContext).getAccounts()) {
			if ("com.google".equals(account.type)) return account;
		}
		return null;
	}

	/**
	 * Signs in and calls the callback before returning, unlike the Facebook SDK, which reports the
	 * outcome to the callback later.
	 */
	public void openForRead(OpenRequest pOpenRequest) {
		sActiveSession = this;
		mState = SessionState.OPENING;
		Exception error = null;
		if (getAccount() == null) {
			mState = SessionState.CLOSED;
			error = new IllegalStateException("no account to sign in with");
		} else {
			mAccessToken = UUID.randomUUID().toString().replace("-", "");
			mExpirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
			mState = SessionState.OPENED;
		}
		if (pOpenRequest.mCallback != null) pOpenRequest.mCallback.call(this, mState, error);
	}

	/**
	 * Always false here, unlike the SDK, which returns true for its own login result.
	 */
	public boolean onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Activity pActivity) {
		}

		public OpenRequest setCallback(StatusCallback pCallback) {
			mCallback = pCallback;
			return this;
		}
	}
}
