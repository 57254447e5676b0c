// Stand-in for the Facebook SDK's Request (a sign-in service that is not available here): the
// "me" request answers on another thread with the signed-in account as the user.
package com.facebook;

import android.accounts.Account;

import com.facebook.model.GraphUser;

public class Request {
	public static void executeMeRequestAsync(final Session pSession, final GraphUserCallback pCallback) {
		// The callback runs on a new thread here, while the Facebook SDK delivers it on the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				final Account account = pSession == null || !pSession.isOpened() ? null : pSession.getAccount();
				if (account == null) {
					pCallback.onCompleted(null, new Response(new IllegalStateException("session not open")));
					return;
				}
				pCallback.onCompleted(new GraphUser() {
					public String getId() {
						return Long.toString(account.name.hashCode() & 0xffffffffL);
					}

					public String getName() {
						return account.name.split("@")[0];
					}
				}, new Response(null));
			}
		}).start();
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
