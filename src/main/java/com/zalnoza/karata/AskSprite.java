/*
 * A touchable suit icon that the player taps to name the suit requested after an ace. In classic
 * or multiplayer mode, a release records the request through KarataScreen, clears the hand's
 * pending-ask flag and passes the turn. In multiplayer the choice is also sent to the other player
 * as a JSON message. The icon can slide along a path and briefly enlarge to draw attention.
 */
package com.zalnoza.karata;

import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.network.NetworkGameFunctions;
import com.zalnoza.karata.network.NetworkMyHand;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseSineInOut;
import org.json.JSONException;
import org.json.JSONObject;

public class AskSprite extends Sprite {
	/**
	 * Suit this icon requests, set by the constructor.
	 */
	public Color color=null;
	public float posX;
	public float posY;

	public AskSprite(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, Color color) 
	{
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.color = color;
		posX = pX;
		posY = pY;
	}
	
	@Override 
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
	{
		// Touches do nothing unless the hand awaits a suit choice and it is the local player's
		// turn. Only ACTION_UP acts, so down and move events are ignored.
		switch(KarataScreen.screenType)
		{
			case CLASSIC:
				if(ClassicGameFunctions.myHand.hasPendingAsk && KarataScreen.turn==Turn.MYTURN)
				{
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
					{
						KarataScreen.registerCardRequest(color,false);
						ClassicGameFunctions.myHand.hasPendingAsk = false;
						// While a value request is still pending, the turn stays with the player
						// so that choice can be made too.
						if(!ClassicGameFunctions.myHand.hasPendingValueAsk)
						{
							KarataScreen.toggleTurn(Turn.DROID,false);
						}
					}
				}
				break;
			case MULTIPLAYER:
				if(NetworkGameFunctions.myHand.hasPendingAsk && KarataScreen.turn==Turn.MYTURN)
				{
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
					{
						KarataScreen.registerCardRequest(color,true);
						NetworkGameFunctions.myHand.hasPendingAsk = false;
						KarataScreen.toggleTurn(Turn.REMOTEPLAYER,false);
						
						JSONObject cmd = new JSONObject();
						try {
							// Action code 3 carries the ace that triggered the request and the
							// chosen suit.
							cmd.put("action", 3);
							cmd.put("card", NetworkMyHand.pendingAskAce.toString());
							cmd.put("color", color.toString());
							NetworkGame.sendMessage(cmd, true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
        // Every touch is reported as handled, even when it is ignored.
        return true;
    }
	
	public void animate(float endX, float endY, float speed)
	{
		// A two-point path from the current spot to the target, with speed as its duration and
		// sine easing.
		PathModifier.Path pathToSelected = new PathModifier.Path(2).to(getX(), getY()).to(endX, endY);
		registerEntityModifier(new PathModifier(speed, pathToSelected, null, new PathModifier.IPathModifierListener() {
			
			@Override
			public void onPathWaypointStarted(PathModifier pathModifier, IEntity entity,int waypointIndex) {
				
			}
			
			@Override
			public void onPathWaypointFinished(PathModifier pathModifier,IEntity entity, int waypointIndex) {
				
			}
			
			@Override
			public void onPathStarted(PathModifier pathModifier, IEntity entity) {
				
			}
			
			@Override
			public void onPathFinished(PathModifier pathModifier, IEntity entity) {
				
			}
		}, EaseSineInOut.getInstance()));
	}
	
	public static final float SELECTED_X = 600*LoadingGameScreen.X_FACTOR;
	public static final float SELECTED_Y = 220*LoadingGameScreen.Y_FACTOR;
	
	public void flash()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Enlarges by 15% for 200 ms on a new thread, then returns to normal size.
				setScale(1.15f);
				try {
		             Thread.sleep(200);     
		        } catch (InterruptedException ex) {
		             ex.printStackTrace();
		        }
				setScale(1f);
			}
		}).start();
	}
}
