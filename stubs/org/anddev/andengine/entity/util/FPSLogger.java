// Stand-in for AndEngine's FPSLogger (the engine is not available): counts frames.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private int mFrames;

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
	}

	public void reset() {
		mFrames = 0;
	}
}
