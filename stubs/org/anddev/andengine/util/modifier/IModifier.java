// Stand-in for AndEngine's IModifier (the engine is not available).
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	boolean isFinished();

	void onUpdate(float pSecondsElapsed, T pItem);
}
