// Stand-in for AndEngine's SpriteBackground (the engine is not available): a sprite over a colour.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	private final Sprite mSprite;

	public SpriteBackground(Sprite pSprite) {
		this(0, 0, 0, pSprite);
	}

	/**
	 * Colour is ignored; AndEngine clears to it.
	 */
	public SpriteBackground(float pRed, float pGreen, float pBlue, Sprite pSprite) {
		mSprite = pSprite;
	}

	public Sprite getSprite() {
		return mSprite;
	}
}
