// Stand-in for AndEngine's TextureRegionFactory (the engine is not available).
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(BitmapTextureAtlas pTexture, int pX, int pY, int pWidth,
			int pHeight, boolean pTextureRegionBufferManaged) {
		// Managed flag ignored; AndEngine applies it to the region's buffer.
		return new TextureRegion(pTexture, pX, pY, pWidth, pHeight);
	}
}
