/*
 * Builds one ValueSprite for each Value except JOKER, attaches each to the main scene as a touch
 * area, and lays them out left to right at y -110.
 */
package com.zalnoza.karata;

import java.util.ArrayList;

public class ValueSpriteCollection {
	public static ArrayList<ValueSprite> valueSprites;
	public static final int SPACING = 20;
	public static void loadValueSprites() {
		valueSprites = new ArrayList<ValueSprite>();
		ValueSprite prev = null;
		float xPos = 10;
		for (Value v : Value.values()) {
			if (v == Value.JOKER) continue;
			
			if (prev != null) {
				// Each label starts SPACING past the previous label's right edge: if one sits at x
				// 10 with width 40, the next sits at 70.
				xPos += prev.getWidth() + SPACING;
			}
			
			prev = new ValueSprite(xPos, -110, KarataScreen.valueSpritesFont, v.getLabel(), v);
			prev.originalX = xPos;
			valueSprites.add(prev);
			KarataScreen.scene.attachChild(prev);
			KarataScreen.scene.registerTouchArea(prev);
		}
	}
}
