package com.zalnoza.karata;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Once the Facebook session opens, keeps its token and expiry and fetches the user.
 */
public class SessionStatusCallback implements Session.StatusCallback {

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// States neither open nor failed, such as opening, change nothing here.
		if (session.isOpened()) {
			Utils.saveAccessToken(session.getAccessToken());
			Utils.saveSessionExpiry(session.getExpirationDate().getTime());
			CommonGameFunctions.getFacebookId();
		} else if (exception != null) {
			Utils.Log("Facebook login failed: " + exception.getMessage());
			// A failed login drops the screen that was waiting on it.
			KarataScreen.pendingScreen = null;
		}
	}
}
