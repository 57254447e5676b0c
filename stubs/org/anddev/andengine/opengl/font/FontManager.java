// Stand-in for AndEngine's FontManager (the engine is not available): fonts need no loading here.
package org.anddev.andengine.opengl.font;

public class FontManager {
	/**
	 * Does nothing here; AndEngine loads the fonts' textures.
	 */
	public void loadFonts(Font... pFonts) {
	}
}
