/*
 * A tappable text label for one card value. Touch-down plays the menu sound and enlarges the
 * label. Touch-up stores the value as KarataScreen.valueOnTable and moves the label to x 490 times
 * X_FACTOR, y 230 at 2.3 times size over half a second. It also hides the other labels, and in
 * classic mode it may hand the turn to the droid.
 */
package com.zalnoza.karata;

import com.zalnoza.karata.classic.ClassicGameFunctions;

import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class ValueSprite extends Text {
	public Value value = null;
	public float originalX = 0;
	public ValueSprite(float pX, float pY, Font pFont, String pText, Value v) {
		super(pX, pY, pFont, pText);
		value = v;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			KarataScreen.playSound(KarataScreen.menuSelectionSound);
			setScale(1.25f);
			break;
		case TouchEvent.ACTION_UP:
			Utils.Log("Value Sprite touched: " + value.toString());
			setScale(1);
			KarataScreen.valueOnTable = value;
			registerEntityModifier(new MoveModifier(.5f, getX(), 490 * LoadingGameScreen.X_FACTOR, getY(), 230));
			registerEntityModifier(new ScaleModifier(.5f, getScaleX(), 2.3f));
			KarataScreen.hideValueSprites(this);
			
			switch(KarataScreen.screenType) {
			case CLASSIC:
				ClassicGameFunctions.myHand.hasPendingValueAsk = false;
				// The turn passes to the droid only when no other ask is still pending in my hand.
				if (!ClassicGameFunctions.myHand.hasPendingAsk)
					KarataScreen.toggleTurn(Turn.DROID, false);
				break;
			}
			
			
			break;
		}
		
		return true;
	}
}
