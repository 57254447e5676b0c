/*
 * Builds the four suit-request icons, keeps them in one shared static list, and adds each to the
 * game scene as a child and a touch area. loadSprites must run before moveOffScreen or
 * flashAskSprites, because both walk the list, which is null until then.
 */
package com.zalnoza.karata;

import java.util.ArrayList;

public class AskingTextures {
	
	//Ask Sprites List
	public static ArrayList<AskSprite> askSprites = null;
	
	public static void loadSprites()
	{
		askSprites = new ArrayList<AskSprite>(4);
		
		// The icons form a 2×2 grid: clubs and diamonds at y 180, hearts and spades below at y
		// 260.
		AskSprite sprite = new AskSprite(550.0f, 180.0f,
				Constants.ASK_DIMENSION, Constants.ASK_DIMENSION,
				KarataScreen.clubAskerTextureRegion, Color.CLUB);		
		askSprites.add(sprite);
		
		sprite = new AskSprite(630.0f, 180.0f,
				Constants.ASK_DIMENSION, Constants.ASK_DIMENSION,
				KarataScreen.diamondAskerTextureRegion, Color.DIAMOND);
		askSprites.add(sprite);
		
		sprite = new AskSprite(550.0f, 260.0f,
				Constants.ASK_DIMENSION, Constants.ASK_DIMENSION,
				KarataScreen.heartsAskerTextureRegion, Color.HEART);
		askSprites.add(sprite);
		
		sprite = new AskSprite(630.0f, 260.0f,
				Constants.ASK_DIMENSION, Constants.ASK_DIMENSION,
				KarataScreen.spadeAskerTextureRegion, Color.SPADE);
		askSprites.add(sprite);
		
		moveOffScreen();
		
		for(int i=0; i<askSprites.size(); i++)
		{
			KarataScreen.scene.attachChild(askSprites.get(i));
			KarataScreen.scene.registerTouchArea(askSprites.get(i));
		}
	}
	
	//Temporarily remove ask sprites from screen
	public static void moveOffScreen()
	{
		for(int i=0; i<askSprites.size(); i++)
		{
			// Placing the icons at x equal to the camera width hides them without detaching them.
			// The scale reset undoes any flash still in effect.
			askSprites.get(i).setPosition(KarataScreen.CAMERA_WIDTH, KarataScreen.CAMERA_HEIGHT/2);
			askSprites.get(i).setScale(1f);
		}
		KarataScreen.askSpritesShowing = false;
	}
	
	public static void flashAskSprites()
	{
		for(int i=0; i<askSprites.size(); i++)
		{
			askSprites.get(i).flash();
		}
	}
}
