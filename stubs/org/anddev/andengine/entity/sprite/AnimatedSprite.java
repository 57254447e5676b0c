// Stand-in for AndEngine's AnimatedSprite (the engine is not available): steps through its tiles.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private long mFrameDuration;
	private float mSecondsElapsed;
	private int mCurrentTileIndex;

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	public void animate(long pFrameDurationEach) {
		mFrameDuration = pFrameDurationEach;
		mSecondsElapsed = 0;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDuration > 0) {
			mSecondsElapsed += pSecondsElapsed;
			int tiles = ((TiledTextureRegion) mTextureRegion).getTileCount();
			mCurrentTileIndex = (int) (mSecondsElapsed * 1000 / mFrameDuration) % tiles;
		}
	}
}
