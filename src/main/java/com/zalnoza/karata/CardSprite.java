/*
 * A card sprite of fixed 80×110 size that shows a card or, with a null card, stands for the draw
 * pile. Touches are routed by game mode to the classic or the network hand. A tap on the pile
 * picks a card, while a draggable card is lifted on press and, on release, is either played or
 * snapped back. The sprite also has a slide animation with a random jitter and two 200 ms
 * highlight effects.
 */
package com.zalnoza.karata;

import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.network.NetworkGameFunctions;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSprite extends Sprite{
	
	public boolean mGrabbed = false;
	
	/**
	 * Card shown by this sprite, null for the draw pile
	 */
	public Card card = null;
	
	//Original card's position before being moved
	public int initialX = 0;
	/**
	 * Home position that is restored when a released card is not a valid move.
	 */
	public int initialY = 0;

	//Z-index of this card before it was lifted
	public int initialZIndex;
	
	public CardSprite(float pX, float pY, TextureRegion pTextureRegion, Card card) 
	{
		super(pX, pY, 80.0f, 110.0f , pTextureRegion);
		
		this.card = card;
		this.initialX = (int)pX;
		this.initialY = (int)pY;
		this.setRotation(0f);
		
		// CustomScene.attachChild reads the isCard flag, so this sprite is repositioned but never
		// rescaled.
		userData = new JSONObject();
		try {
			userData.put("isCard", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		this.setUserData(userData);
	}
	
	public void animate(float endX, float endY, float speed, final boolean ease)
	{
		// Moves to the target in 0.5 s. If ease is set, the finish listener adds a 0.2 s nudge of
		// up to 20 pixels on each axis.
		registerEntityModifier(new MoveModifier(0.5f, getX(), endX, getY(),
				endY, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> modifier, IEntity item) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> modifier, IEntity item) {
						
						if(ease == false)
						{
							return;
						}
						
						double easeX = Math.random()*20;
						double easeY = Math.random()*20;
						
						double playfulX = Math.random();
						double playfulY = Math.random();
						
						// Each direction is a coin flip: for example, easeX 12 with playfulX 0.3
						// gives a target 12 pixels left of the landed position.
						if(playfulX<=0.5)
						{
							easeX = getX() - easeX;
						}
						else
						{
							easeX = getX() + easeX;
						}

						if(playfulY<=0.5)
						{
							easeY = getY() - easeY;
						}
						else
						{
							easeY = getY() + easeY;
						}
						registerEntityModifier(new MoveModifier(0.2f, 
								getX(), (float)easeX,
								getY(), (float)easeY));
					}
					
				}));	
	}
	
	public void glow() 
	{
		Utils.Log("Glowing sprite");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Half transparency for 200 ms, restored on the same background thread.
				setAlpha(0.5f);
				try {
		             Thread.sleep(200);     
		        } catch (InterruptedException ex) {
		             ex.printStackTrace();
		        }
				setAlpha(1f);
			
			}
		}).start();
		
		
	}
	
	public void blink()
	{
		Utils.Log("Glowing sprite");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Enlarges by 25% for 200 ms, then returns to normal size.
				setScale(1.25f);
				try {
		             Thread.sleep(200);     
		        } catch (InterruptedException ex) {
		             ex.printStackTrace();
		        }
				setScale(1f);
			
			}
		}).start();
		
	}
	
	@Override 
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
	{
		// No touch has any effect after the game ends or while it is paused.
		if(KarataScreen.gameOver == false && KarataScreen.isPaused == false)
		{
			// Releasing a card that is already on the table spreads the table cards instead of
			// playing it.
			if(card!=null && card.isOnTable && pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
			{
				KarataScreen.scene.spreadCardsOnTable();
			}
			else
			{
				switch(KarataScreen.screenType)
				{
					case CLASSIC:
						// A pending value request blocks every touch. A pending suit request
						// blocks everything but an ace, and a blocked touch plays the invalid
						// sound and flashes the suit icons.
						if(ClassicGameFunctions.myHand.hasPendingValueAsk)
						{
							KarataScreen.playSound(KarataScreen.invalidSound);
							AskingTextures.flashAskSprites();
							break;
						}
						else if(ClassicGameFunctions.myHand.hasPendingAsk && (card==null||card.mValue!=Value.ACE))
						{
							KarataScreen.playSound(KarataScreen.invalidSound);
							AskingTextures.flashAskSprites();
							break;
						}
						else
						{
							// A null card is the draw pile: a touch is refused unless a play is
							// pending, and on release the hand picks a card.
							if(card==null)
							{
								if(!ClassicGameFunctions.myHand.hasPendingPlay)
								{
									KarataScreen.playSound(KarataScreen.invalidSound);
									break;
								}
								switch(pSceneTouchEvent.getAction())
								{
									case TouchEvent.ACTION_UP:
										this.setAlpha(1.0f);
										ClassicGameFunctions.myHand.pick();
										break;
									default:
										break;
								}
								break;
							}
						}
						
						// A drag needs a draggable card on the local turn. Lifting sets the
						// z-index to the hand's card count plus one, and release restores the
						// saved index.
						if(card.dragable == true && KarataScreen.turn == Turn.MYTURN)
						{
							switch(pSceneTouchEvent.getAction())
							{
								case TouchEvent.ACTION_DOWN:
									initialZIndex = this.getZIndex();
									this.setZIndex(ClassicGameFunctions.myHand.spriteList.size()+1);
									setScale(1.25f);
									break;
								case TouchEvent.ACTION_UP:
									setScale(1);
									this.setZIndex(initialZIndex);
									if(ClassicGameFunctions.myHand.isValidMove(card)==true)
									{
										// Cleared before playing, so later touches on this sprite
										// no longer start a drag.
										card.dragable = false;
										ClassicGameFunctions.myHand.play(this);
									}
									else
									{
										KarataScreen.playSound(KarataScreen.invalidSound);
										setPosition(initialX, initialY);
									}
									break;
								default:
									break;
							}
						}
						break;
					case MULTIPLAYER:
						// Touching any card during the remote player's turn flashes the opponent's
						// cards, and handling then continues below.
						if(KarataScreen.turn == Turn.REMOTEPLAYER)
						{
							NetworkGameFunctions.remoteHand.flashCards();
						}
						
						// Here a pending suit request blocks every card, aces included.
						if(NetworkGameFunctions.myHand.hasPendingAsk)
						{
							KarataScreen.invalidSound.play();
							AskingTextures.flashAskSprites();
							break;
						}
						else
						{
							if(card==null)
							{
								 // The pile picks only on release with a play pending, and any
								 // other touch is dropped silently.
								 if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP&&NetworkGameFunctions.myHand.hasPendingPlay)
								{
									NetworkGameFunctions.myHand.pick();
								}
								break;
							}
						}
						
						if(card.dragable == true && KarataScreen.turn == Turn.MYTURN)
						{
							switch(pSceneTouchEvent.getAction())
							{
								case TouchEvent.ACTION_DOWN:
									initialZIndex = this.getZIndex();
									this.setZIndex(NetworkGameFunctions.myHand.spriteList.size()+1);
									setScale(1.25f);
									break;
								case TouchEvent.ACTION_UP:
									setScale(1);
									this.setZIndex(initialZIndex);
									if(NetworkGameFunctions.myHand.isValidMove(card)==true)
									{
										card.dragable = false;
										NetworkGameFunctions.myHand.play(this);
									}
									else
									{
										KarataScreen.playSound(KarataScreen.invalidSound);
										setPosition(initialX, initialY);
									}
									break;
								default:
									break;
							}
						}
				}
			}
		} // End valid play
		return true;
	}
	private JSONObject userData = null;
}
