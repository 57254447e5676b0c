/*
 * Static helpers that move the shared game scene between screens and set up new games and the
 * pause overlay. The screen methods work on global state held in KarataScreen: most clear the
 * scene, set the screen type and background, then attach sprites whose touch handlers call back
 * into other methods here, so navigation runs as a chain of touch callbacks. newGame resets table,
 * deck and tip state before handing off to the classic or network game logic. showPauseMenu builds
 * its buttons on a separate pause scene and scales it in. The last two methods turn an Android
 * bitmap into a texture region that fits a 512 by 512 atlas.
 */
package com.zalnoza.karata;

import android.content.Intent;
import android.graphics.Matrix;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.network.NetworkGameFunctions;
import com.zalnoza.karata.themes.ThemeFunctions;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonGameFunctions {
	
	/**
	 * All five tip flags are set back to false by newGame, so each new game starts with none of
	 * them marked as shown.
	 */
	public static boolean tapCardTipShown = false;
	public static boolean useAceTipShown = false;
	public static boolean usePowerCardTipShown = false;
	public static boolean cutterTipShown = false;
	public static boolean powerAceTipShown = false;
	//shows tips for first time play
	public static boolean showInGameTips = false;
	/**
	 * Counts back-to-back games started with tips on; newGame resets it to zero whenever tips are
	 * off, so three restarts with tips on in a row give 3.
	 */
	public static int consecutiveGamesPlayed = 0;
	
	static Text tipsText;
	
	/**
	 * Rebuilds the game screen from scratch for the given mode, then starts the classic or network
	 * game, passing on whether first-play tips should appear.
	 */
	public static void newGame(ScreenType gameType, boolean showTips)
	{
		NetworkGame.cardsDistributed = true;
		
		KarataScreen.scene.clearScreen();
		
		KarataScreen.localyticsSession.tagEvent("NEWGAME");
		
		KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.theme.background));
		// A fresh sprite list and a z counter of zero give the new game its own stacking order
		// instead of continuing the last one.
		KarataScreen.scene.spriteList = new ArrayList<>();
		KarataScreen.scene.highestZ = 0;
		
		KarataScreen.screenType = gameType;
		KarataScreen.valueSpritesShowing = false;
		
		showInGameTips = showTips;
		
		// Tips off ends the streak; tips on extends it by one.
		if(!showTips)
		{
			consecutiveGamesPlayed = 0;
		}
		else
		{
			consecutiveGamesPlayed++ ;
		}
		
		MainMenuFunctions.loadCommonItems();
		
		KarataScreen.scene.attachChild(KarataScreen.pointsLabel);
		KarataScreen.scoreText.setText(String.valueOf(0));
		KarataScreen.scene.attachChild(KarataScreen.scoreText);
		KarataScreen.addTable();
		KarataScreen.loadTurnSprites();
		
		AskingTextures.loadSprites();
		ValueSpriteCollection.loadValueSprites();
		// A new deck and empty table value and colour mean no card from the last game constrains
		// the first play.
		KarataScreen.deck = new Deck();
		KarataScreen.valueOnTable = null;
		KarataScreen.colorOnTable = null;
		tapCardTipShown = false;
		useAceTipShown = false;
		cutterTipShown = false;
		usePowerCardTipShown = false;
		powerAceTipShown = false;
		
		// The pause button ignores touches once the game is over; press enlarges it and plays the
		// menu sound, release restores the scale and opens the pause menu. Returning true consumes
		// the event.
		Sprite pauseButton = new Sprite(630, 424, KarataScreen.theme.pauseButtonTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				
				if(!KarataScreen.gameOver)
				{
					switch (pSceneTouchEvent.getAction())
					{
					case TouchEvent.ACTION_DOWN:
						KarataScreen.playSound(KarataScreen.menuSelectionSound);
						this.setScale(1.25f);
						break;
					case TouchEvent.ACTION_UP:
						this.setScale(1);
						CommonGameFunctions.showPauseMenu();
						break;
					}
				}
				return true;
			}
		};
		KarataScreen.scene.attachChild(pauseButton);
		KarataScreen.scene.registerTouchArea(pauseButton);
		
		// Standard alpha blending so the table sprite's transparent pixels show the background
		// beneath.
		KarataScreen.table.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		KarataScreen.screenType = gameType;
		
		switch (gameType)
		{
		case CLASSIC:
			ClassicGameFunctions.NewGame(true);
			break;
		// Multiplayer leaves the online lobby first; only the server starts the network game here,
		// and a client starts nothing from this method.
		case MULTIPLAYER:
			NetworkGame.goOffline();
			if(NetworkGame.isServer)
			{
				NetworkGameFunctions.newNetworkGame();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the Facebook prompt when it has never been shown, no access token is stored and the
	 * device is online. Otherwise a stored token triggers a sign-in without the prompt (the false
	 * argument) before the main menu is drawn.
	 */
	public static void onLoadComplete()
	{
		Utils.Log("KEY HASH: " + Utils.getKeyHash());
			 if(!Utils.getFacebookPromptStatus() 
				&& Utils.getAccessToken() == null && Utils.hasInternetConnection())
		 {
			 
			 showFacebookLogin();
		 }
	     else
	     {
	    	 if(Utils.getAccessToken() != null)
	    	 {
	    		 KarataScreen.faceBookSignIn(false);
	    	 }
	     	showMenuScreen();
	     }
	}
	
	/**
	 * Fetches the signed-in Facebook user, keeps the id and name, then redraws the screen the
	 * sign-in started from.
	 */
	public static void getFacebookId()
	{
		Request.executeMeRequestAsync(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					Statistics.saveFacebookID(user.getId());
					Statistics.saveFacebookName(user.getName());
					if (KarataScreen.pendingScreen == ScreenType.STATISTICS)
						Statistics.displayStats();
					else
						MainMenuFunctions.displayAccountInfo(true, true, KarataScreen.screenType);
				}
				// Cleared even when no user comes back, so a failed fetch leaves no stale target
				// screen for the next sign-in.
				KarataScreen.pendingScreen = null;
			}
		});
	}
	
	/**
	 * Draws the main menu over a blue colour and background sprite, reconnects to the lobby,
	 * refreshes account info and pushes saved statistics to the server.
	 */
	public static void showMenuScreen() {
		KarataScreen.scene.clearScreen();
		KarataScreen.screenType = ScreenType.MAIN_MENU;
		
		KarataScreen.scene.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f,
    			   KarataScreen.mainMenuBackgroundSprite));
		
		MainMenuFunctions.loadMenuItems(KarataScreen.scene);
		KarataScreen.scene.attachChild(KarataScreen.onlineText);
		KarataScreen.scene.registerTouchArea(KarataScreen.onlineText);
		
		// Going online is skipped while the activity is not visible, so a menu drawn in the
		// background opens no lobby connection.
		if(KarataScreen.isActivityVisible)
		{
			NetworkGame.goOnline();
		}
		
		MainMenuFunctions.displayAccountInfo(true, true, ScreenType.MAIN_MENU);
		
		Statistics.sendToServer(); //send data to server

		KarataScreen.localyticsSession.tagEvent("SHOWMENUSCREEN");
		
	}
	
	/**
	 * Sends a request to the game server and returns nothing; a JSON error is only logged.
	 */
	public static void getNumberOfOnlinePlayers()
	{
		Utils.Log("Getting number of online users");
		JSONObject msg = new JSONObject();
		try
		{
			msg.put("serverAction", 13);
			NetworkGame.sendMessage(msg, true);
		}
		catch (JSONException e)
		{
			Utils.Log("Error getting number of online players : " + e.getMessage());
		}
	}
	
	public static void showSocialIcons(Scene scene)
	{
		
		 // A new share sprite is created on every call and stored in KarataScreen.shareIcon,
		 // replacing the previous reference.
		 KarataScreen.shareIcon = new Sprite(462, 368, KarataScreen.shareTextureRegion)
		 {
			 @Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
			
				 switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_UP:
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    		    sharingIntent.setType("text/plain");
		    		    String shareBody = "Karata is super cool, " +
		    		    		"get it from Google Play https://play.google.com/store/apps/details?id=com.zalnoza.karata";
		    		    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Matatu Game");
		    		    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    		    // The dialog flag is raised before the chooser opens, while the game
		    		    // activity gives way to the share sheet.
		    		    KarataScreen.dialogIsShowing = true;
		    		    KarataScreen.gs.startActivity(Intent.createChooser(sharingIntent, "Share via"));
					break;
					
					default:
						break;
					}
				return true;
				}
		 };
		
		// On the pause scene the icon is attached and registered there. For any other scene it is
		// attached to the main scene while the touch area is registered on the scene passed in.
		if(scene == KarataScreen.mPauseScene)
		{
			scene.attachChild(KarataScreen.shareIcon);
			scene.registerTouchArea(KarataScreen.shareIcon);
		}
		else
		{
			KarataScreen.scene.attachChild(KarataScreen.shareIcon);
			scene.registerTouchArea(KarataScreen.shareIcon);
		}
	}
	
	public static void showNetworkMenuScreen() {
		KarataScreen.scene.clearScreen();
		KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.innerBackgroundSprite));
		MainMenuFunctions.loadNetworkMenuItems(KarataScreen.scene);
	}
	
	public static void showLeaderboardsMenuScreen() {
		KarataScreen.scene.clearScreen();
		KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.innerBackgroundSprite));
		MainMenuFunctions.loadLeaderBoardsMenu(KarataScreen.scene);
	}
	
	/**
	 * Draws the Facebook connect prompt on top of whatever the scene holds, since the scene is not
	 * cleared first.
	 */
	public static void showFacebookLogin()
	{
		//show facebook connect option
		KarataScreen.screenType = ScreenType.FACEBOOKLOGIN;
		 
    	 KarataScreen.scene.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f,
    			 KarataScreen.mainMenuBackgroundSprite));
    	
    	 Text tip = new Text(120, 50, KarataScreen.gameOverMenuPointsFont, "Get a better Karata\n         Experience!");
    	 	KarataScreen.scene.attachChild(tip);
    	 	Sprite connectButton = new Sprite(100, 205, 500, 84, 
    	 			KarataScreen.connectButtonTextureRegion)
    	 	{
    	 		@Override
    	 		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    	 				float pTouchAreaLocalY) {
    	 		
    	 			switch (pSceneTouchEvent.getAction()) {
    	 			case TouchEvent.ACTION_DOWN:
    	 				KarataScreen.playSound(KarataScreen.menuSelectionSound);
    	 				this.setScale(1.25f);
    	 				break;
    	 			case TouchEvent.ACTION_UP:
    	 				this.setScale(1);
    	 				// pendingScreen tells the profile fetch in getFacebookId to redraw main
    	 				// menu account info after sign-in; saving the prompt status keeps
    	 				// onLoadComplete from showing this prompt again.
    	 				KarataScreen.pendingScreen = ScreenType.MAIN_MENU;
    	 				Utils.saveFacebookPromptStatus(true);
    	 				KarataScreen.faceBookSignIn(true);
    					break;

    				default:
    					break;
    				}
    	 			return true;
    	 		}
    	 	};
    	 	KarataScreen.scene.attachChild(connectButton);
    	 	KarataScreen.scene.registerTouchArea(connectButton);
    	 	
    	 	Text skip = new Text(600, 420, KarataScreen.mFontBold, "Skip")
    	 	{
    	 		@Override
    	 		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    	 				float pTouchAreaLocalY) {
    	 		
    	 			switch (pSceneTouchEvent.getAction()) {
    	 			case TouchEvent.ACTION_DOWN:
    	 				KarataScreen.playSound(KarataScreen.menuSelectionSound);
    	 				this.setScale(1.25f);
    	 				break;
    	 			// Skipping also saves the prompt status, so the prompt appears at most once
    	 			// whichever button is used.
    	 			case TouchEvent.ACTION_UP:
    	 				this.setScale(1);
    	 				CommonGameFunctions.showMenuScreen();
    	 				Utils.saveFacebookPromptStatus(true);
    					break;

    				default:
    					break;
    				}
    	 			return true;
    	 		}
    	 	};
    	 	KarataScreen.scene.attachChild(skip);
    	 	KarataScreen.scene.registerTouchArea(skip);
	}
	
	/**
	 * Shows the theme unlock screen; ThemeFunctions.showThemes fills the cleared scene.
	 */
	public static void showUnlockableScreen()
	{
		KarataScreen.scene.clearScreen();
		KarataScreen.localyticsSession.tagEvent("SHOWUNLOCKABLES");
		KarataScreen.screenType = ScreenType.UNLOCKABLES;
		KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.innerBackgroundSprite));
		ThemeFunctions.showThemes();
	}
	
	/**
	 * Builds the help screen: an About tab, the help image, buttons for a classic game with tips
	 * and for online play, and a blinking "try it now" sprite.
	 */
	public static void showHelp() {
    	KarataScreen.scene.clearScreen();
    	KarataScreen.screenType = ScreenType.HELP;
    	KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.innerBackgroundSprite));
    	
    	Sprite aboutBg = new Sprite(0, 0,150, 49, 
    			KarataScreen.mainMenuHelpBackgroundTextureRegion.clone())
    	{
    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    				float pTouchAreaLocalY) {
    		
    			switch (pSceneTouchEvent.getAction()) {
    			case TouchEvent.ACTION_DOWN:
    				KarataScreen.playSound(KarataScreen.menuSelectionSound);
    				this.setAlpha(0.5f);
    				break;
    			case TouchEvent.ACTION_UP:
    				this.setAlpha(1);
    				showAboutScreen();
    				
					break;

				default:
					break;
				}
    			return true;
    		}
    	};
    	
    	
    	KarataScreen.scene.attachChild(aboutBg);
    	KarataScreen.scene.registerTouchArea(aboutBg);
    	// The About tab reuses the help background texture through a clone, so flipping this
    	// sprite does not affect others using the region.
    	aboutBg.setFlippedHorizontal(true);
    	
    	Text aboutText = new Text(15, 10, KarataScreen.mFontBold, "About" );
    	KarataScreen.scene.attachChild(aboutText);
    	
    	Sprite help = new Sprite(30, 10, 680, 450, 
    			KarataScreen.helpTextureRegion);
    	
    	
    	KarataScreen.scene.attachChild(help);
    
    	Sprite classicBg = new Sprite(8, 424,195, 50, 
    			KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion)
    	{
    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    				float pTouchAreaLocalY) {
    		
    			switch (pSceneTouchEvent.getAction()) {
    			case TouchEvent.ACTION_DOWN:
    				KarataScreen.playSound(KarataScreen.menuSelectionSound);
    				this.setAlpha(0.5f);
    				break;
    			case TouchEvent.ACTION_UP:
    				this.setAlpha(1);
    				// A classic game started from help always passes true, so first-play tips are
    				// shown.
    				newGame(ScreenType.CLASSIC, true);
					break;

				default:
					break;
				}
    			return true;
    		}
    	};
    	
    	KarataScreen.scene.attachChild(classicBg);
    	KarataScreen.scene.registerTouchArea(classicBg);
    	
	    Text classic = new Text(36, 441, KarataScreen.mainMenuFont, "Classic Game" );
    	KarataScreen.scene.attachChild(classic);
    	
    	Sprite onlineBg = new Sprite(518, 424,195, 50, 
    			KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion.clone())
    	{
    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
    				float pTouchAreaLocalY) {
    		
    			switch (pSceneTouchEvent.getAction()) {
    			case TouchEvent.ACTION_DOWN:
    				this.setAlpha(0.5f);
    				break;
    			case TouchEvent.ACTION_UP:
    				this.setAlpha(1);
    				// Opens the network menu, then fills it with online players; null is passed as
    				// the argument.
    				showNetworkMenuScreen();
    				
    				MainMenuFunctions.loadOnlinePlayers(null);
					break;

				default:
					break;
				}
    			return true;
    		}
    	};
    	
    	KarataScreen.scene.attachChild(onlineBg);
    	onlineBg.setFlippedHorizontal(true);
    	KarataScreen.scene.registerTouchArea(onlineBg);
    	
	    Text online = new Text(545, 441, KarataScreen.mainMenuFont, "Online Game" );
	    KarataScreen.scene.attachChild(online);
	    
	    // Final so the blink thread and its update-thread runnables can reach it.
	    final Sprite tryItNow = new Sprite(158, 352, KarataScreen.tryItNowTextureRegion);
	    KarataScreen.scene.attachChild(tryItNow);
	    		
	    // blink the "try it now" sprite while the help screen is showing
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The loop reads the shared screen type on every pass, so leaving the help screen
				// stops the blinking within about 1.2 seconds; the modifiers are registered on the
				// engine's update thread, which iterates them.
				while(KarataScreen.screenType == ScreenType.HELP)
				{
							KarataScreen.gs.runOnUpdateThread(new Runnable() {
								public void run() {
									tryItNow.registerEntityModifier(new FadeOutModifier(0.5f));
								}
							});
					// Each pause is 600 ms, just longer than the 0.5 s fade, so each fade finishes
					// before the opposite one is registered; one full blink takes 1.2 s.
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop carries on and stops only when
						// the screen type changes.
						e.printStackTrace();
					}
					
							KarataScreen.gs.runOnUpdateThread(new Runnable() {
								public void run() {
									tryItNow.registerEntityModifier(new FadeInModifier(0.5f));
								}
							});
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	    
	    KarataScreen.localyticsSession.tagEvent("SHOWHELP");
    	
    }
	

	/**
	 * Returns the prebuilt front or back sprite for the card, chosen by card.show, from the shared
	 * maps. The same instance is reused each time, so its rotation, 80 by 110 size and position
	 * are reset on every call.
	 */
	public static CardSprite createSpriteFromCard(Card card, int pX, int pY)
	{
		CardSprite sprite;
		sprite = (card.show) ? KarataScreen.cardFrontsHashMap.get(card) :
							KarataScreen.cardBacksHashMap.get(card);
		sprite.setRotation(0);
		sprite.setSize(80, 110);
		sprite.setPosition(pX, pY);
		return sprite;
	}
	
	/**
	 * Places a face-down deck sprite at the deck position on the table.
	 */
	public static void addDeck()
	{
		CardSprite deckSprite = getDeck();
		deckSprite.setPosition(Constants.DECK_X, Constants.DECK_Y);
		KarataScreen.addCard(deckSprite);
	}
	
	public static CardSprite getDeck()
	{
		// Built with the theme's card back and no card (null), so it stands for the pile rather
		// than any single card.
		CardSprite deck = new CardSprite(Constants.DECK_X, Constants.DECK_Y, KarataScreen.theme.cardBackTextureRegion,null);
		deck.setSize(80, 110);
		return deck;
	}

	/**
	 * The about image fills the whole camera and is set as the background, so the screen has no
	 * touch areas of its own.
	 */
	public static void showAboutScreen() {
		
		Sprite matatuAboutSprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT,
										KarataScreen.matatuAboutTextureRegion);
		
    	KarataScreen.scene.clearScreen();
    	KarataScreen.screenType = ScreenType.ABOUT;
    	KarataScreen.scene.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f,
    			matatuAboutSprite));
    
	    
    	KarataScreen.localyticsSession.tagEvent("SHOWABOUT");
    	
		
	}
	
	public static void showPauseMenu()
	{
		// Returning early when already paused or over stops a second overlay and set of buttons
		// being stacked on the pause scene.
		if(KarataScreen.isPaused || KarataScreen.gameOver)
		{
			return;
		}
		// In multiplayer the other side is sent a pause message before the local game pauses; a
		// JSON error is printed and pausing goes ahead.
		if(KarataScreen.screenType == ScreenType.MULTIPLAYER)
		{
			JSONObject object = new JSONObject();
    		try {
				object.put("action", 9);
				NetworkGame.sendMessage(object, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		KarataScreen.pauseGame();
		
		Sprite overlay = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT,
				KarataScreen.overlayTextureRegion);
		
		KarataScreen.mPauseScene.attachChild(overlay);
		
		//pause title sprite
		Sprite title = new Sprite(205, 205, 328, 38, KarataScreen.gamePausedTitleTextureRegion);
		KarataScreen.mPauseScene.attachChild(title);
		
		//user leaves from the game
		Sprite menu = new Sprite(130, 368, KarataScreen.pauseMenuMenuTextureRegion)
		{
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setScale(1.25f);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1);
					// Clears the pause flag before leaving: classic goes to the main menu,
					// multiplayer aborts the network game, and other modes do nothing further.
					KarataScreen.isPaused = false;
					
					switch (KarataScreen.screenType)
					{
					
					case CLASSIC:
						showMenuScreen();
						break;
					case MULTIPLAYER:
						NetworkGameFunctions.abortGame(true);
						break;

					default:
						break;
					}
					
					break;

				default:
					break;
				}
				
				return true;
			}
		};
		
		KarataScreen.mPauseScene.registerTouchArea(menu);
		KarataScreen.mPauseScene.attachChild(menu);
		
		//user wishes to start a new game
		Sprite restart = new Sprite(462, 368, KarataScreen.restartTextureRegion)
		{
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setScale(1.25f);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1);
					// Restart keeps the current tip setting. In multiplayer the server restarts
					// directly, while a client resets its flags, clears the scene and asks the
					// server for a replay.
					switch (KarataScreen.screenType)
					{
					case CLASSIC:
						//use current showTips
						newGame(ScreenType.CLASSIC, showInGameTips);
						break;
					case MULTIPLAYER:
						if(NetworkGame.isServer)
						{
							newGame(ScreenType.MULTIPLAYER, showInGameTips);
						}
						else
						{
							//request server for restart
							KarataScreen.gameOver = false;
							KarataScreen.isPaused = false;
							KarataScreen.scene.clearScreen();
							NetworkGame.sendReplayRequest();
						}
						break;

					default:
						break;
					}
					
					break;

				default:
					break;
				}
				
				return true;
			}
		};
		
		KarataScreen.mPauseScene.registerTouchArea(restart);
		KarataScreen.mPauseScene.attachChild(restart);
		
		Sprite resume = new Sprite(274, 359, KarataScreen.resumeTextureRegion)
		{
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setScale(1.25f);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1);//resume the game
					// Resume hands back to the mode's own hidePauseMenu; other screen types do
					// nothing.
					switch (KarataScreen.screenType)
					{
					case CLASSIC:
						ClassicGameFunctions.hidePauseMenu();
						break;
					case MULTIPLAYER:
						NetworkGameFunctions.hidePauseMenu();
						break;

					default:
						break;
					}
					
					break;

				default:
					break;
				}
				
				return true;
			}
		};
		
		KarataScreen.mPauseScene.registerTouchArea(resume);
		KarataScreen.mPauseScene.attachChild(resume);
				
		
		// Scaling from 0 to 1 over 0.2 s about the camera centre makes the pause scene grow out
		// from the middle of the screen.
		KarataScreen.mPauseScene.setScaleCenter(LoadingGameScreen.CAMERA_WIDTH / 2, 
				LoadingGameScreen.CAMERA_HEIGHT / 2);
		KarataScreen.mPauseScene.setScale(0);
		
		KarataScreen.mPauseScene.registerEntityModifier(
				new ScaleModifier(0.2f, 0.0f, 1.0f));
	}

	/**
	 * Scales the bitmap independently on each axis, so aspect ratio is not kept; note the
	 * height-then-width parameter order. A 1024 by 768 bitmap resized to 480 by 480 gives
	 * scaleWidth 480/1024 = 0.46875 and scaleHeight 480/768 = 0.625.
	 */
	public static android.graphics.Bitmap getResizedBitmap(android.graphics.Bitmap bm, int newHeight, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight); 
	    // "RECREATE" THE NEW BITMAP
	    android.graphics.Bitmap resizedBitmap = android.graphics.Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}
	
	/**
	 * Wraps a bitmap in a texture region on a 512 by 512 atlas, loaded into the engine's texture
	 * manager.
	 */
	public static TextureRegion regionFromBitmap(android.graphics.Bitmap bitmap, Engine engine)
	{
		// This setting on the factory is static, so it also applies to regions the factory creates
		// later.
		BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(false);
		
		// Either side over 512 would not fit the atlas, so the bitmap is stretched to 480 by 480;
		// a 600 by 300 bitmap becomes 480 by 480, while a 300 by 200 one is kept as is.
		if(bitmap.getWidth() > 512 || bitmap.getHeight() > 512)
		{
			bitmap = getResizedBitmap(bitmap, 480, 480);
		}
		
		
		BitmapTextureAtlasSource source = new BitmapTextureAtlasSource(bitmap);// Drawing resource
		BitmapTextureAtlas texture = new BitmapTextureAtlas(512, 512);
        texture.addTextureAtlasSource(source, 0, 0);
        // The atlas is loaded before the region is made, and the region covers only the bitmap's
        // own size from the top-left corner, such as 300 by 200 of the 512 by 512 atlas.
        engine.getTextureManager().loadTexture(texture);
		TextureRegion region = new TextureRegion(texture, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return region;
	}

}
