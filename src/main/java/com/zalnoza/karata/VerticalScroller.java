/*
 * Shows a scrolling list of players built from JSON, one row per player with rank, name and
 * points. addPlayers clears the rows and passes each entry to addPlayer, which stacks rows
 * elementHeight apart using the shared elements counter. Touch drags move the whole entity up and
 * down within fixed limits. A release with little travel is passed to the rows so the one under
 * the finger can act on it.
 */
package com.zalnoza.karata;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalScroller extends Entity implements IEntity, Scene.ITouchArea
{
	/**
	 * Y of the latest touch event, updated on every move so each move shifts the list only by the
	 * step since the previous event.
	 */
	float startScrollY = 0;
	private float firstScrollY;
	/**
	 * Rows added since the last clear; times the row height of 50 it gives each new row's offset
	 * and the list height.
	 */
	int elements = 0, elementHeight = 50;
	public boolean playerClickable = true;
	ArrayList<VerticalScrollerItem> itemList = new ArrayList<VerticalScrollerItem>();
	
	public VerticalScroller(int x, int y)
	{
		super(x,y);
	}
	
	public float getBottom()
	{
		return this.getY() + getScrollerHeight();
	}
	
	public float getScrollerHeight()
	{
		return elements * elementHeight;
	}
	
	
	public void addPlayer(JSONObject player)
	{
		try 
		{
			// All JSON reads come before any entity is created, so a missing field leaves the list
			// unchanged.
			String name = player.getString("nickname");
			String gameId = "";
			if(player.has("gameId"))  {
				Utils.Log("GameID: -> " +player.getString("gameId"));
				gameId = player.getString("gameId");
			}
			int rank = player.getInt("rank");
			int points = player.getInt("points");
			String rankString;
			
			if(rank == -1)
				rankString = "N/A";
			else
				rankString = Integer.toString(rank);
			
			VerticalScrollerItem item = new VerticalScrollerItem(0,elements * elementHeight,name);
			Font font;
			// Rows alternate: even positions get a background strip and the default font, odd
			// positions the brown font and no background.
			if(itemList.size() % 2 == 0) {
				Sprite background = new Sprite(0,-18, LoadingGameScreen.CAMERA_WIDTH, 48, KarataScreen.scrollerItemBackground);
				item.attachChild(background);
				font = KarataScreen.mFont;
			}
			else font = KarataScreen.mFontBrown;
			Text rankText = new Text(12,0, font,rankString);
			item.attachChild(rankText);
			Text nameText = new Text(200,0,font,name);
			item.attachChild(nameText);
			Text pointsText = new Text(500,0,font,Integer.toString(points));
			item.attachChild(pointsText);
			item.gameId = gameId;
			this.attachChild(item);
			itemList.add(item);
			elements++;
		} 
		catch (JSONException e) 
		{
			Utils.Log("Error loading player : " + e.getMessage());
		}
		
	}
	
	public boolean contains(float pX, float pY) 
	{
		// Accepts any x and any y strictly between 90 and 450, whatever the scroll position.
		return (pY > 90 && pY < 450);
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{
		switch(pSceneTouchEvent.getAction()) 
		{
		case TouchEvent.ACTION_DOWN:
			startScrollY = pSceneTouchEvent.getY();
			firstScrollY = pSceneTouchEvent.getY();
			break;
		case TouchEvent.ACTION_MOVE:
			float difference= startScrollY - pSceneTouchEvent.getY();
			startScrollY = pSceneTouchEvent.getY();
			// The list follows the finger: a move from y 300 to y 340 gives a difference of -40,
			// so the list moves 40 down.
			float newY = this.getY()- difference;
			if(newY > 200)
				newY = 200;
			// The bottom is checked at the new position, so the list never scrolls past its end.
			if(newY + this.getScrollerHeight() < 340)
				newY = -(this.getScrollerHeight()-340);
				
			
			this.setPosition(this.getX(), newY);
			break;
		case TouchEvent.ACTION_UP:
			// On release, a list dragged below y 100 slides back to 100 over half a second.
			if(this.getY() > 100)
				this.registerEntityModifier(new MoveModifier(0.5f, this.getX(), this.getX(),this.getY(),100));
			// a short drag counts as a tap on a player
			if(playerClickable && Math.abs((firstScrollY - startScrollY)) < 10)
			{
				// startScrollY holds the last move position, so travel is measured from the down
				// point; the loop stops at the first row that handles the tap.
				for(VerticalScrollerItem item: this.itemList) 
					if(item.contains(this.getY(),pTouchAreaLocalX,pTouchAreaLocalY))
						break;
			}
			break;
		}
		return true;
	}
	
	public void clearAll() {
		for(final VerticalScrollerItem item: this.itemList) 
		{
			// Detaching is queued on the update thread, but the counters are reset at once, so new
			// rows can be added before the old ones leave the scene.
			KarataScreen.gs.runOnUpdateThread(new Runnable()
			{

				public void run() 
				{
					detachChild(item);	
				}
				
			});
			
		}
		this.elements = 0;
		itemList = new ArrayList<VerticalScrollerItem>();
		if(noPlayersText != null)
			CustomScene.removeEntity(noPlayersText);
	}
	
	Text noPlayersText = null;
	
	public void addPlayers(JSONArray players, String noPlayersMessage, boolean excludeSelf)
	{
		// The message is shown only for an empty array. Otherwise any earlier message is removed
		// and each entry is added, skipping the player's own nickname when excludeSelf is set.
		clearAll();
		if(players.length() == 0) {
			// display no players message
			noPlayersText = new Text(220,250,KarataScreen.mFont,noPlayersMessage);
			KarataScreen.scene.attachChild(noPlayersText);
		}
		else {
			// clear the no players message
			if(noPlayersText != null)
				CustomScene.removeEntity(noPlayersText);
			
			try 
			{
				for(int i = 0; i < players.length(); i++) 
				{
					JSONObject player = players.getJSONObject(i);
					if(!excludeSelf || !player.getString("nickname").equals(Statistics.getNickname()))
						addPlayer(player);
				}
			} 
			catch(JSONException e) 
			{
				// A JSON error ends the loop, and rows already added stay in place.
				Utils.Log("Brrrrrrr.......");
				// this should not happen
			}
		}
	}
}
