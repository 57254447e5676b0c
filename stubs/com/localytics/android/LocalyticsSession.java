// Stand-in for the Localytics analytics SDK (an analytics service that is not available here):
// keeps the tagged events in memory and uploads nothing.
package com.localytics.android;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalyticsSession {
	private final List<String> mEvents = new CopyOnWriteArrayList<String>();
	private boolean mOpen;

	public LocalyticsSession(Context pContext, String pAppKey) {
	}

	public void open() {
		mOpen = true;
	}

	public void upload() {
	}

	public void tagEvent(String pEvent) {
		if (mOpen) mEvents.add(pEvent);
	}
}
