// Stand-in for AndEngine's HorizontalAlign (the engine is not available).
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
