// Stand-in for the Facebook SDK's SessionState (a sign-in service that is not available here).
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's enum also has CREATED_TOKEN_LOADED, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED.
	 */
	CREATED, OPENING, OPENED, CLOSED
}
