/*
 * Holds one theme in the scroller and reacts to touches: pressing scales it to 1.25 and plays the
 * menu selection sound, and releasing restores its normal size.
 */
package com.zalnoza.karata;

import com.zalnoza.karata.themes.Theme;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class HorizontalScrollerItem extends Entity implements IEntity, Scene.ITouchArea {

	public Theme theme;

	public HorizontalScrollerItem(Theme t, int x, int y) {
		super(x, y);
		theme = t;
	}

	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		Utils.Log("Scroller Item touched");
		switch (pSceneTouchEvent.getAction()) {

		case TouchEvent.ACTION_DOWN:
			this.setScale(1.25f);
			KarataScreen.playSound(KarataScreen.menuSelectionSound);
			break;
		case TouchEvent.ACTION_UP:
			this.setScale(1f);
			break;
		}
		// Returning true for every action marks the event as handled, so other touch areas do not
		// receive it.
		return true;
	}

}
