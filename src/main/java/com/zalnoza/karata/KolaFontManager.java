/*
 * Builds AndEngine fonts on demand for one engine and context. getFont uses the bold asset
 * whenever the typeface is not Typeface.DEFAULT, otherwise the regular one. When useMatatuFont is
 * false, the given typeface is used and no asset is read.
 */
package com.zalnoza.karata;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class KolaFontManager {
	private Engine mEngine;
	private Context context;

	public KolaFontManager(Engine mEngine, Context context) {
		this.mEngine = mEngine;
		this.context = context;
	}

	public Font getFont(int size, int color, Typeface typeface, boolean useMatatuFont) {
		String fontName = "lithosproregular.ttf";
		if (typeface != Typeface.DEFAULT) {
			fontName = "lithosprobold.ttf";

		}
		final Typeface chosenTypeface = useMatatuFont ? Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ fontName) : typeface;
		final BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final Font mFont = new Font(mFontTexture, chosenTypeface, size, true, color);

		this.mEngine.getTextureManager().loadTextures(mFontTexture);
		this.mEngine.getFontManager().loadFonts(mFont);
		// Spins until CheckTexture reports the font atlas, so the font is returned only after
		// that.
		while (true) {
			if (this.mEngine.getTextureManager().CheckTexture(mFontTexture))
				break;
		}
		return mFont;
	}
}
