// Stand-in for AndEngine's BitmapTextureAtlas (the engine is not available): holds its sources,
// refuses one that does not fit and fails to load one that gives no bitmap.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas {
	private final int mWidth, mHeight;
	private final List<IBitmapTextureAtlasSource> mSources = new CopyOnWriteArrayList<IBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(int pWidth, int pHeight) {
		this(pWidth, pHeight, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	/**
	 * The options are ignored here; AndEngine applies their filtering when loading.
	 */
	public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }

	public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, int pX, int pY) {
		if (pX < 0 || pY < 0 || pX + pSource.getWidth() > mWidth || pY + pSource.getHeight() > mHeight) {
			throw new IllegalArgumentException("Supplied source does not fit into the texture atlas");
		}
		mSources.add(pSource);
	}

	public void load() {
		for (IBitmapTextureAtlasSource source : mSources) {
			Bitmap bitmap = source.onLoadBitmap(Bitmap.Config.ARGB_8888);
			if (bitmap == null) {
				throw new IllegalArgumentException(source + " returned a null Bitmap.");
			}
			bitmap.recycle();
		}
	}
}
