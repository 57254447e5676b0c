// Stand-in for AndEngine's FontManager (the engine is not available): keeps the loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
	private final List<Font> mFonts = new CopyOnWriteArrayList<Font>();

	public void loadFonts(Font... pFonts) {
		for (Font font : pFonts) {
			mFonts.add(font);
		}
	}
}
