// Stand-in for AndEngine's TextureManager (the engine is not available): loading a texture loads
// its sources, which fails as on a device when an asset is missing.
package org.anddev.andengine.opengl.texture;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final Set<BitmapTextureAtlas> mLoaded = new CopyOnWriteArraySet<BitmapTextureAtlas>();

	/**
	 * Loads at once; AndEngine queues the texture for the GL thread.
	 */
	public boolean loadTexture(BitmapTextureAtlas pTexture) {
		pTexture.load();
		return mLoaded.add(pTexture);
	}

	public void loadTextures(BitmapTextureAtlas... pTextures) {
		for (BitmapTextureAtlas texture : pTextures) {
			loadTexture(texture);
		}
	}

	public boolean CheckTexture(BitmapTextureAtlas pTexture) {
		return mLoaded.contains(pTexture);
	}
}
