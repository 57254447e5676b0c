package com.zalnoza.karata;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * An atlas source that hands a bitmap already in memory to the texture.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {

	private final Bitmap bitmap;

	/**
	 * The bitmap stays here; each load hands out a fresh copy in the asked config, never this
	 * instance.
	 */
	public BitmapTextureAtlasSource(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		// A copy, since the texture may recycle what it loads.
		return bitmap.copy(pBitmapConfig, false);
	}
}
