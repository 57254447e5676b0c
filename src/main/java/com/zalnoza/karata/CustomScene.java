/*
 * A scene that rescales each attached entity along one axis by LoadingGameScreen's factors and
 * stacks each new child on top by z-index. It also offers a full reset and a deferred removal of
 * entities.
 */
package com.zalnoza.karata;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomScene extends Scene{
	
	/**
	 * Last z-index handed out; it rises by one per successful attach, and clearScreen does not
	 * reset it.
	 */
	public int highestZ = 0;
	public CustomScene() {
		super();
		highestZ = 0;
	}
	
	@Override
	public void attachChild(IEntity pEntity) {
		boolean isCard = false;
		try
		{	
			super.attachChild(pEntity);
			
			if(pEntity.getUserData()!=null)
			{
				// Any non-null user data is cast to JSONObject, and another type ends in the outer
				// catch after the child is already attached.
				userData = (JSONObject)pEntity.getUserData();
				
				try {
					if(userData.has("isCard"))
					{
						isCard = userData.getBoolean("isCard");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Only one axis is scaled: x when scaleX holds, y otherwise. Cards are only moved, so
			// a card at x 100 with a factor of 1.2 lands at 120 and keeps its size.
			if(LoadingGameScreen.scaleX)
			{
				pEntity.setPosition(pEntity.getX()*LoadingGameScreen.X_FACTOR, pEntity.getY());
				pEntity.setScaleCenterX(0.0f);
				if(!isCard){
					pEntity.setScaleX(LoadingGameScreen.X_FACTOR);
				}
			}
			else
			{
				pEntity.setPosition(pEntity.getX(), pEntity.getY()*LoadingGameScreen.Y_FACTOR);
				pEntity.setScaleCenterY(0.0f);
				if(!isCard){
					pEntity.setScaleY(LoadingGameScreen.Y_FACTOR);
				}
			}			
		
			((Shape)pEntity).setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// The pre-increment gives the first child z 1 and each later child a higher value.
			pEntity.setZIndex(++highestZ);
		}
		catch(Exception e)
		{
			Utils.Log("Class cast exception on attachChild");
		}
		
	}
	
	public void clearScreen()
	{
		// Modifiers are stopped before the children are detached, and the game-over and pause
		// flags are reset so that a new game starts playable.
		if(mChildren != null){
			for(final IEntity entity : mChildren)
			{
				entity.clearEntityModifiers();
			}			
		}
		
		KarataScreen.gameOver = false;
		KarataScreen.isPaused = false;
		
		this.clearUpdateHandlers();
		
		if(KarataScreen.mPauseScene!=null)
		{
			KarataScreen.mPauseScene.detachChildren();
			KarataScreen.mPauseScene.clearTouchAreas();
			KarataScreen.mPauseScene.clearUpdateHandlers();
		}
		
		if(mChildScene != null)
		{
			this.clearChildScene();
		}
		
		this.detachChildren();
		this.clearTouchAreas();
	}
	
	public void spreadCardsOnTable()
	{		
	}
	
	public static boolean removeEntity(final IEntity entity)
	{
		// Removal is posted to the update thread, so true returns before the entity is actually
		// detached.
		KarataScreen.gs.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					KarataScreen.scene.unregisterTouchArea((ITouchArea) entity);
					KarataScreen.scene.detachChild(entity);
				}
				catch(Exception e)
				{
					Utils.Log("Exception while removing entity");
				}
			}
		});
		return true;	
	}
	
	public ArrayList<CardSprite> spriteList = new ArrayList<CardSprite>();
	private JSONObject userData = null;
}
