// Stand-in for AndEngine's ChangeableText (the engine is not available).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {
	public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT, pCharactersMaximum);
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign,
			int pCharactersMaximum) {
		// The maximum is ignored here; AndEngine sizes its buffers by it.
		super(pX, pY, pFont, pText, pHorizontalAlign);
	}

	public void setText(String pText) {
		updateText(pText);
	}
}
