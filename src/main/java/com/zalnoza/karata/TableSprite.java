/*
 * Draws the table as a sprite that dims to 80% alpha while pressed. On release during a classic
 * game, it dismisses a pending value choice and hands the turn to the DROID player, but only when
 * hasPendingValueAsk is set and hasPendingAsk is not. On other screens a release just restores
 * full alpha.
 */
package com.zalnoza.karata;

import com.zalnoza.karata.classic.ClassicGameFunctions;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TableSprite extends Sprite{

	public TableSprite(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		switch(pSceneTouchEvent.getAction()){
		case TouchEvent.ACTION_DOWN:
			this.setAlpha(0.8f);
			break;
		case TouchEvent.ACTION_UP:
			
			switch(KarataScreen.screenType){
			case CLASSIC:
				if(ClassicGameFunctions.myHand.hasPendingValueAsk && !ClassicGameFunctions.myHand.hasPendingAsk){
					ClassicGameFunctions.myHand.hasPendingValueAsk = false;

					KarataScreen.hideValueSprites(null);
					KarataScreen.toggleTurn(Turn.DROID, false);
				}
				break;
			}

			this.setAlpha(1);
			break;
		}
		
		// Returns true for every action, so the table consumes each touch.
		return true;
	}
}
