/*
 * Keeps the active theme and the list of available themes as JSON strings in the "Preferences"
 * SharedPreferences, and builds the theme picker and a preview table. showThemes adds the four
 * default themes when the list is empty. It then puts one thumbnail per stored theme in a row and
 * calls reorganizeThumbnails to grow them, with the active theme larger. Taps on a ThemeThumbnail
 * save the active theme and call reorganizeThumbnails(true). scrollItems is filled only by
 * showThemes, so showThemes must run before reorganizeThumbnails. The preferences field is fetched
 * again at the start of each accessor.
 */
package com.zalnoza.karata.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.CustomScene;
import com.zalnoza.karata.Deck;
import com.zalnoza.karata.HorizontalScrollerItem;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.LoadingGameScreen;
import com.zalnoza.karata.Statistics;
import com.zalnoza.karata.Utils;
import com.zalnoza.karata.classic.ClassicDroidHand;
import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.classic.ClassicMyHand;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.HorizontalAlign;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFunctions {

	/**
	 * Holds only the latest lookup; every accessor fetches it again before use.
	 */
	static SharedPreferences preferences;
	/**
	 * Replaced for each theme in the showThemes loop, so afterwards it refers to the last
	 * thumbnail's atlas.
	 */
	static BitmapTextureAtlas itemTextureAtlas;
	static TextureRegion thumbnailTextureRegion;
	/**
	 * Column index used to place thumbnails; showThemes resets it to 0 so a rebuilt row starts at
	 * the left again.
	 */
	private static int count = 0;
	/**
	 * Set by showThemes and walked by reorganizeThumbnails; it stays null until showThemes has run
	 * once.
	 */
	private static ArrayList<HorizontalScrollerItem> scrollItems;
	/**
	 * With no stored value the default "{}" has no "name", so the built-in Default theme comes
	 * back. If the string is not valid JSON, or "name" exists but another key is missing, the
	 * JSONException is caught and null is returned.
	 */
	public static Theme getActiveTheme() {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		
		Theme theme = null;
		try {
			JSONObject obj = new JSONObject(preferences.getString("active_theme", "{}"));
			if(obj.has("name"))
				theme = new Theme(obj.getString("name"), obj.getString("assetPath"), obj.getInt("points"), obj.getString("fontColor"));
			else
				theme = new Theme("Default", "default", 0, "#fe9900");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return theme;
		
	}

	public static boolean getThemesClearedStatus() {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("themes_cleared", false);
	}

	public static void setThemesClearedStatus() {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("themes_cleared", true);
		// commit writes synchronously; its boolean result is ignored here.
		editor.commit();
		
	}
	
	/**
	 * Writes the same four keys that getActiveTheme reads back, overwriting the previous active
	 * theme.
	 */
	public static void saveActiveTheme(Theme theme) {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", theme.name);
			obj.put("assetPath", theme.assetPath);
			obj.put("points", theme.points);
			obj.put("fontColor", theme.fontColor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString("active_theme", obj.toString());
		editor.commit();
		
	}

	/**
	 * Appends without checking for an existing entry, so adding the same theme twice stores it
	 * twice. Each call reads and rewrites the whole list.
	 */
	public static void addTheme(Theme theme) {
		
		JSONArray themes = getAvailableThemes();
		JSONObject obj = new JSONObject();
		try {
			
			obj.put("points", theme.points);
			obj.put("name",theme.name);
			obj.put("assetPath",theme.assetPath);
			obj.put("fontColor",theme.fontColor);
			themes.put(obj);
			Utils.Log("Adding theme: "+obj.toString());
			saveAvailableThemes(themes);
			// Reads the list back from preferences so the log shows what was actually stored.
			Utils.Log("Themes: "+getAvailableThemes().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The first call on an install discards whatever "available_themes" holds, stores and returns
	 * an empty array, and sets the flag. Returns null if the stored string is not valid JSON.
	 */
	public static JSONArray getAvailableThemes() {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		JSONArray array = null;
		String arrString = preferences.getString("available_themes", "[]");
		
		// Stored themes are discarded once, the first time this runs
		if(!getThemesClearedStatus()) {
			Utils.Log("Setting themes cleared status");
			// Replaces the value read above so the stale list is not parsed after it has been
			// cleared.
			arrString = "[]";
			saveAvailableThemes(new JSONArray());
			setThemesClearedStatus();
		}
		
		try {
			array = new JSONArray(arrString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Replaces the whole stored list; callers must pass the complete array, not just new entries.
	 */
	public static void saveAvailableThemes(JSONArray themes) {
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("available_themes", themes.toString());
		editor.commit();
		
	}
	
	/**
	 * Only called when the list is empty; a second call would append all four again. Default costs
	 * 0 points and the others cost 100.
	 */
	public static void populateDefaultThemes() {
		Utils.Log("Populating themes");
		Theme theme = new Theme("Default","default", 0, "#fe9900");
		ThemeFunctions.addTheme(theme);
		theme = new Theme("ULK","ulk", 100, "#0EA5F1");
		ThemeFunctions.addTheme(theme);
		theme = new Theme("Kenya","kenya", 100, "#f7460d");
		ThemeFunctions.addTheme(theme);
		theme = new Theme("Modern","modern", 100, "#5d79b3");
		ThemeFunctions.addTheme(theme);
		
	}
	
	public static void showThemes() {
		count =0;
		Sprite title = new Sprite(20, 8, KarataScreen.customizeTitleTextureRegion);
		KarataScreen.scene.attachChild(title);
		
		Text pointsText = new Text(547, 25, KarataScreen.mFontBold40, "Points\n" + Statistics.getPoints("total"));
		KarataScreen.scene.attachChild(pointsText);
		
		// The preview button sits at 198 when the like button is absent, and moves to 380 so it
		// stands beside the like button when that is shown.
		float x = 198f;
		if(!Utils.getFacebookLikeStatus()) {
			Sprite likeButton = new Sprite(20, 421, 320, 51, KarataScreen.mainMenuAccountTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Press dims the button to half alpha and release restores it and acts.
					// Returning true consumes every touch on the area.
					switch(pSceneTouchEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						setAlpha(1.0f);
						// The flag is saved before the page opens, so the next showThemes leaves
						// out the like button and its label.
						Utils.saveFacebookLikeStatus(true);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.facebook.com/pages/Sample-Page/000000000000000"));
						KarataScreen.gs.startActivity(intent);
						break;
					}
					return true;
				}
			};
			KarataScreen.scene.attachChild(likeButton);
			KarataScreen.scene.registerTouchArea(likeButton);
		}
		if(!Utils.getFacebookLikeStatus()) {
			Text likeText = new Text(40, 435, KarataScreen.mFontBold, "Get More Points");
			KarataScreen.scene.attachChild(likeText);
		}
		if(!Utils.getFacebookLikeStatus())
			x = 380f;
		
		Sprite previewButton = new Sprite(x, 421, KarataScreen.mainMenuAccountTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					setAlpha(1.0f);
					ThemeFunctions.previewTheme();
					break;
				}
				return true;
			}
		};
		KarataScreen.scene.attachChild(previewButton);
		KarataScreen.scene.registerTouchArea(previewButton);
		// The label is drawn 30 px right of the button's left edge, over the button.
		Text previewText = new Text(30.0f + x, 435f, KarataScreen.mFontBold, "Preview Theme");
		KarataScreen.scene.attachChild(previewText);
		
		
		
		scrollItems = new ArrayList<HorizontalScrollerItem>();
		// Populate the default themes when none are available
		if(getAvailableThemes().length() == 0) 
			populateDefaultThemes();
		
		// Read again because populateDefaultThemes may just have filled the list.
		JSONArray themes = getAvailableThemes();
		KarataScreen.scene.attachChild(KarataScreen.loadingSprite);
		KarataScreen.loadingSprite.animate(Constants.LOADING_ANIMATION_SPEED);
		for(int i=0;i<themes.length();i++) {
			try {
				JSONObject obj = themes.getJSONObject(i);
			
				Theme theme = new Theme(obj.getString("name"),obj.getString("assetPath"),obj.getInt("points"),obj.getString("fontColor"));

				// Each theme gets its own 256x256 atlas. The thumbnail.png from its asset folder
				// is placed at the origin, and a 155x154 region is cut from that corner.
				itemTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(itemTextureAtlas, KarataScreen.gs, "gfx/themes/"+theme.assetPath+"/thumbnail.png", 0, 0);
				thumbnailTextureRegion = TextureRegionFactory.extractFromTexture(itemTextureAtlas, 0, 0, 155, 154, false);
				KarataScreen.gs.getEngine().getTextureManager().loadTexture(itemTextureAtlas);
				
				
				ThemeThumbnail thumbnail = new ThemeThumbnail(0, 0, thumbnailTextureRegion, theme);
				
				// Items are spaced 157 px apart from x = 40: counts 0, 1, 2, 3 give 40, 197, 354,
				// 511, all at y = 150.
				HorizontalScrollerItem scrollItem = new HorizontalScrollerItem(theme, count*157+40, 150);
				scrollItem.attachChild(thumbnail);
				// The touch area is registered on the thumbnail, so ThemeThumbnail handles the
				// taps rather than the scroll item.
				KarataScreen.scene.registerTouchArea(thumbnail);
				count++;
				
				Text ownedLabel = new Text(10, 175, KarataScreen.gameOverMenuLabelFont, scrollItem.theme.name, HorizontalAlign.CENTER);
				scrollItem.attachChild(ownedLabel);
				
				
				KarataScreen.scene.attachChild(scrollItem);
				// Starts at scale 0 so reorganizeThumbnails can grow it into view. The scale
				// centre at 78,78 is about the middle of the thumbnail.
				scrollItem.setScale(0);
				scrollItem.setScaleCenter(156/2f, 156/2f);
				scrollItems.add(scrollItem);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The loading sprite is shown and removed within this same call, around the synchronous
		// texture loading.
		CustomScene.removeEntity(KarataScreen.loadingSprite);
		reorganizeThumbnails(false);
	}
	/**
	 * Every item animates over 0.5 s to 1.25 if it is the active theme and to 1.0 otherwise. With
	 * fromCurrent false each item starts from 0, which gives the first grow-in. With true each
	 * starts from its current scale, so a new selection shrinks the old one and enlarges the new
	 * one.
	 */
	public static void reorganizeThumbnails(boolean fromCurrent) {
		float scaleFrom = 0.0f, scaleTo;
		Theme theme = ThemeFunctions.getActiveTheme();
		for(HorizontalScrollerItem item : scrollItems) {
			scaleTo = 1.0f;
			// Matching is by name, ignoring case, the same rule ThemeThumbnail uses.
			if(item.theme.name.equalsIgnoreCase(theme.name)) {
				
				scaleTo = 1.25f;
			}
		
			
			if(fromCurrent) {
				scaleFrom = item.getScaleX();
			}
			item.registerEntityModifier(new ScaleModifier(0.5f, scaleFrom, scaleTo));
		}
	}

	/**
	 * Runs only when the game is neither paused nor over. It pauses the game, then builds a sample
	 * table on the pause scene with the current theme's background, table and turn markers, a
	 * fresh deck, and seven cards per hand.
	 */
	public static void previewTheme() {
		if(!KarataScreen.isPaused && !KarataScreen.gameOver) {
			KarataScreen.pauseGame();
			
			KarataScreen.mPauseScene.attachChild(KarataScreen.theme.background);
			KarataScreen.mPauseScene.attachChild(KarataScreen.theme.table);
			// Only x is scaled by X_FACTOR; y stays fixed at 115.
			KarataScreen.theme.table.setPosition(21 * LoadingGameScreen.X_FACTOR, 115);
			KarataScreen.mPauseScene.attachChild(KarataScreen.theme.activeTurnSprite);
			KarataScreen.mPauseScene.attachChild(KarataScreen.theme.inactiveTurnSprite);
			KarataScreen.theme.activeTurnSprite.setPosition(Constants.ACTIVETURN_X, Constants.MYTURN_Y);
			KarataScreen.theme.inactiveTurnSprite.setPosition(Constants.INACTIVETURN_X, Constants.OPPTURN_Y);
			
			KarataScreen.theme.activeTurnSprite.setFlippedVertical(false);
			KarataScreen.theme.inactiveTurnSprite.setFlippedVertical(false);

			// Replaces the shared deck and both hands in ClassicGameFunctions with new objects for
			// the preview.
			KarataScreen.deck = new Deck();
			ClassicGameFunctions.myHand = new ClassicMyHand();
			ClassicGameFunctions.myHand.y = Constants.PLAYER_2_Y;
			ClassicGameFunctions.droidHand = new ClassicDroidHand();
			ClassicGameFunctions.droidHand.y = Constants.PLAYER_1_Y;

			
			CardSprite deckSprite = CommonGameFunctions.getDeck();
			deckSprite.setPosition(Constants.DECK_X, Constants.DECK_Y);
			KarataScreen.mPauseScene.attachChild(deckSprite);

			
			// Draws alternate between the hands, 14 cards in all. The player's cards are shown
			// face up and the droid's face down; every sprite starts at the deck position.
			for (int i = 0; i < 7; i++) {
				Card card = KarataScreen.deck.draw();
				card.show = true;
				CardSprite sprite = CommonGameFunctions.createSpriteFromCard(card, Constants.DECK_X, Constants.DECK_Y);

				KarataScreen.mPauseScene.attachChild(sprite);
				
				ClassicGameFunctions.myHand.spriteList.add(sprite);

				card = KarataScreen.deck.draw();
				card.show = false;
				sprite = CommonGameFunctions.createSpriteFromCard(card, Constants.DECK_X, Constants.DECK_Y);

				KarataScreen.mPauseScene.attachChild(sprite);
				
				ClassicGameFunctions.droidHand.spriteList.add(sprite);

			}
			// Layout runs once, after all seven sprites are in each list.
			ClassicGameFunctions.myHand.reorganizeCards(0);
			ClassicGameFunctions.droidHand.reorganizeCards(0);

			
			
			// Back button
			Sprite backButton = new Sprite(530, 200, 150, 82,
					KarataScreen.blueBackButton) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						setAlpha(1.0f);
						// isPaused is cleared before leaving for the unlockable screen.
						KarataScreen.isPaused = false;
						
						CommonGameFunctions.showUnlockableScreen();
						
						break;
					}
					return true;
				}
			};
			KarataScreen.mPauseScene.attachChild(backButton);
			KarataScreen.mPauseScene.registerTouchArea(backButton);
			KarataScreen.mPauseScene.setScaleCenter(LoadingGameScreen.CAMERA_WIDTH/2, LoadingGameScreen.CAMERA_HEIGHT/2);
			// The scene is set to scale 0 first, so the 0.2 s modifier pops it in from nothing
			// around the camera centre.
			KarataScreen.mPauseScene.setScale(0);
			KarataScreen.mPauseScene.registerEntityModifier(new ScaleModifier(0.2f, 0, 1));
		}
		
	}
	

}
