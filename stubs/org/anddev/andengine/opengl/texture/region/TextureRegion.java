// Stand-in for AndEngine's TextureRegion (the engine is not available): a rectangle of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {
	protected final BitmapTextureAtlas mTexture;
	protected final int mX, mY, mWidth, mHeight;
	private boolean mFlippedHorizontal, mFlippedVertical;

	public TextureRegion(BitmapTextureAtlas pTexture, int pX, int pY, int pWidth, int pHeight) {
		mTexture = pTexture;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public BitmapTextureAtlas getTexture() { return mTexture; }
	public int getTexturePositionX() { return mX; }
	public int getTexturePositionY() { return mY; }
	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	public boolean isFlippedHorizontal() { return mFlippedHorizontal; }
	public boolean isFlippedVertical() { return mFlippedVertical; }
	public void setFlippedHorizontal(boolean pFlipped) { mFlippedHorizontal = pFlipped; }
	public void setFlippedVertical(boolean pFlipped) { mFlippedVertical = pFlipped; }

	public TextureRegion clone() {
		return new TextureRegion(mTexture, mX, mY, mWidth, mHeight);
	}
}
