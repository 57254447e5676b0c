// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (the engine is not available):
// regions from assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	/**
	 * Does nothing in this stub; AndEngine keeps the flag for regions made afterwards.
	 */
	public static void setCreateTextureRegionBuffersManaged(boolean pManaged) {
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
			int pX, int pY) {
		AssetSource source = new AssetSource(pContext, pAssetPath);
		pAtlas.addTextureAtlasSource(source, pX, pY);
		return new TextureRegion(pAtlas, pX, pY, source.getWidth(), source.getHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext,
			String pAssetPath, int pX, int pY, int pTileColumns, int pTileRows) {
		AssetSource source = new AssetSource(pContext, pAssetPath);
		pAtlas.addTextureAtlasSource(source, pX, pY);
		return new TiledTextureRegion(pAtlas, pX, pY, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
	}

	/** An asset image; a missing one has no size and gives no bitmap. */
	static class AssetSource implements IBitmapTextureAtlasSource {
		private final Context mContext;
		private final String mAssetPath;
		private int mWidth, mHeight;

		AssetSource(Context pContext, String pAssetPath) {
			mContext = pContext;
			mAssetPath = pAssetPath;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = pContext.getAssets().open(pAssetPath)) {
				BitmapFactory.decodeStream(in, null, options);
				mWidth = options.outWidth;
				mHeight = options.outHeight;
			} catch (IOException e) {
				System.err.println("Failed loading Bitmap in AssetSource. AssetPath: " + pAssetPath);
			}
		}

		public int getWidth() { return mWidth; }
		public int getHeight() { return mHeight; }

		public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = pBitmapConfig;
			// Decodes at a sixteenth of each side here, unlike AndEngine, which decodes the asset
			// at full size.
			options.inSampleSize = 16;
			try (InputStream in = mContext.getAssets().open(mAssetPath)) {
				return BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				return null;
			}
		}

		public String toString() {
			return "AssetSource(" + mAssetPath + ")";
		}
	}
}
