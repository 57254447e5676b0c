// Stand-in for AndEngine's IEaseFunction (the engine is not available).
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Maps the elapsed share of a modifier (0 to 1) to the share of its change. */
	float getPercentage(float pPercentage);
}
