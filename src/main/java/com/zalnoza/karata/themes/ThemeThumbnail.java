/*
 * A theme thumbnail that acts on release: it saves its theme as active and reloads the theme only
 * when its name differs, ignoring case, from the current one.
 */
package com.zalnoza.karata.themes;

import android.view.MotionEvent;

import com.zalnoza.karata.KarataScreen;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ThemeThumbnail extends Sprite{
	
	Theme parentTheme;
	public ThemeThumbnail(float pX, float pY, TextureRegion pTextureRegion, Theme theme) {
		super(pX, pY, pTextureRegion);
		parentTheme = theme;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Enlarges while pressed; release sets the scale back to 1 before the row animation
			// starts from the current scales.
			setScale(1.25f);
			break;
		case MotionEvent.ACTION_UP:
			setScale(1);
			ThemeFunctions.saveActiveTheme(parentTheme);
			if(!parentTheme.name.equalsIgnoreCase(KarataScreen.theme.name)) {
				KarataScreen.themeChanged = true;
				KarataScreen.loadTheme();
			}
			ThemeFunctions.reorganizeThumbnails(true);
			break;
		}
		return true;
	}

}
