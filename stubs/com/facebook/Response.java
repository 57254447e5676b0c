// Stand-in for the Facebook SDK's Response (a sign-in service that is not available here).
package com.facebook;

public class Response {
	private final Exception mError;

	Response(Exception pError) {
		mError = pError;
	}

	public Exception getError() {
		return mError;
	}
}
