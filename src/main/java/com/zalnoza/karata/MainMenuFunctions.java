/*
 * Builds the AndEngine sprites and texts for the main menu and for the combined online-players and
 * leaderboard list screens, and refreshes the lists, the account display and the online count.
 * Every button handler dims its sprite to half alpha on ACTION_DOWN and restores full alpha on
 * ACTION_UP before acting. Static fields keep the last title, avatar, name, points and count
 * entities so that later calls can detach them before attaching new ones. The three list loaders
 * share KarataScreen.scroller and KarataScreen.loadingSprite and work in two phases: a call with
 * null sets screenType, shows the loading animation and asks NetworkGame for data, and a call with
 * a JSON array fills the scroller only if screenType still matches. The menu builders and
 * loadCommonItems must therefore have run first, since the loaders read the scroller, the title
 * sprites and loadingSprite without checking for null.
 */
package com.zalnoza.karata;

import android.graphics.Bitmap;
import android.widget.Toast;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuFunctions {
	
	/**
	 * Main menu name and points texts, kept so that displayAccountInfo can detach the previous
	 * ones before it attaches replacements.
	 */
	private static Text profileName = null;
	private static Text points = null;
	/**
	 * Avatar and its frame sprite; displayAccountInfo replaces both each time it updates the
	 * avatar.
	 */
	private static Sprite avatar = null;
	private static Sprite avatarMask = null ;

	/**
	 * Online player count text on the main menu, rebuilt on each call to updateOnlinePlayers.
	 */
	private static Text onlinePlayers = null ;
	
	
	/**
	 * One title sprite per list view, all drawn at the same spot; each list loader detaches the
	 * other two and attaches its own, so only one title shows at a time.
	 */
	private static Sprite leaderboardsTitle = null;
	private static Sprite onlineTitle = null;
	private static Sprite topTenTitle = null;
	
	
	/**
	 * Each button is both attached and registered as a touch area, because an attached sprite that
	 * is not registered never receives onAreaTouched; children attached later draw above earlier
	 * ones.
	 */
	public static void loadMenuItems(CustomScene scene) {
		
		Sprite logo = new Sprite(212,42,KarataScreen.mainMenuLogoTextRegion);
		scene.attachChild(logo);
		
		Sprite help = new Sprite(549, 0, KarataScreen.mainMenuHelpBackgroundTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Every action returns true, so the touch counts as handled; move and other
				// actions fall through the switch with no change.
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					CommonGameFunctions.showHelp();
					break;
				}
				return true;
			}
		};
		
		scene.attachChild(help);
		scene.registerTouchArea(help);
		
		Text helpText = new Text(620, 15, KarataScreen.mainMenuFont, "Help");
		KarataScreen.scene.attachChild(helpText);
		
		
		Sprite classic = new Sprite(156,153,KarataScreen.mainMenuClassicTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Here the selection sound plays on press, while the help, customize and account
				// buttons play it on release.
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					CommonGameFunctions.newGame(ScreenType.CLASSIC, false);
					break;
				}
				return true;
			}
		} ;
		
		scene.attachChild(classic);
		scene.registerTouchArea(classic);
		
		Sprite multiPlayer = new Sprite(385,153,KarataScreen.mainMenuMultiplayerTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					// The connection check runs on release; without a connection a toast shows and
					// the break leaves the switch, so the network menu never opens.
					if(Utils.hasInternetConnection() == false) {
						Toast.makeText(KarataScreen.gs, "Internet connection required.", Toast.LENGTH_LONG).show();
						break;
					}
					CommonGameFunctions.showNetworkMenuScreen();
					// A null argument makes loadOnlinePlayers show the loading animation and call
					// NetworkGame.getGameList instead of filling the scroller.
					loadOnlinePlayers(null);
					break;
				}
				return true;
			}
		} ;
		scene.attachChild(multiPlayer);
		scene.registerTouchArea(multiPlayer);
		
		// The explicit 195 by 50 size scales the region to this button's bounds.
		Sprite leaderboardBackground = new Sprite(8,424,195,50,KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					if(Utils.hasInternetConnection() == false) {
						Toast.makeText(KarataScreen.gs, "Internet connection required.", Toast.LENGTH_LONG).show();
						break;
					}
					CommonGameFunctions.showLeaderboardsMenuScreen();
					// A null argument makes loadTopTen request fresh data and show the cached
					// weekly list in the meantime.
					loadTopTen(null);
					break;
				}
				return true;
			}
		} ;
		
		KarataScreen.scene.attachChild(leaderboardBackground);
		scene.registerTouchArea(leaderboardBackground);
		
		Text leaderboards = new Text(25,441 , KarataScreen.mainMenuFont, "Weekly Top 10");
		scene.attachChild(leaderboards);
		
		
		// A cloned region is passed so that this sprite does not share the leaderboard button's
		// region object; the sprite is then flipped to mirror that button on the right edge.
		Sprite customizeBackground = new Sprite(518,424,195,50,KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion.clone()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					CommonGameFunctions.showUnlockableScreen();
					break;
				}
				return true;
			}
		} ;
		
		KarataScreen.scene.attachChild(customizeBackground);
		customizeBackground.setFlippedHorizontal(true);
		scene.registerTouchArea(customizeBackground);
		
		Text customize = new  Text(545,441,KarataScreen.mainMenuFont,"  Customize  ");
		scene.attachChild(customize);
		scene.registerTouchArea(customize);
		
		Sprite account = new Sprite(229,431,269,49,KarataScreen.mainMenuAccountTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					Statistics.displayStats();
					break;
				}
				return true;
			}
		} ;
		scene.attachChild(account);
		scene.registerTouchArea(account);
		
		
		KarataScreen.loadOnlineStateSprites();
		
		// Opens the network menu like the multiplayer button, but the sound plays before the
		// connection check, so it also plays when only the toast appears.
		Sprite onlineStatusBackground = new Sprite(0, 0, KarataScreen.onlineStatusBackgroundTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					if(Utils.hasInternetConnection() == false) {
						Toast.makeText(KarataScreen.gs, "Internet connection required.", Toast.LENGTH_LONG).show();
						break;
					}
					CommonGameFunctions.showNetworkMenuScreen();
					loadOnlinePlayers(null);
					break;
				}
				return true;
			}			
		};
		
		KarataScreen.scene.attachChild(onlineStatusBackground);
		KarataScreen.scene.registerTouchArea(onlineStatusBackground);
		
		
	}

	
	public static void loadCommonItems() {
		
		// The last ChangeableText argument is the character capacity: the status text holds up to
		// 15 characters and the score text up to 2.
		KarataScreen.changeableText = new ChangeableText(450, 21, KarataScreen.themeFont, "", HorizontalAlign.RIGHT, 15);
		KarataScreen.scoreText = new ChangeableText(630, 55, KarataScreen.themeFont, "0", HorizontalAlign.RIGHT, 2);
		KarataScreen.pointsLabel = new Text(592,8, KarataScreen.themeFont, "Points");
		
		
		// These texts are rebuilt on each call, but the loading sprite is built only once and then
		// reused by every list loader.
		if(KarataScreen.loadingSprite==null) {
			KarataScreen.loadingSprite = new AnimatedSprite(310,225,100,30,KarataScreen.loadingTextureRegion);
			KarataScreen.loadingSprite.setFlippedHorizontal(true);
		}
	}

	/**
	 * Replaces the shared scroller with a new one at y 100, below the headers; the list loaders
	 * clear it and reset it to this position.
	 */
	public static void loadNetworkMenuItems(CustomScene scene) {
		
		KarataScreen.scroller = new VerticalScroller(0, 100);
		scene.attachChild(KarataScreen.scroller);
		scene.registerTouchArea(KarataScreen.scroller);
		
		// The three titles are created here but not attached; whichever loader runs next attaches
		// the title for its view.
		onlineTitle = new Sprite(15, 22, KarataScreen.multiplayerTitleTextureRegion);
		topTenTitle = new Sprite(15,22, KarataScreen.topTenTitleTextureRegion);
		leaderboardsTitle = new Sprite(15,22, KarataScreen.leaderboardsTitleTextureRegion);
		
		Sprite topBar = new Sprite(0, 0, KarataScreen.topBarTextureRegion);
		
		scene.attachChild(topBar);
		
		Sprite bottomBar = new Sprite(0, 406,720,74, KarataScreen.bottomBarTextureRegion);
		
		scene.attachChild(bottomBar);
		
		Sprite rankHeader = new Sprite(12,60,KarataScreen.rankHeaderTextureRegion);
		Sprite nameHeader = new Sprite(200,60,KarataScreen.nameHeaderTextureRegion);
		Sprite pointsHeader = new Sprite(500,60,KarataScreen.pointsHeaderTextureRegion);
		
		scene.attachChild(rankHeader);
		scene.attachChild(nameHeader);
		scene.attachChild(pointsHeader);
		
		// The bottom bar carries three buttons: all-time leaderboard on the left, online players
		// in the middle and weekly top ten on the right, each calling its loader with null to
		// start a fresh request.
		Sprite leaderboardsBackground = new Sprite(3, 425,KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					loadLeaderBoard(null);
					break;
				}
				return true;
			}
		} ;
		
		Sprite onlinePlayersBackground = new Sprite(210, 421,KarataScreen.mainMenuAccountTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					loadOnlinePlayers(null);
					break;
				}
				return true;
			}
		} ;
		
		Sprite topTenBackground = new Sprite(513, 425,KarataScreen.mainMenuLeaderboardsBackgroundTextureRegion.clone()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					loadTopTen(null);
					break;
				}
				return true;
			}
		} ;
		
		scene.attachChild(leaderboardsBackground);
		scene.registerTouchArea(leaderboardsBackground);
		scene.attachChild(onlinePlayersBackground);
		scene.registerTouchArea(onlinePlayersBackground);
		scene.attachChild(topTenBackground);
		scene.registerTouchArea(topTenBackground);
		
		// Flipped so that the right button mirrors the left one, which uses the same texture.
		topTenBackground.setFlippedHorizontal(true);
		
		Text leaderboards = new Text(20,440, KarataScreen.mainMenuFont, "Leaderboards");
		scene.attachChild(leaderboards);
		
		Text online = new Text(232, 435, KarataScreen.mFontBold, "Online Players");
		scene.attachChild(online);
		
		Text topTen = new Text(530, 440, KarataScreen.mainMenuFont, "Weekly Top 10");
		scene.attachChild(topTen);
		
	}

	/**
	 * Sets up the same list layout as loadNetworkMenuItems but with only two buttons and without
	 * creating onlineTitle.
	 */
	public static void loadLeaderBoardsMenu(CustomScene scene) {
		
	
		KarataScreen.scroller = new VerticalScroller(0, 100);
		scene.attachChild(KarataScreen.scroller);
		scene.registerTouchArea(KarataScreen.scroller);
		
		
		topTenTitle = new Sprite(15,22, KarataScreen.topTenTitleTextureRegion);
		leaderboardsTitle = new Sprite(15,22,KarataScreen.leaderboardsTitleTextureRegion);
		
		Sprite topBar = new Sprite(0, 0, KarataScreen.topBarTextureRegion);
		
		scene.attachChild(topBar);
		
		Sprite bottomBar = new Sprite(0, 406,720,74, KarataScreen.bottomBarTextureRegion);
		
		scene.attachChild(bottomBar);
		
		Sprite rankHeader = new Sprite(12,60,KarataScreen.rankHeaderTextureRegion);
		Sprite nameHeader = new Sprite(200,60,KarataScreen.nameHeaderTextureRegion);
		Sprite pointsHeader = new Sprite(500,60,KarataScreen.pointsHeaderTextureRegion);
		
		scene.attachChild(rankHeader);
		scene.attachChild(nameHeader);
		scene.attachChild(pointsHeader);
		
		
		Sprite topTenBackground = new Sprite(20, 421,KarataScreen.mainMenuAccountTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					loadTopTen(null);
					break;
				}
				return true;
			}
		} ;
		
		// A clone of the account region, so that the two bottom buttons do not share one region
		// object.
		Sprite leaderboardsBackground = new Sprite(380, 425,KarataScreen.mainMenuAccountTextureRegion.clone()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1.0f);
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					loadLeaderBoard(null);
					break;
				}
				return true;
			}
		} ;
		
		scene.attachChild(topTenBackground);
		scene.registerTouchArea(topTenBackground);
		scene.attachChild(leaderboardsBackground);
		scene.registerTouchArea(leaderboardsBackground);
		

		Text topTen = new Text(50,440, KarataScreen.mFontBold, "Weekly Top 10");
		scene.attachChild(topTen);
		
		Text leaderboards = new Text(420, 440,KarataScreen.mFontBold, "Leaderboards");
		scene.attachChild(leaderboards);
		
	
	}
	
	/**
	 * The guard drops a non-null list that arrives after the user has left this view; for example,
	 * after tapping Online and then Top Ten, screenType is TOPTEN, so the player list from the
	 * reply is ignored. A null call always goes ahead.
	 */
	public static void loadOnlinePlayers(final JSONArray onlines) {
		if(KarataScreen.screenType != ScreenType.NETWORK_MENU && onlines!=null)
			return ;
		
		// Detaches the other titles, empties the scroller and moves it back to y 100 so the new
		// list starts at the top.
		CustomScene.removeEntity(leaderboardsTitle);
		CustomScene.removeEntity(topTenTitle);
		
		KarataScreen.scroller.clearAll();
		KarataScreen.scroller.setPosition(0, 100);
		// The analytics event is tagged on both phases, the request and the fill.
		KarataScreen.localyticsSession.tagEvent("SHOWNETWORKMENU");
		
		// screenType is set before the request so that the reply passes the guard on its next
		// call.
		KarataScreen.screenType = ScreenType.NETWORK_MENU;
		if(onlineTitle.hasParent() == false)
			KarataScreen.scene.attachChild(onlineTitle);
		
		// Only the online players list has clickable rows; both leaderboard loaders turn this off.
		KarataScreen.scroller.playerClickable = true;
		
		// The hasParent check stops the shared loading sprite from being attached twice when a
		// request is already showing it; its x is scaled by X_FACTOR.
		if(KarataScreen.loadingSprite.hasParent() == false) {
			KarataScreen.scene.attachChild(KarataScreen.loadingSprite);
			KarataScreen.loadingSprite.setPosition(310*LoadingGameScreen.X_FACTOR, 225);
			KarataScreen.loadingSprite.animate(Constants.LOADING_ANIMATION_SPEED);
		}
		
		// With data, the loading sprite is removed and the rows are added, with the text passed
		// for an empty list; without data, only the request is made and the loading sprite stays.
		if(onlines!=null) {
			CustomScene.removeEntity(KarataScreen.loadingSprite);
			KarataScreen.scroller.addPlayers(onlines, "What!! No Players Online",true);
		}else {
			NetworkGame.getGameList();
		}
		
	}
	
	public static void loadTopTen(final JSONArray leaders) {
		Utils.Log("Loading top 10");
		// Same guard as loadOnlinePlayers, keyed on TOPTEN.
		if(KarataScreen.screenType != ScreenType.TOPTEN && leaders!=null)
			return ;
		
		CustomScene.removeEntity(leaderboardsTitle);
		CustomScene.removeEntity(onlineTitle);
		
		KarataScreen.scroller.clearAll();
		KarataScreen.scroller.setPosition(0, 100);
		KarataScreen.localyticsSession.tagEvent("TOPTEN");
		
		KarataScreen.screenType = ScreenType.TOPTEN;
		if(topTenTitle.hasParent() == false) {
			KarataScreen.scene.attachChild(topTenTitle);
		}
		
		KarataScreen.scroller.playerClickable = false;
		
		if(KarataScreen.loadingSprite.hasParent() == false) {
			KarataScreen.scene.attachChild(KarataScreen.loadingSprite);
			KarataScreen.loadingSprite.setPosition(310*LoadingGameScreen.X_FACTOR, 225);
			KarataScreen.loadingSprite.animate(Constants.LOADING_ANIMATION_SPEED);
		}
		
		// With data, the array is saved as the TOP_10 offline copy and shown. Without data, a
		// fresh fetch starts and the cached copy is shown at once; a later non-null call, while
		// screenType is still TOPTEN, clears and replaces it.
		try {
			final JSONArray scores ;
			if(leaders!=null) {
				Utils.saveOfflineLeaderboard(leaders.toString(), LeaderboardType.TOP_10);
				scores = leaders ;
			}else {
				NetworkGame.getLeaderboards(LeaderboardType.TOP_10);
				
				String offlineLeadersStr = Utils.getOfflineLeaderboard(LeaderboardType.TOP_10) ;
				
				// If the cached string is not valid JSON, the exception skips both addPlayers and
				// the removal of the loading sprite, so the animation stays on screen.
				scores = new JSONArray(offlineLeadersStr);
			}
			
			
			KarataScreen.scroller.addPlayers(scores, "Empty Leaderboard! Sigh!!!",false);
			CustomScene.removeEntity(KarataScreen.loadingSprite);
		}catch(JSONException e) {
			Utils.Log("Error while loading top ten leaderboards " + e.getMessage());
		}
		
	}
	
	/**
	 * Works like loadTopTen, but for the ALL_TIME leaderboard, its own offline copy and screenType
	 * LEADERBOARDS.
	 */
	public static void loadLeaderBoard(final JSONArray leaders) {
		if(KarataScreen.screenType != ScreenType.LEADERBOARDS && leaders!=null)
			return ;
		
		CustomScene.removeEntity(topTenTitle);
		CustomScene.removeEntity(onlineTitle);
		
		KarataScreen.scroller.clearAll();
		KarataScreen.scroller.setPosition(0, 100);
		KarataScreen.localyticsSession.tagEvent("SHOWLEADERBOARDS");
		
		KarataScreen.screenType = ScreenType.LEADERBOARDS;
		if(leaderboardsTitle.hasParent() == false)
			KarataScreen.scene.attachChild(leaderboardsTitle);
		
		if(KarataScreen.loadingSprite.hasParent() == false) {
			KarataScreen.scene.attachChild(KarataScreen.loadingSprite);
			KarataScreen.loadingSprite.setPosition(310*LoadingGameScreen.X_FACTOR, 225);
			KarataScreen.loadingSprite.animate(Constants.LOADING_ANIMATION_SPEED);
		}
		
		// Leaderboard rows are never clickable, unlike online player rows.
		KarataScreen.scroller.playerClickable = false;
		
		try {
			final JSONArray scores ;
			if(leaders!=null) {
				Utils.saveOfflineLeaderboard(leaders.toString(), LeaderboardType.ALL_TIME);
				scores = leaders ;
			}else {
				NetworkGame.getLeaderboards(LeaderboardType.ALL_TIME);
				
				String offlineLeadersStr = Utils.getOfflineLeaderboard(LeaderboardType.ALL_TIME) ;
				
				scores = new JSONArray(offlineLeadersStr);
			}
			
			
			
			KarataScreen.scroller.addPlayers(scores, "Empty Leaderboard! Sigh!!!",false);
			CustomScene.removeEntity(KarataScreen.loadingSprite);
		}catch(JSONException e) {
			Utils.Log("Error while loading top ten leaderboards " + e.getMessage());
		}
		
	}

	/**
	 * A call meant for another screen is dropped because screenType no longer matches, and a call
	 * with both flags false changes nothing.
	 */
	public static void displayAccountInfo(boolean avatarUpdate, boolean nameUpdate, ScreenType screenType) {
		
		Utils.Log("Displaying account info");
		
		if(KarataScreen.screenType != screenType) return ;
		
		if(avatarUpdate==false && nameUpdate==false) return ;
		
		// Reaching this point on the login screen only switches to the main menu, and nothing is
		// drawn here.
		if(KarataScreen.screenType == ScreenType.FACEBOOKLOGIN) {
			Utils.Log("Showing main menu and returning");
			CommonGameFunctions.showMenuScreen();
			return ;
		}
		
		boolean facebookAvataravailable = false ;
		
		if(avatarUpdate) {
			CustomScene.removeEntity(avatar);
			CustomScene.removeEntity(avatarMask);
			
			// A stored avatar is base64 text, which is decoded to a bitmap and turned into a
			// texture region that overwrites KarataScreen.avatarTextureRegion for later sprites.
			if(Statistics.getFacebookAvatar() != null) {
				Bitmap avatarBit = Utils.decodeBase64(Statistics.getFacebookAvatar());
				
				KarataScreen.avatarTextureRegion = CommonGameFunctions.regionFromBitmap(avatarBit, KarataScreen.gs.getEngine());
				facebookAvataravailable = true ;
			}
			
			// The main menu always uses a 40 by 40 avatar. Other screens use the large default
			// region at 205 by 205 when there is no stored avatar, or the decoded one at 180 by
			// 180, set inside the larger frame.
			if(screenType == ScreenType.MAIN_MENU)
				avatar = new Sprite(255,435,40,40,KarataScreen.avatarTextureRegion);
			else 
				if(facebookAvataravailable == false)
					avatar = new Sprite(38,105, 205, 205,KarataScreen.avatarTextureRegionLarge) ;
				else
					avatar = new Sprite(46,112, 180, 180,KarataScreen.avatarTextureRegion) ;
			
			KarataScreen.scene.attachChild(avatar);
			KarataScreen.scene.registerTouchArea(avatar);
			
			// The frame is attached after the avatar so it draws on top; on the main menu, 44 by
			// 44 at (253,433) surrounds the 40 by 40 avatar at (255,435) by 2 pixels on each side.
			if(screenType == ScreenType.MAIN_MENU)
				avatarMask = new Sprite(253,433,44,44,KarataScreen.avatarMaskTextureRegion);
			else
				avatarMask = new Sprite(30, 105, 210, 200,KarataScreen.avatarMaskLargeTextureRegion) ;
			
			KarataScreen.scene.attachChild(avatarMask);
		}
		
		// The name is cut to 12 characters, and the points line below it shows the total from
		// Statistics.
		if(nameUpdate && screenType == ScreenType.MAIN_MENU) {
			String name = Statistics.getNickname();

			CustomScene.removeEntity(profileName);
			
			profileName = new Text(300,435,KarataScreen.mainMenuFont, Utils.shortenStringByChars(name, 12));
			KarataScreen.scene.attachChild(profileName);
			if(screenType == ScreenType.MAIN_MENU) {
				// points is null before the first name update, so it is checked before removal.
				if(points!=null && points.hasParent()) CustomScene.removeEntity(points);
				
				points = new Text(315,455,KarataScreen.menuScoreFont, Statistics.getPoints("total") + " Points");
				KarataScreen.scene.attachChild(points);
			}
		}
		
	}
	
	/**
	 * The old count text is always detached, but a new one is built only on the main menu; a
	 * missing "players" key or a null argument raises an exception that is logged, which leaves no
	 * count text shown.
	 */
	public static void updateOnlinePlayers(JSONObject onliners) {
		Utils.Log("Updating online players");
		CustomScene.removeEntity(onlinePlayers);
		
		try {
			
			int count = onliners.getInt("players");
			
				String text = count + " Players Online" ;
				// Picks the wording by count: 0 gives "No Players Online", 1 gives "1 Player
				// Online" and 5 gives "5 Players Online".
				if(count == 0) 
					text = "No Players Online" ;
				if(count == 1) 
					text = "1 Player Online" ;
				if(KarataScreen.screenType == ScreenType.MAIN_MENU) {
					onlinePlayers = new Text(8,25, KarataScreen.menuOnlinePlayersFont, text);
					KarataScreen.scene.attachChild(onlinePlayers);
				}
		}catch(Exception ex) {
			Utils.Log("Error while showing online players " + ex.getMessage());
		}
	}
	
}
