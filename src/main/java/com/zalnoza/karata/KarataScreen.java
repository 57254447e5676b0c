/*
 * Runs the card game's single activity and keeps the whole game's shared state in static fields
 * that other game classes read and write: the scene, the active theme, fonts, texture regions,
 * sounds, the turn and a set of pause, game-over and sprite-visibility flags. assetsToLoad fills
 * the texture, font and sound fields and loads the theme through loadTheme. onAssetsLoaded then
 * creates the scene that the static helpers attach to, so those helpers only work after both have
 * run. During play, toggleTurn, the ask and value sprite helpers, updateScores and showGameOver
 * animate entities on that scene for whichever mode screenType names, while onKeyUp and the
 * lifecycle callbacks route keys and pauses by the same field. The class also schedules a daily
 * alarm, posts two kinds of notification, opens a Facebook session on a worker thread and builds
 * the nickname and email dialogs.
 */
package com.zalnoza.karata;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.network.NetworkGameFunctions;
import com.zalnoza.karata.themes.Theme;
import com.zalnoza.karata.themes.ThemeFunctions;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class KarataScreen extends LoadingGameScreen {

	/**
	 * Both maps hold one CardSprite per Card value. Fronts are cut from the card deck atlas once
	 * in assetsToLoad. Backs are rebuilt by every loadTheme call, and all of them share the
	 * theme's single back region.
	 */
	public static HashMap<Card, CardSprite> cardFrontsHashMap, cardBacksHashMap;

	/**
	 * Created in onAssetsLoaded. Most static helpers here attach to it without a null check, so
	 * they must not run before the scene exists; pauseGame is the one that checks.
	 */
	public static CustomScene scene;
	/**
	 * Built in assetsToLoad from the tips atlas; showRelevantTips asks it to show a named tip next
	 * to a card.
	 */
	public static TipsManager tipsManager;
	public static Sprite blackJokerSprite, redJokerSprite,
			mainMenuBackgroundSprite, innerBackgroundSprite, shareIcon;

	/**
	 * Created in assetsToLoad before any font and before loadTheme, which also builds its theme
	 * fonts through it.
	 */
	public static KolaFontManager fontManager;

	/**
	 * Each region assigned in assetsToLoad is a fixed pixel rectangle cut from one of the atlases,
	 * so changing an atlas image means changing the matching rectangle there.
	 */
	public static TextureRegion avatarMaskTextureRegion,
			avatarMaskLargeTextureRegion, avatarTextureRegionLarge,
			topBarTextureRegion, bottomBarTextureRegion, connectButtonTextureRegion,
			avatarTextureRegion, goldenStarTextureRegion, silverStarTextureRegion,
			customizeTitleTextureRegion, shareTextureRegion, statisticsTitleTextureRegion,
			leaderboardsTitleTextureRegion, multiplayerTitleTextureRegion,
			topTenTitleTextureRegion, gamePausedTitleTextureRegion,
			resumeTextureRegion, restartTextureRegion, replayTextureRegion,
			youLoseTextureRegion, youWinTextureRegion, rankHeaderTextureRegion,
			nameHeaderTextureRegion, pointsHeaderTextureRegion, gameRequestTitleTextureRegion,
			acceptTextureRegion, declineTextureRegion,
			pauseMenuMenuTextureRegion, scrollerItemBackground, playAgainTextureRegion,
			diamondAskerTextureRegion, clubAskerTextureRegion, spadeAskerTextureRegion,
			playerTextureRegion, jokerTextureRegion, backButtonTextureRegion, blueBackButton,
			heartsAskerTextureRegion, onlineStatusBackgroundTextureRegion,
			pauseScreenMenuTextureRegion, mainMenuLogoTextRegion,
			mainMenuClassicTextureRegion, mainMenuTimedTextureRegion,
			mainMenuMultiplayerTextureRegion,
			mainMenuLeaderboardsBackgroundTextureRegion, mainMenuAccountTextureRegion,
			mainMenuHelpBackgroundTextureRegion, mainMenuGameModeBottomBorderTextureRegion,
			mainMenuBottomLinksBackgroundTextureRegion,
			multiTextureRegion,
			classicTextureRegion, timedTextureRegion,
			mainMenuJokerTextureRegion, mainMenuPlayTextureRegion, mainMenuExitTextureRegion,
			leaderBoardsTextRegion, newLabelTextureRegion,
			tipsCircleTextureRegion, tipsDismiss, helpTextureRegion, matatuAboutTextureRegion,
			helpAndOptionsTitleTextureRegion, overlayTextureRegion,
			blackJokerTextureRegion, redJokerTextureRegion,
			fancyExitTextureRegion, nicknameBgTextureRegion, tryItNowTextureRegion;
	/**
	 * Only showAskSprites uses it, to build the prompt shown whenever that method runs with no
	 * colour recorded.
	 */
	private static TextureRegion askPromptTextureRegion;

	/**
	 * Cut as one column of twelve frames from gfx/loading.png in its own 256 by 512 atlas.
	 */
	public static TiledTextureRegion loadingTextureRegion;
	/**
	 * Set by addTable to the active theme's table sprite.
	 */
	public static TableSprite table = null;
	/**
	 * valueOnTable and colorOnTable describe the request now in force; registerCardRequest sets
	 * the colour and clears the value unless the value sprites are showing.
	 */
	public static Value valueOnTable = null;
	public static Color colorOnTable = null;
	/**
	 * Holds the 2048 by 512 card-front image; it is loaded into the texture manager on its own,
	 * before the other atlases.
	 */
	private BitmapTextureAtlas mCardDeckTexture;
	public static Deck deck = null;
	/**
	 * gameOver is set by showGameOver and decides what the back and menu keys do in onKeyUp;
	 * isActivityVisible follows onResume and onPause.
	 */
	public static boolean gameOver = false, isRemotePause = false, isOnline = true, isActivityVisible = false;
	private static Sprite askPromptSprite;
	/**
	 * Hand-off from registerCardRequest to showAskSprites, which reads it once and sets it back to
	 * null, so each request highlights its colour only on the call that follows it.
	 */
	private static Color colorAsked = null;
	/**
	 * Last value passed to toggleTurn.
	 */
	public static Turn turn;
	/**
	 * isPaused is set by pauseGame and cleared by unpauseGame. askSpritesShowing is set by
	 * showAskSprites. In this class valueSpritesShowing is set by showValueSprites and cleared
	 * only by hideValueSprites called with null. themeChanged is cleared at the end of loadTheme.
	 */
	public static boolean picked = false, isPaused = false, isnetworkPause = false,
			askSpritesShowing = false, valueSpritesShowing = false, themeChanged = false;
	public static ProgressDialog waitDialog;

	/**
	 * All six are created and loaded in assetsToLoad; textureAtlas3 is also handed to TipsManager.
	 */
	private BitmapTextureAtlas textureAtlas1, textureAtlas2, textureAtlas3,
			helpTextureAtlas, matatuAboutTexture, loadingAtlas;
	private TextureRegion mainMenuBackgroundTextureRegion, innerBackgroundTextureRegion;
	/**
	 * screenType selects the branch in onKeyUp, onPause, onResume and the in-game helpers.
	 * pendingScreen records the screen faceBookSignIn started from and is set back to null in the
	 * branches where the user is already logged in and known.
	 */
	public static ScreenType screenType = ScreenType.SPLASH, pendingScreen = null;
	/**
	 * Most of these come from assetsToLoad, while themeFont, valueSpritesFont and themeFontSmall
	 * are rebuilt by loadTheme from the theme's font colour.
	 */
	public static Font mFont, mFontBold, mFontBoldGreen, gameRequestMessageFont,
			mFontBrown, gameOverMenuPointsFont, gameOverMenuLabelFont,
			statsNicknameFont, statsLabelFont,
			valueSpritesFont, mFontBold40, mainMenuFont,
			mainMenuFontRed, menuScoreFont, menuOnlinePlayersFont, ingamepointsFont, themeFont,
			themeFontSmall, statsValueFont;
	/**
	 * Replaced by a new atlas on every loadTheme call.
	 */
	private static BitmapTextureAtlas themeTextureAtlas;
	/**
	 * This activity, assigned at the start of assetsToLoad. loadTheme and the dialog code use it,
	 * and onPause and onResume touch the network only once it is set.
	 */
	public static BaseGameActivity gs = null;
	public static Camera mCamera;
	public static int gamesPlayed = 0, gamesWon = 0;
	/**
	 * When false, playSound does nothing.
	 */
	public static boolean soundOn = true;
	public static Sound cardDrawSound, cardDropSound, misileSound, invalidSound,
			askerSound, disappointmentSound, applauseSound, cutterSound,
			menuSelectionSound, networkTurnNotification;

	/**
	 * scoreText shows the running game score written by updateScores; showGameOver removes it and
	 * pointsLabel from the scene.
	 */
	public static ChangeableText scoreText, changeableText;
	public static Text pointsLabel;
	public static Engine engine;
	/**
	 * Built by loadOnlineStateSprites at the same spot, one label per state.
	 */
	public static Text onlineText, offlineText;
	/**
	 * Child scene for both the pause overlay and the game-over overlay; pauseGame and showGameOver
	 * each replace it with a new Scene.
	 */
	public static Scene mPauseScene;
	public static LocalyticsSession localyticsSession;
	public static Dialog customDialog = null;
	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	public static final int ACCOUNT_DIALOG = 1, EMAIL_SELECTION = 2;
	/**
	 * Set when onCreateDialog builds a dialog and consumed by the next onWindowFocusChanged.
	 */
	public static boolean dialogIsShowing = false;
	/**
	 * Kept so the Save handler can look up the nickname field and layouts after onCreateDialog has
	 * returned.
	 */
	public static View accountDialogView;
	public static AnimatedSprite loadingSprite;
	public static VerticalScroller scroller;

	/**
	 * Reset to zero at the start of every faceBookSignIn.
	 */
	public static int FACEBOOK_REFRESH_COUNT = 0;
	public static Facebook facebook;
	/**
	 * Active theme, replaced by each loadTheme call; its table, background, turn sprites, pause
	 * button and card back are filled there.
	 */
	public static Theme theme = null;

	/**
	 * These three overrides only pass through to LoadingGameScreen; the loading work of this class
	 * sits in assetsToLoad and onAssetsLoaded.
	 */
	@Override
	public Engine onLoadEngine() {
		return super.onLoadEngine();
	}

	@Override
	public void onLoadResources() {
		super.onLoadResources();
	}

	@Override
	public Scene onLoadScene() {
		return super.onLoadScene();
	}

	/**
	 * isPaused is cleared at once, but detaching the pause children and clearing the child scene
	 * are posted to the engine's update thread so the scene graph is not changed while a frame is
	 * being updated.
	 */
	public static void unpauseGame() {
		isPaused = false;
		gs.runOnUpdateThread(new Runnable() {
			public void run() {
				mPauseScene.detachChildren();
				scene.clearChildScene();
			}
		});
	}

	/**
	 * Left empty; nothing runs here when loading completes.
	 */
	@Override
	public void onLoadComplete() {
	}

	/**
	 * Leaving the activity pauses a classic or multiplayer game through the pause menu and takes
	 * the player offline. gs is null only before assetsToLoad has run, so no network call is made
	 * that early.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Utils.Log("Application paused");
		if (screenType == ScreenType.CLASSIC
				|| screenType == ScreenType.MULTIPLAYER)
			CommonGameFunctions.showPauseMenu();

		if (gs != null) {
			NetworkGame.goOffline();
		}
		isActivityVisible = false;
	}

	/**
	 * Coming back redraws the statistics screen if it is open, and puts the player online again
	 * under the same gs check as onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Utils.Log("Application resumed");
		if (screenType == ScreenType.STATISTICS)
			Statistics.displayStats();

		if (gs != null) {
			NetworkGame.goOnline();
		}

		isActivityVisible = true;

	}

	/**
	 * A dialog built in onCreateDialog takes window focus, and passing true to super on the next
	 * change keeps that focus loss from counting. Example: dialogIsShowing is true and the call
	 * arrives with false; super gets true and the flag is cleared, so a later focus loss passes
	 * through as false.
	 */
	@Override
	public void onWindowFocusChanged(boolean pHasWindowFocus) {
		Utils.Log("Window focus changed");
		boolean currentStatus = dialogIsShowing;
		dialogIsShowing = false;
		super.onWindowFocusChanged(pHasWindowFocus || currentStatus);

	}

	/**
	 * Drops any current child scene and puts a new empty scene without background on top. The
	 * flags given to setChildScene leave the game drawn underneath but stop its updates and
	 * touches. Does nothing while scene is null.
	 */
	public static void pauseGame() {

		if (scene != null) {
			scene.clearChildScene();
			isPaused = true;
			mPauseScene = new Scene();
			mPauseScene.setBackgroundEnabled(false);
			scene.setChildScene(mPauseScene, false, true, true);
		}
	}

	/**
	 * Adds the theme's two turn markers to the scene; any exception while attaching, such as a
	 * missing theme or scene, is only logged.
	 */
	public static void loadTurnSprites() {
		try {
			scene.attachChild(theme.activeTurnSprite);
			scene.attachChild(theme.inactiveTurnSprite);
		} catch (Exception e) {
			Utils.Log("Error loading turn sprites");

		}
	}

	/**
	 * Both labels sit at the same point, 9 by 8; callers attach whichever one matches the state.
	 */
	public static void loadOnlineStateSprites() {
		onlineText = new Text(9, 8, mainMenuFont, "Online");
		offlineText = new Text(9, 8, mainMenuFontRed, "Offline");

	}

	/**
	 * The table gets z-index 0 so it stays under the cards, and it is registered for touches. Its
	 * x is scaled by X_FACTOR while y stays 120, so with X_FACTOR 1.5 it sits at 31.5 by 120.
	 */
	public static void addTable() {
		table = theme.table;
		table.setZIndex(0);
		scene.attachChild(table);
		table.setPosition(21 * X_FACTOR, 120);
		scene.registerTouchArea(table);
	}

	/**
	 * Always returns true after handing the sprite to CustomScene.removeEntity.
	 */
	public static boolean removeCard(Sprite card) {
		CustomScene.removeEntity(card);
		return true;

	}

	/**
	 * Registering the touch area is what lets taps on the card reach its touch handler.
	 */
	public static void addCard(Sprite card) {
		scene.attachChild(card);
		scene.registerTouchArea(card);
	}

	/**
	 * Returning true consumes the key. Falling out of the switch returns false so the activity's
	 * default handling runs, and that is also what happens after the main-menu back key has
	 * already called finish.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent Event) {
		switch (screenType) {
		case CLASSIC:
			// The menu key toggles the pause menu while a game is running and is consumed even
			// after the game ends.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (!gameOver) {
					if (isPaused)
						ClassicGameFunctions.hidePauseMenu();
					else
						CommonGameFunctions.showPauseMenu();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// During play, back closes the pause menu if it is open, or else saves the game
				// before going to the menu. After the game ends it starts a new classic game.
				if (!gameOver) {
					if (isPaused)
						ClassicGameFunctions.hidePauseMenu();
					else {
						ClassicGameFunctions.saveGame();
						CommonGameFunctions.showMenuScreen();
					}
				} else {
					CommonGameFunctions.newGame(ScreenType.CLASSIC,
							CommonGameFunctions.showInGameTips);
				}
				return true;
			}
			break;

		case MULTIPLAYER:
			// Back while waiting for an opponent is checked first, so it aborts before reaching
			// the pause and game-over handling below.
			if (NetworkGame.isWaiting && keyCode == KeyEvent.KEYCODE_BACK) {
				NetworkGameFunctions.abortGame(false);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (!gameOver) {
					if (isPaused)
						NetworkGameFunctions.hidePauseMenu();
					else
						CommonGameFunctions.showPauseMenu();

				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// While playing and not paused, back is consumed and does nothing; while paused it
				// closes both the pause menu and the confirmation screen. After the game ends the
				// server starts a new multiplayer game and a client only clears the screen.
				if (!gameOver) {
					if (isPaused) {
						NetworkGameFunctions.hidePauseMenu();
						NetworkGameFunctions.hideConfirmationScreen();
					}
				} else {
					if (NetworkGame.isServer)
						CommonGameFunctions.newGame(ScreenType.MULTIPLAYER,
								false);
					else {
						scene.clearScreen();

					}
				}
				return true;
			}
			break;
		case MAIN_MENU:
			// Goes offline before finishing the activity; the key is not consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				NetworkGame.goOffline();
				gs.finish();
			}

			break;
		// On every listed screen, back returns to the main menu.
		case NETWORK_MENU:
		case UNLOCKABLES:
		case HELP:
		case LEADERBOARDS:
		case HELPOPTIONS:
		case STATISTICS:
		case ABOUT:
		case FACEBOOKLOGIN:
		case TOPTEN:
		case INITIALIZATION:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				CommonGameFunctions.showMenuScreen();
				return true;
			}
			break;

		}
		return false;
	}

	/**
	 * Records the requested colour as the colour on the table and clears the value on the table
	 * unless the value sprites are showing. The colour is then passed through colorAsked so
	 * showAskSprites highlights it. Returns c unchanged.
	 */
	public static Color registerCardRequest(Color c, boolean isNetwork) {
		colorOnTable = c;
		if (!valueSpritesShowing) {
			Utils.Log("Value sprites not showing, setting null");
			valueOnTable = null;
		}

		colorAsked = c;
		showAskSprites();

		Utils.Log("After: Color on table: "
				+ ((colorOnTable != null) ? colorOnTable.toString() : "NULL")
				+ " Value on table: "
				+ ((valueOnTable != null) ? valueOnTable.toString() : "NULL"));
		return c;
	}

	/**
	 * In multiplayer the opponent avatar first slides right to CAMERA_WIDTH over 0.5 seconds at
	 * the same y. Sprites already showing are moved off before being laid out again.
	 */
	public static void showAskSprites() {
		if (screenType == ScreenType.MULTIPLAYER) {
			NetworkGameFunctions.opponentAvatar
					.registerEntityModifier(new MoveModifier(
							0.5f,
							NetworkGameFunctions.opponentAvatar.getX(),
							CAMERA_WIDTH,
							NetworkGameFunctions.opponentAvatar.getY(),
							NetworkGameFunctions.opponentAvatar.getY()));

		}
		if (askSpritesShowing)
			AskingTextures.moveOffScreen();

		// Each sprite is reset to scale 1. If a colour was asked, only the matching sprite is put
		// at its home spot, doubled in size and sent to the selected spot, and the others stay
		// where they are. With no colour asked, every sprite slides to its home spot, posX and
		// posY scaled by X_FACTOR and Y_FACTOR.
		for (AskSprite s : AskingTextures.askSprites) {
			s.setScale(1); // Reset to original scale

			if (colorAsked != null && s.color == colorAsked) {
				s.setPosition(s.posX * X_FACTOR, s.posY * Y_FACTOR); // Original position
				s.setScale(2);
				s.animate(AskSprite.SELECTED_X, AskSprite.SELECTED_Y, 0.5f);
			}

			else if (colorAsked == null)
				s.animate(s.posX * X_FACTOR, s.posY * Y_FACTOR, 0.5f);

		}

		// The prompt is added only when no colour was asked and is removed otherwise; its position
		// of 550 by 130 is not scaled. colorAsked is then cleared so the next call starts without
		// a colour.
		if (colorAsked == null) {
			askPromptSprite = new Sprite(550, 130, askPromptTextureRegion);
			scene.attachChild(askPromptSprite);
		} else if (askPromptSprite != null && askPromptSprite.hasParent()) {
			CustomScene.removeEntity(askPromptSprite);
		}

		colorAsked = null;

		askSpritesShowing = true;

	}

	/**
	 * The flag is set at once. The rest runs on a new thread that waits 500 milliseconds, then
	 * hides the opponent's cards and slides every value sprite to y 30 at its current x over 0.5
	 * seconds.
	 */
	public static void showValueSprites() {
		valueSpritesShowing = true;
		new Thread(new Runnable() {

			public void run() {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} // Wait for opponents ask sprite to slide off view

				// Any screen other than classic is treated as multiplayer here.
				if (screenType == ScreenType.CLASSIC)
					ClassicGameFunctions.droidHand.hideCards();
				else
					NetworkGameFunctions.remoteHand.hideCards();

				for (ValueSprite v : ValueSpriteCollection.valueSprites)
					v.registerEntityModifier(new MoveModifier(0.5f, v.getX(), v
							.getX(), v.getY(), 30));
			}
		}).start();

	}

	/**
	 * Passing null clears valueSpritesShowing. Passing a sprite keeps the flag set and leaves that
	 * sprite where it is, at its scale. Every other sprite slides back to its originalX and up to
	 * y -110, above the visible area, and returns to scale 1; the opponent's cards are then shown
	 * again.
	 */
	public static void hideValueSprites(ValueSprite exclude) {
		if (exclude == null)
			valueSpritesShowing = false;
		for (ValueSprite v : ValueSpriteCollection.valueSprites) {
			if (v != exclude) {
				v.registerEntityModifier(new MoveModifier(0.5f, v.getX(),
						v.originalX, v.getY(), -110));
				v.setScale(1);
			}
		}

		if (screenType == ScreenType.CLASSIC)
			ClassicGameFunctions.droidHand.unhideCards();
		else
			NetworkGameFunctions.remoteHand.unhideCards();
	}

	/**
	 * Undoes showAskSprites: the sprites move off, the prompt is removed if attached, and in
	 * multiplayer the avatar slides back to 550 times X_FACTOR at its current y. Always returns
	 * true.
	 */
	public static boolean removeAskSprites() {
		AskingTextures.moveOffScreen();
		if (askPromptSprite != null && askPromptSprite.hasParent()) {
			CustomScene.removeEntity(askPromptSprite);

		}

		if (screenType == ScreenType.MULTIPLAYER) {
			NetworkGameFunctions.opponentAvatar
					.registerEntityModifier(new MoveModifier(
							0.5f,
							NetworkGameFunctions.opponentAvatar.getX(),
							550 * X_FACTOR,
							NetworkGameFunctions.opponentAvatar.getY(),
							NetworkGameFunctions.opponentAvatar.getY()));

		}
		return true;

	}

	/**
	 * Runs on a new thread after a 600 millisecond wait, then chooses at most one tip for the best
	 * card in the player's hand. Each tip has a shown flag in CommonGameFunctions, so it appears
	 * only while that flag is still unset.
	 */
	public static void showRelevantTips() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					CardSprite bestCard = null;
					// An empty name means no tip has been chosen yet.
					String tipName = "";
					Thread.sleep(600);
					// On other screens bestCard stays null and no tip is shown.
					switch (screenType) {
					case CLASSIC:
						bestCard = ClassicGameFunctions.myHand.getBestCard();
						break;
					case MULTIPLAYER:
						bestCard = NetworkGameFunctions.myHand.getBestCard();
						break;
					}

					if (bestCard != null) {
						Card card = bestCard.card;

						// A spade ace in classic gives the power-ace tip the first time; once that
						// tip has been shown, the same card falls through to the plain ace tip.
						// Example: in classic the best card is the ace of spades three turns in a
						// row and the tap tip was already shown; the tips are use_a_power_ace,
						// then use_an_ace, then nothing.
						if (card.mValue == Value.ACE) {
							if (screenType == ScreenType.CLASSIC
									&& card.mColor == Color.SPADE
									&& ! CommonGameFunctions.powerAceTipShown) {
								CommonGameFunctions.powerAceTipShown = true;
								tipName = "use_a_power_ace";
							}
							
							else if (! CommonGameFunctions.useAceTipShown) {
								CommonGameFunctions.useAceTipShown = true;
								tipName = "use_an_ace";
							}
						}

						// A two picks the tip text for the mode, but both texts share one shown
						// flag, so seeing the tip in one mode suppresses it in the other while the
						// flag stays set.
						if (card.mValue == Value.TWO) {
							if (!CommonGameFunctions.usePowerCardTipShown) {
								if (screenType == ScreenType.CLASSIC)
									tipName = "use_power_cards";
								else
									tipName = "use_pick_two";
								CommonGameFunctions.usePowerCardTipShown = true;
							}
						}

						// The tap tip is only a fallback for when no card-specific tip was chosen.
						if (tipName.length() == 0
								&& !CommonGameFunctions.tapCardTipShown) {
							tipName = "tap_to_play";
							CommonGameFunctions.tapCardTipShown = true;
						}

						if (tipName.length() != 0) {
							// The tip is placed 20 pixels right of the card's position.
							tipsManager.showTip(tipName,
									bestCard.getX() + 20,
									bestCard.getY());
						}

					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Stores the turn and places the active and inactive markers. Only on the local player's turn,
	 * and only when no ask sprites are up and tips are on, it may show tips. The default branch
	 * covers every other turn value, swapping the heights of the two markers and flipping both
	 * vertically.
	 */
	public static void toggleTurn(Turn turn, boolean sendNetworkMessage) {
		KarataScreen.turn = turn;

		switch (turn) {
		case MYTURN:
			theme.activeTurnSprite.setPosition(Constants.ACTIVETURN_X, Constants.MYTURN_Y);
			theme.inactiveTurnSprite.setPosition(Constants.INACTIVETURN_X, Constants.OPPTURN_Y);
			theme.activeTurnSprite.setFlippedVertical(false);
			theme.inactiveTurnSprite.setFlippedVertical(false);
			if (!askSpritesShowing) {
				if (CommonGameFunctions.showInGameTips)
					showRelevantTips();
			}
			break;
		default:
			theme.activeTurnSprite.setPosition(Constants.ACTIVETURN_X, Constants.OPPTURN_Y);
			theme.inactiveTurnSprite.setPosition(Constants.INACTIVETURN_X, Constants.MYTURN_Y);
			theme.activeTurnSprite.setFlippedVertical(true);
			theme.inactiveTurnSprite.setFlippedVertical(true);
			break;

		}

		// In classic the player's hand may play only on MYTURN. On the droid's turn the droid
		// plays at once unless the game is paused, and then the play is only marked pending in
		// hasPendingPlay. The chain length of the hand not taking this turn is reset. In
		// multiplayer, handing the turn to the remote player sends a message with action 5 unless
		// sendNetworkMessage is false.
		switch (screenType) {
		case CLASSIC:
			ClassicGameFunctions.myHand.hasPendingPlay = turn == Turn.MYTURN;
			if (turn == Turn.DROID) {
				if (!isPaused)
					ClassicGameFunctions.droidHand.Play();
				else
					ClassicGameFunctions.droidHand.hasPendingPlay = true;
				ClassicGameFunctions.myHand.chainLength = 0;
			} else
				ClassicGameFunctions.droidHand.chainLength = 0;
			break;
		case MULTIPLAYER:
			NetworkGameFunctions.myHand.hasPendingPlay = turn == Turn.MYTURN;
			if (turn == Turn.REMOTEPLAYER && sendNetworkMessage) {
				JSONObject msg = new JSONObject();
				try {
					msg.put("action", 5);
					NetworkGame.sendMessage(msg, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		}

	}

	/**
	 * Each play starts a new thread, and any exception from play, including a null sound after a
	 * failed load, is swallowed; nothing happens when soundOn is false.
	 */
	public static void playSound(final Sound sound) {
		if (soundOn) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						sound.play();
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Counts are read from the hands of the current mode and stay 0 on other screens. Both labels
	 * start at x 5 and slide to x 88 over 0.5 seconds. The opponent's moves from y 35 down to 141
	 * and the player's from y 390 up to 290, and neither is removed here.
	 */
	public static void showCounts() {
		int opponentCount = 0, myCount = 0;
		switch (screenType) {
		case CLASSIC:
			opponentCount = ClassicGameFunctions.droidHand.getCount();
			myCount = ClassicGameFunctions.myHand.getCount();

			break;
		case MULTIPLAYER:
			opponentCount = NetworkGameFunctions.remoteHand.getCount();
			myCount = NetworkGameFunctions.myHand.getCount();
			break;
		}
		final Text opponentCountText = new Text(5, 35, themeFont,
				Integer.toString(opponentCount));
		scene.attachChild(opponentCountText);
		opponentCountText.registerEntityModifier(new MoveModifier(0.5f, opponentCountText
				.getX(), 88, opponentCountText.getY(), 141));

		final Text myCountText = new Text(5, 390, themeFont,
				Integer.toString(myCount));
		scene.attachChild(myCountText);
		myCountText.registerEntityModifier(new MoveModifier(0.5f, myCountText
				.getX(), 88, myCountText.getY(), myCountText.getY() - 100));

	}

	/**
	 * A zero score does nothing. Otherwise a label such as "+5", or "-3" since a negative number
	 * brings its own sign, rises from y 220 to 80 over one second and is removed by its thread
	 * after that second. The score is also added to the current mode's hand and the new total
	 * shown; for example, 12 plus 5 shows 17.
	 */
	public static void updateScores(final int score) {

		if (score != 0) {
			final Text newScore = new Text(200, 220, themeFontSmall,
					(score < 0 ? "" : "+") + score);
			scene.attachChild(newScore);
			new Thread(new Runnable() {
				public void run() {
					newScore.registerEntityModifier(new MoveYModifier(1, 220,
							80));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CustomScene.removeEntity(newScore);
				}
			}).start();
			int s = 0;
			switch (screenType) {
			case CLASSIC:

				ClassicGameFunctions.myHand.gameScore += score;
				s = ClassicGameFunctions.myHand.gameScore;
				break;
			case MULTIPLAYER:
				NetworkGameFunctions.myHand.gameScore += score;
				s = NetworkGameFunctions.myHand.gameScore;
				break;
			}
			// On a screen other than the two game modes s stays 0, so the score text shows 0.
			scoreText.setText(s + "");
		}

	}

	/**
	 * Blocks the calling thread for 1.5 seconds before the overlay is built. Total points are read
	 * before this game's score is added, so the saved total is the old total plus this game's
	 * score.
	 */
	public static void showGameOver(boolean humanWins) {
		int totalPoints = Statistics.getPoints("total");
		int score = 0;
		KarataScreen.gameOver = true;
		NetworkGame.cardsDistributed = false;
		Statistics.saveDaysSinceLastPlayed(0, gs);
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		CustomScene.removeEntity(scoreText);
		CustomScene.removeEntity(pointsLabel);

		// Each mode adds one game to its played counters in both the pending_upload and total
		// buckets, and one win to both when humanWins is true.
		switch (screenType) {
		case CLASSIC:
			totalPoints += ClassicGameFunctions.myHand.gameScore;
			score = ClassicGameFunctions.myHand.gameScore;

			// Increase the number of games played
			Statistics.saveGamesPlayed(Statistics.getGamesPlayed("playedLocal",
					"pending_upload") + 1, "playedLocal", "pending_upload");
			Statistics.saveGamesPlayed(
					Statistics.getGamesPlayed("playedLocal",
							"total") + 1, "playedLocal",
					"total");

			if (humanWins) {
				Statistics.saveGamesWon(Statistics.getGamesWon("wonLocal",
						"pending_upload") + 1, "wonLocal", "pending_upload");
				Statistics.saveGamesWon(Statistics.getGamesWon("wonLocal",
						"total") + 1, "wonLocal",
						"total");
			}
			break;
		case MULTIPLAYER:
			totalPoints += NetworkGameFunctions.myHand.gameScore;
			score = NetworkGameFunctions.myHand.gameScore;

			// Increase the number of games played
			Statistics.saveGamesPlayed(
					Statistics.getGamesPlayed("playedOnline", "pending_upload") + 1,
					"playedOnline", "pending_upload");
			Statistics.saveGamesPlayed(
					Statistics.getGamesPlayed("playedOnline",
							"total") + 1, "playedOnline",
					"total");

			if (humanWins) {
				Statistics.saveGamesWon(Statistics.getGamesWon("wonOnline",
						"pending_upload") + 1, "wonOnline", "pending_upload");
				Statistics.saveGamesWon(Statistics.getGamesWon("wonOnline",
						"total") + 1, "wonOnline",
						"total");
			}
			break;
		}

		// Stars turn gold at strictly more than 5, 10 and 20 points. Example: a score of 12 gives
		// gold, gold, silver; a score of exactly 5 gives three silver stars.
		TextureRegion star1 = score > 5 ? goldenStarTextureRegion
				: silverStarTextureRegion;
		TextureRegion star2 = score > 10 ? goldenStarTextureRegion
				: silverStarTextureRegion;
		TextureRegion star3 = score > 20 ? goldenStarTextureRegion
				: silverStarTextureRegion;
		Sprite star1Sprite = new Sprite(230, 115, star1);
		Sprite star2Sprite = new Sprite(360, 115, star2);
		Sprite star3Sprite = new Sprite(480, 115, star3);

		// The pending_upload points get only this game's score, while total gets the sum worked
		// out above.
		Statistics.savePoints(totalPoints, "total");
		Statistics.savePoints(
				Statistics.getPoints("pending_upload") + score,
				"pending_upload");

		mPauseScene = new Scene();
		mPauseScene.setBackgroundEnabled(false);
		Sprite overlay = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				overlayTextureRegion);
		mPauseScene.attachChild(overlay);
		mPauseScene.attachChild(star1Sprite);
		mPauseScene.attachChild(star2Sprite);
		mPauseScene.attachChild(star3Sprite);
		final Text gamePoints = new Text(300, 218, gameOverMenuLabelFont,
				"Game points");
		mPauseScene.attachChild(gamePoints);
		Text totalPointsText = new Text(300, 280, gameOverMenuLabelFont,
				"Total points");
		mPauseScene.attachChild(totalPointsText);

		String text = Integer.toString(score);
		// This local scoreText shadows the static field removed earlier, so the static score
		// display is not touched.
		Text scoreText = new Text(400, 250, gameOverMenuLabelFont, text);
		mPauseScene.attachChild(scoreText);

		Text totalScore = new Text(360, 310, gameOverMenuPointsFont,
				Integer.toString(totalPoints));
		mPauseScene.attachChild(totalScore);

		if (humanWins) {
			playSound(applauseSound);
			Sprite youWin = new Sprite(300, 43, youWinTextureRegion);
			mPauseScene.attachChild(youWin);
		} else {
			playSound(disappointmentSound);
			Sprite youLose = new Sprite(300, 43, youLoseTextureRegion);
			mPauseScene.attachChild(youLose);
		}
		// Pressing scales the button to 1.25 and plays the selection sound, and releasing restores
		// the scale and restarts. In classic a new game starts, and so does a new multiplayer game
		// on the server. A client resets gameOver and isPaused, clears the screen and sends a
		// replay request.
		final Sprite replay = new Sprite(274, 359, replayTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					playSound(menuSelectionSound);
					setScale(1.25f);
					break;
				case MotionEvent.ACTION_UP:
					setScale(1);
					switch (screenType) {
					case CLASSIC:
						CommonGameFunctions.newGame(ScreenType.CLASSIC,
								CommonGameFunctions.showInGameTips);
						break;
					case MULTIPLAYER:
						if (NetworkGame.isServer)
							CommonGameFunctions.newGame(
									ScreenType.MULTIPLAYER, false);
						else {
							KarataScreen.gameOver = false;
							KarataScreen.isPaused = false;
							KarataScreen.scene.clearScreen();

							NetworkGame.sendReplayRequest();
						}
						break;

					}
					break;
				}
				return true;
			}
		};
		mPauseScene.attachChild(replay);
		mPauseScene.registerTouchArea(replay);

		// Same press feedback; releasing goes to the menu in classic and aborts the game in
		// multiplayer.
		Sprite menu = new Sprite(130, 368, pauseMenuMenuTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					playSound(menuSelectionSound);
					setScale(1.25f);
					break;
				case MotionEvent.ACTION_UP:
					setScale(1);
					switch (screenType) {
					case CLASSIC:
						CommonGameFunctions.showMenuScreen();
						break;
					case MULTIPLAYER:
						NetworkGameFunctions.abortGame(true);
						break;
					}
					break;
				}
				return true;
			}
		};
		mPauseScene.attachChild(menu);
		mPauseScene.registerTouchArea(menu);

		CommonGameFunctions.showSocialIcons(mPauseScene);

		// The overlay is attached with the same modal flags as pauseGame, then grows from scale 0
		// to 1 about the screen centre over 0.5 seconds.
		scene.setChildScene(mPauseScene, false, true, true);
		mPauseScene.setScaleCenter(KarataScreen.CAMERA_WIDTH / 2,
				KarataScreen.CAMERA_HEIGHT / 2);
		mPauseScene.setScale(0);
		mPauseScene.registerEntityModifier(new ScaleModifier(0.5f, 0, 1));

	}

	/**
	 * Front-to-back traversal gives touches to the topmost area first. Binding keeps the move and
	 * up events of a touch going to the area that received its down event.
	 */
	@Override
	public Scene onAssetsLoaded() {
		mEngine.registerUpdateHandler(new FPSLogger());
		scene = new CustomScene();

		scene.setOnAreaTouchTraversalFrontToBack();
		scene.setTouchAreaBindingEnabled(true);

		return scene;
	}

	/**
	 * gs must be assigned first, since loadTheme below reads it to load the theme image and reach
	 * the engine.
	 */
	@Override
	public void assetsToLoad() {

		gs = KarataScreen.this;

		// to optimize memory
		BitmapTextureAtlasTextureRegionFactory
				.setCreateTextureRegionBuffersManaged(false);

		// Atlas sizes are powers of two, as AndEngine textures need; each image is placed at 0,0
		// and regions are then cut from it.
		textureAtlas1 = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas1,
				this, "gfx/1.png", 0, 0);

		textureAtlas2 = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas2,
				this, "gfx/2.png", 0, 0);

		textureAtlas3 = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas3,
				this, "gfx/tips.png", 0, 0);

		loadingAtlas = new BitmapTextureAtlas(256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		loadingTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(loadingAtlas, this,
						"gfx/loading.png", 0, 0, 1, 12);

		// Regions are given as x, y, width and height inside the atlas, so each must match where
		// that graphic sits in the image.
		overlayTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 956, 445, 35, 35, false);

		mainMenuBackgroundTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 0, 0, 720, 480, false);

		// Sprites built here stretch a 720 by 480 region to the camera size.
		mainMenuBackgroundSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				mainMenuBackgroundTextureRegion);

		mainMenuLogoTextRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 494, 484, 304, 50, false);

		avatarTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 821, 164, 32, 32, false);

		avatarTextureRegionLarge = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 720, 2, 196, 196, false);

		avatarMaskLargeTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 724, 202, 191, 191, false);

		mainMenuClassicTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 11, 750, 181, 181, false);

		mainMenuTimedTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 723, 351, 77, 90, false);

		mainMenuMultiplayerTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 213, 748, 181, 181, false);

		mainMenuLeaderboardsBackgroundTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 0, 596, 195, 50, false);

		mainMenuAccountTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 195, 488, 291, 51, false);

		mainMenuHelpBackgroundTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 0, 541, 171, 50, false);
		mainMenuGameModeBottomBorderTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 0, 651, 158, 28, false);
		newLabelTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 815, 205, 64, 40, false);

		avatarMaskTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 955, 488, 40, 40, false);

		connectButtonTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 744, 978, 280, 46, false);

		statisticsTitleTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 214, 683, 122, 36, false);
		customizeTitleTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 724, 915, 298, 76, false);
		leaderboardsTitleTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 542, 765, 213, 24, false);
		multiplayerTitleTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 542, 800, 167, 19, false);
		topTenTitleTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 542, 835, 209, 20, false);
		pauseMenuMenuTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 808, 478, 132, 53, false);
		gamePausedTitleTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 13, 956, 327, 35, false);
		resumeTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 806, 278, 183, 72, false);
		replayTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 811, 357, 175, 65, false);
		youLoseTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 788, 571, 221, 38, false);
		youWinTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 796, 639, 209, 36, false);
		rankHeaderTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 543, 886, 78, 21, false);
		nameHeaderTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 543, 864, 81, 21, false);
		pointsHeaderTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 543, 907, 98, 20, false);
		gameRequestTitleTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas2, 0, 595, 261, 29, false);
		acceptTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 2, 484, 147, 43, false);
		declineTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 1, 539, 148, 41, false);
		restartTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 286, 595, 133, 53, false);
		askPromptTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 541, 956, 136, 22, false);
		scrollerItemBackground = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 0, 831, 693, 20, false);
		goldenStarTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 912, 30, 96, 95, false);
		silverStarTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 796, 29, 102, 99, false);
		innerBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 0, 0, 720, 480, false);
		innerBackgroundSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				innerBackgroundTextureRegion);
		topBarTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 0, 857, 720, 90, false);
		bottomBarTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 0, 950, 720, 74, false);
		diamondAskerTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 955, 210, 59, 63, false);
		clubAskerTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 950, 145, 67, 64, false);
		spadeAskerTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 887, 208, 55, 64, false);
		heartsAskerTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 887, 146, 56, 62, false);
		shareTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas1, 808, 424, 131, 53, false);
		onlineStatusBackgroundTextureRegion = TextureRegionFactory
				.extractFromTexture(textureAtlas1, 0, 482, 168, 50, false);

		// blueBackButton is cut from tips.png, the same image that holds the tips regions.
		blueBackButton = TextureRegionFactory.extractFromTexture(textureAtlas3,
				496, 236, 97, 57, false);

		matatuAboutTexture = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				matatuAboutTexture, this, "gfx/about.jpg", 0, 0);
		matatuAboutTextureRegion = TextureRegionFactory.extractFromTexture(
				matatuAboutTexture, 0, 0, 720, 480, false);

		helpTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				helpTextureAtlas, this, "gfx/help.png", 0, 0);
		helpTextureRegion = TextureRegionFactory.extractFromTexture(
				helpTextureAtlas, 0, 0, 720, 480, false);

		tryItNowTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas2, 0, 790, 404, 37, false);

		// Loaded on its own at once; the remaining six atlases are loaded together after all their
		// regions are cut.
		mCardDeckTexture = new BitmapTextureAtlas(2048, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardDeckTexture,
				this, "gfx/fronts.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mCardDeckTexture);

		cardFrontsHashMap = new HashMap<Card, CardSprite>();

		// Every card gets an 80 by 110 region at the position its Card value reports, wrapped in
		// its own CardSprite.
		for (Card card : Card.values()) {
			TextureRegion cardTextureRegion = TextureRegionFactory
					.extractFromTexture(mCardDeckTexture,
							card.getTexturePositionX(),
							card.getTexturePositionY(), 80, 110, false);
			cardFrontsHashMap.put(card, new CardSprite(0, 0, cardTextureRegion,
					card));

		}

		// Every font here uses the default bold typeface, at sizes from 15 to 40; mFont and
		// mainMenuFont are requested with identical settings.
		fontManager = new KolaFontManager(mEngine, getApplicationContext());

		mFont = fontManager.getFont(20, android.graphics.Color.rgb(0, 0, 0),
				Typeface.DEFAULT_BOLD, true);

		mFontBrown = fontManager.getFont(20, android.graphics.Color
				.parseColor("#361702"), Typeface.DEFAULT_BOLD, true);

		mFontBold = fontManager.getFont(30,
				android.graphics.Color.rgb(0, 0, 0), Typeface.DEFAULT_BOLD,
				true);

		mFontBoldGreen = fontManager.getFont(30, android.graphics.Color.rgb(
				112, 235, 26), Typeface.DEFAULT_BOLD, true);
		mFontBold40 = fontManager.getFont(40, android.graphics.Color.rgb(163,
				215, 99), Typeface.DEFAULT_BOLD, true);

		mainMenuFont = fontManager.getFont(20,
				android.graphics.Color.rgb(0, 0, 0), Typeface.DEFAULT_BOLD,
				true);

		gameRequestMessageFont = fontManager.getFont(20, android.graphics.Color
				.rgb(112, 235, 26), Typeface.DEFAULT_BOLD, true);

		mainMenuFontRed = fontManager.getFont(20, android.graphics.Color.rgb(
				158, 0, 0), Typeface.DEFAULT_BOLD, true);
		menuScoreFont = fontManager.getFont(20,
				android.graphics.Color.rgb(0, 0, 0), Typeface.DEFAULT_BOLD,
				false);

		menuOnlinePlayersFont = fontManager.getFont(15,
				android.graphics.Color.rgb(0, 0, 0), Typeface.DEFAULT_BOLD,
				false);
		gameOverMenuLabelFont = fontManager.getFont(30, android.graphics.Color
				.rgb(255, 255, 255), Typeface.DEFAULT_BOLD, true);

		gameOverMenuPointsFont = fontManager.getFont(40, android.graphics.Color
				.rgb(255, 255, 255), Typeface.DEFAULT_BOLD, true);
		statsNicknameFont = fontManager.getFont(40, android.graphics.Color
				.parseColor("#d60107"), Typeface.DEFAULT_BOLD, true);
		statsLabelFont = fontManager.getFont(30, android.graphics.Color
				.parseColor("#d60107"), Typeface.DEFAULT_BOLD, true);

		tipsCircleTextureRegion = TextureRegionFactory.extractFromTexture(
				textureAtlas3, 9, 4, 66, 66, false);
		tipsDismiss = TextureRegionFactory.extractFromTexture(textureAtlas3,
				89, 6, 97, 57, false);
		
		fancyExitTextureRegion = TextureRegionFactory.extractFromTexture(textureAtlas3,
				193, 8, 128, 64, false);
		
		nicknameBgTextureRegion = TextureRegionFactory.extractFromTexture(textureAtlas3,
				403, 358, 186, 48, false);

		// Loading these six before loadTheme leaves the theme's own atlas to be loaded by
		// loadTheme itself.
		mEngine.getTextureManager().loadTextures(loadingAtlas,
				matatuAboutTexture, textureAtlas1, textureAtlas2, textureAtlas3,
				helpTextureAtlas);

		// Must come after fontManager exists, because loadTheme builds the theme fonts through it.
		loadTheme();

		// TipsManager takes textureAtlas3, already loaded above, to load its own resources.
		tipsManager = new TipsManager(textureAtlas3);
		tipsManager.loadResources();

		// One try covers all ten sounds, so a failure leaves that sound and every later one in the
		// list unassigned by this call, and the method then ends.
		try {
			cardDrawSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/draw_card.ogg");
			cardDropSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,
					"mfx/card_placed_on_deck.ogg");
			misileSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/misile.ogg");
			invalidSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/invalid.ogg");
			askerSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/asker.ogg");
			disappointmentSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "mfx/disappointment.ogg");
			applauseSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "mfx/applause.ogg");
			cutterSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/cutter.ogg");
			menuSelectionSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this,
					"mfx/menu_selection.ogg");
			networkTurnNotification = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "mfx/network_turn.ogg");

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the alarm manager to broadcast to AlarmReceiver roughly once a day, starting at
	 * 17:00:00 today in the default time zone, with RTC_WAKEUP waking the device for it. When that
	 * time has already passed, the first trigger lies in the past and the alarm manager delivers
	 * it promptly.
	 */
	public static void setRepeatitiveTasks(Context cxt) {
		Utils.Log("Setting Repeatition");
		Calendar updateTime = Calendar.getInstance();
		updateTime.setTimeZone(TimeZone.getDefault());
		updateTime.set(Calendar.HOUR_OF_DAY, 17);
		updateTime.set(Calendar.MINUTE, 0);
		updateTime.set(Calendar.SECOND, 0);

		Intent intent = new Intent(cxt, AlarmReceiver.class);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
		// repeated calls keep a single schedule.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(cxt, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarms = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime
				.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Posts the update notice with id 1, so a later call replaces it, while the reminder's id 2
	 * keeps the two from replacing each other. Tapping opens the app's store page, and auto-cancel
	 * then removes the notice.
	 */
	public static void showNewUpdateNotification(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		final int NOTIFICATION_ID = 1;
		int icon = R.drawable.icon;
		CharSequence tickerText = "Update Available";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		CharSequence contentTitle = "Karata";
		CharSequence contentText = "Tap here to update Karata";
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.zalnoza.karata"));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		// Default sound and vibration, plus a light blinking 300 ms on and 1000 ms off.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Posts a reminder with id 2 that reopens this activity in a new task when tapped; sound,
	 * vibration and light match showNewUpdateNotification.
	 */
	public static void showBeenLongNotification(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		final int NOTIFICATION_ID = 2;
		int icon = R.drawable.icon;
		CharSequence tickerText = "It's Been Long";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		CharSequence contentTitle = "Karata";
		CharSequence contentText = "Karata Misses You! Play a Quick Game Now.";

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, KarataScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * pendingScreen records where sign-in started. The session work runs on a new thread, and any
	 * exception there, including one from reading the stored token, is printed and ends the
	 * attempt.
	 */
	public static void faceBookSignIn(final boolean display) {
		Utils.Log("Facebook Login");
		FACEBOOK_REFRESH_COUNT = 0;
		pendingScreen = screenType;
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Incase user has not removed the old token details
					if (Statistics.getFacebookToken()
							.equalsIgnoreCase("OEM_KEY")) {
						Utils.Log("Removing OEM_KEY");
						Statistics.setPref("facebookToken", null);
						Statistics.setPref("facebookExpiry", null);
					}

					// Reuses the active session or makes a new one. An unopened session is opened
					// for reading with SessionStatusCallback unless it is already opening, so a
					// second call during login returns without a second request.
					Session session = Session.getActiveSession();
					if (session == null) {
						session = new Session(gs);
					}

					if (!session.isOpened()) {
						if (session.getState() == SessionState.OPENING)
							return;
						Utils.Log("Opening new session");
						session.openForRead(new Session.OpenRequest(gs)
								.setCallback(new SessionStatusCallback()));
					} else {
						if (session.isClosed()) {
							session = new Session(gs);
							session
									.openForRead(new Session.OpenRequest(gs)
											.setCallback(new SessionStatusCallback()));
						} else {
							// Get user info
							if (Statistics.getFacebookUser() == null)
								CommonGameFunctions.getFacebookId();
							else if (display) {
								// The toast is posted from the update thread to the UI thread,
								// while the menu is shown and pendingScreen cleared on the update
								// thread itself; without display, pendingScreen is just cleared.
								gs.runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										// a Toast needs the UI thread's message loop
										gs.runOnUiThread(new Runnable() {
											public void run() {
										Toast
												.makeText(
														gs,
														"You're already logged in.",
														Toast.LENGTH_LONG)
												.show();
											}
										});
										CommonGameFunctions.showMenuScreen();
										pendingScreen = null;
									}
								});

							} else
								pendingScreen = null;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Needs gs and fontManager set. The same rectangles are cut from each theme.png under
	 * gfx/themes/<assetPath>, so every theme image must keep the same layout.
	 */
	public static void loadTheme() {

		theme = ThemeFunctions.getActiveTheme();

		themeTextureAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				themeTextureAtlas, gs, "gfx/themes/"
						+ theme.assetPath + "/theme.png", 0, 0);

		TextureRegion tableTR = TextureRegionFactory.extractFromTexture(
				themeTextureAtlas, 10, 488, 471, 218, false);

		TextureRegion backgroundTR = TextureRegionFactory.extractFromTexture(
				themeTextureAtlas, 0, 0, 720, 480, false);
		TextureRegion inactiveTurnTR = TextureRegionFactory.extractFromTexture(
				themeTextureAtlas, 586, 672, 35, 23, false);
		TextureRegion activeTurnTR = TextureRegionFactory.extractFromTexture(
				themeTextureAtlas, 585, 646, 35, 23, false);
		theme.pauseButtonTextureRegion = TextureRegionFactory
				.extractFromTexture(themeTextureAtlas, 633, 646, 86, 50, false);

		TextureRegion cardBackTR = TextureRegionFactory.extractFromTexture(
				themeTextureAtlas, 492, 485, 80, 110, false);

		// The table is built at 21 by 120, the spot addTable uses when X_FACTOR is 1. The turn
		// markers start at y CAMERA_HEIGHT, the bottom edge, until toggleTurn places them.
		theme.table = new TableSprite(21, 120, tableTR);
		theme.background = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				backgroundTR);
		theme.inactiveTurnSprite = new Sprite(40, CAMERA_HEIGHT,
				inactiveTurnTR);
		theme.activeTurnSprite = new Sprite(40, CAMERA_HEIGHT, activeTurnTR);
		theme.cardBackTextureRegion = cardBackTR;

		// A fresh map on each call, so sprites from the previous theme are no longer reachable
		// through it; all cards share the back region, but each has its own sprite.
		cardBacksHashMap = new HashMap<Card, CardSprite>();
		for (Card card : Card.values()) {
			cardBacksHashMap.put(card, new CardSprite(0, 0, cardBackTR, card));

		}
		gs.getEngine().getTextureManager().loadTextures(themeTextureAtlas);

		// Color.parseColor throws IllegalArgumentException if the theme's fontColor is not a
		// colour string it understands.
		themeFont = fontManager.getFont(35, android.graphics.Color
				.parseColor(theme.fontColor), Typeface.DEFAULT_BOLD, true);

		valueSpritesFont = fontManager.getFont(40, android.graphics.Color
				.parseColor(theme.fontColor), Typeface.DEFAULT_BOLD, true);

		themeFontSmall = fontManager.getFont(20, android.graphics.Color
				.parseColor(theme.fontColor), Typeface.DEFAULT_BOLD, true);

		MainMenuFunctions.loadCommonItems();

		// themeChanged is cleared only after every step above has completed without throwing.
		themeChanged = false;
	}

	/**
	 * Forwards every activity result to the active Facebook session so a login started by
	 * openForRead can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * The activity caches managed dialogs by id, so this runs on the first showDialog for each id
	 * and later shows reuse that dialog. An id other than the two constants yields a dialog with
	 * no content or buttons. Creating any dialog sets dialogIsShowing for onWindowFocusChanged.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		View layout;
		switch (id) {
		case ACCOUNT_DIALOG:
			LayoutInflater inflater = (LayoutInflater) gs
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			accountDialogView = inflater.inflate(R.layout.register, null);
			layout = accountDialogView;
			customBuilder.setTitle("Nickname");
			customBuilder.setContentView(layout);
			customBuilder.setPositiveButton("Save",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							EditText nickname = (EditText) accountDialogView
									.findViewById(R.id.nicknameText);
							TextView nicknameMessageLabel = (TextView) accountDialogView
									.findViewById(R.id.messageLabel);
							LinearLayout nicknameProgressContainer = (LinearLayout) accountDialogView
									.findViewById(R.id.linearLayout3);

							// A visible progress container means a change is already under way, so
							// Save only shows a wait toast.
							if (nicknameProgressContainer.isShown()) {
								Toast.makeText(gs, "Please wait...",
										Toast.LENGTH_SHORT).show();
							} else {

								// The length check uses the trimmed text, but the comparison with
								// the current nickname uses the untrimmed text, ignoring case.
								// Example: "ab " trims to "ab", which has 2 characters and is
								// rejected.
								if (nickname.getText().toString().trim()
										.length() < 3) {// Nick name check
									nicknameMessageLabel
											.setText("Nickname should be 3 or more characters");
								} else if (nickname.getText().toString()
										.equalsIgnoreCase(
												Statistics.getNickname())) {
									nicknameMessageLabel
											.setText("Set a different nickname");
								} else {
									// On a valid name only the progress section stays visible, and
									// Statistics.changeNickname receives the trimmed name; the
									// dialog stays open here.
									nicknameProgressContainer
											.setVisibility(View.VISIBLE);
									accountDialogView.findViewById(
											R.id.linearLayout1).setVisibility(
											View.GONE);
									accountDialogView.findViewById(
											R.id.linearLayout2).setVisibility(
											View.GONE);
									accountDialogView.findViewById(
											R.id.linearLayout3).setVisibility(
											View.VISIBLE);
									Statistics.changeNickname(nickname
											.getText().toString().trim(), null);
								}
							}
						}
					});

			customBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(ACCOUNT_DIALOG);

						}
					});

			break;
		case EMAIL_SELECTION:
			inflater = (LayoutInflater) gs
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.email_selection, null);

			// The spinner lists the device account emails from Utils. OK saves the selected entry
			// and dismisses the dialog, and during initialization it also moves on to the main
			// menu.
			final Spinner emailsSpinner = (Spinner) layout
					.findViewById(R.id.email_accounts_list);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, Utils
							.getAccountEmails());
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			emailsSpinner.setAdapter(adapter);
			customBuilder.setTitle("Select Email");
			customBuilder.setContentView(layout);
			customBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Statistics.saveEmail(emailsSpinner
									.getSelectedItem().toString());
							gs.dismissDialog(EMAIL_SELECTION);
							if (screenType == ScreenType.INITIALIZATION)
								CommonGameFunctions.showMenuScreen();
						}
					});

			break;
		}

		customDialog = customBuilder.create();
		dialogIsShowing = true;
		return customDialog;

	}
}
