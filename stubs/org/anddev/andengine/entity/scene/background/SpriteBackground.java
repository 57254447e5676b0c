// Stand-in for AndEngine's SpriteBackground (the engine is not available): a colour and a sprite.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	private final float[] mColor;
	private final Sprite mSprite;

	public SpriteBackground(Sprite pSprite) {
		this(0, 0, 0, pSprite);
	}

	public SpriteBackground(float pRed, float pGreen, float pBlue, Sprite pSprite) {
		mColor = new float[] { pRed, pGreen, pBlue };
		mSprite = pSprite;
	}

	public Sprite getSprite() {
		return mSprite;
	}
}
