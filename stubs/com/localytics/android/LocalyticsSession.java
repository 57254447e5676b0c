// Stand-in for the Localytics analytics SDK (an analytics service that is not available here):
// records and uploads nothing.
package com.localytics.android;

import android.content.Context;

public class LocalyticsSession {
	public LocalyticsSession(Context pContext, String pAppKey) {
	}

	public void open() {
	}

	public void upload() {
	}

	public void tagEvent(String pEvent) {
	}
}
