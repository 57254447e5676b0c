// Stand-in for AndEngine's IUpdateHandler (the engine is not available).
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
