// Stand-in for AndEngine's FPSLogger (the engine is not available): logs nothing.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	/**
	 * Logs nothing, unlike AndEngine's, which logs the frame rate.
	 */
	public void onUpdate(float pSecondsElapsed) {
	}

	public void reset() {
	}
}
