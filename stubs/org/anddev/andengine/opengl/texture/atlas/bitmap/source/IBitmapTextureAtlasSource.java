// Stand-in for AndEngine's IBitmapTextureAtlasSource (the engine is not available).
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
	int getWidth();

	int getHeight();

	/** The source's pixels, or null when they cannot be had. */
	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
