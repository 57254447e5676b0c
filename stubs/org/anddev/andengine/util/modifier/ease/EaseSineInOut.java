// Stand-in for AndEngine's EaseSineInOut (the engine is not available).
package org.anddev.andengine.util.modifier.ease;

public class EaseSineInOut implements IEaseFunction {
	private static final EaseSineInOut INSTANCE = new EaseSineInOut();

	public static EaseSineInOut getInstance() {
		return INSTANCE;
	}

	public float getPercentage(float pPercentage) {
		return (float) (0.5 - 0.5 * Math.cos(Math.PI * pPercentage));
	}
}
