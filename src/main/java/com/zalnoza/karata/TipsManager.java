/*
 * Defines the tips the game can show, each cut from one texture atlas, and shows one at a time
 * over the game's pause scene. loadResources must run before getTip or showTip, because both
 * search the tips list it fills. showTip first checks game state, a limit on games played and a
 * display count kept per tip in shared preferences. It then pauses the game, builds the overlay
 * and zooms it in. The dismiss button's touch calls dismissTip, which shrinks the scene back out
 * and then clears the child scene. The public tipShowing flag tracks whether an overlay is up.
 */
package com.zalnoza.karata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

public class TipsManager {
	/**
	 * Filled by loadResources in the order tips are added; getTip returns the first name match
	 * from this list.
	 */
	public ArrayList<Tip> tips;
	private BitmapTextureAtlas tipsAtlas;
	/**
	 * Reassigned by every preference read, so it keeps no state between calls.
	 */
	private SharedPreferences preferences;
	/**
	 * Set to true when showTip builds an overlay, and back to false in dismissTip.
	 */
	public boolean tipShowing = false;
	
	public TipsManager(BitmapTextureAtlas tipsAtlas) {
		this.tipsAtlas = tipsAtlas;
		tips = new ArrayList<Tip>();
	}
	
	/**
	 * Each tip's image is a rectangle of the atlas, given as x, y, width and height in pixels.
	 * show is the most times the tip may appear, and showTip compares it with the stored count.
	 * posX and posY place the tip sprite on the pause scene.
	 */
	public void loadResources() {
		TextureRegion textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 2, 81, 266, 51, false);
		Tip tip = new Tip("toggle_online_status", textureRegion);
		// With show set to 2, this tip passes the count check on at most two showings, because the
		// count persists in preferences across runs.
		tip.posX = 6; tip.posY = 60; tip.show = 2;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 3, 133, 234, 51, false);
		tip = new Tip("tap_to_play", textureRegion);
		tip.posX = 150; tip.posY = 323; tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 3, 187, 366, 51, false);
		tip = new Tip("tap_to_pick", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 5, 242, 475, 51, false);
		tip = new Tip("you_forfeit", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 5, 293, 344, 51, false);
		tip = new Tip("tap_table", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 5, 345, 383, 51, false);
		tip = new Tip("use_an_ace", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 607, 362, 396, 51, false);
		tip = new Tip("use_a_power_ace", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 392, 421, 296, 71, false);
		tip = new Tip("use_pick_two", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 5, 395, 260, 71, false);
		tip = new Tip("use_power_cards", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 351, 23, 390, 93, false);
		tip = new Tip("cutter_tip", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 354, 116, 176, 51, false);
		tip = new Tip("select_a_card", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 396, 293, 420, 51, false);
		tip = new Tip("stringing_cards", textureRegion); tip.show = 99999;
		tips.add(tip);
		
		textureRegion = TextureRegionFactory.extractFromTexture(tipsAtlas, 381, 187, 199, 51, false);
		tip = new Tip("tap_to_change", textureRegion); tip.show = 2;
		tip.posX = 300; tip.posY = 30;
		tips.add(tip);
	}
	
	/**
	 * Compares names ignoring case, so "TAP_TO_PLAY" finds tap_to_play. Returns null when no tip
	 * matches, which showTip treats as nothing to show.
	 */
	public Tip getTip(String name) {
		Tip tip = null;
		for (Tip t : tips) {
			if (t.name.equalsIgnoreCase(name)) {
				tip = t;
				break;
			}
		}
		return tip;
	}
	
	public void showTip(String name, float circlePosX, float circlePosY) {
		Utils.Log("Showing tip");
		// Tips named here pass the in-game tips check below, whatever that flag holds.
		final ArrayList<String> exceptions = new ArrayList<String>();
		exceptions.add("toggle_online_status");
		exceptions.add("tap_to_change");
		
		// No overlay is built while the game is already paused or after it has ended.
		if (KarataScreen.isPaused || KarataScreen.gameOver) return;
		
		CommonGameFunctions.showInGameTips = false;
		
		if (!CommonGameFunctions.showInGameTips && !exceptions.contains(name)) return;
		if (CommonGameFunctions.consecutiveGamesPlayed >= 4) return; // Only show tips during the first four consecutive games
			
		final Tip tip = getTip(name);		
		if (tip == null) return;
		
		// The stored count is compared before any overlay work is done. A tip with show 2 and a
		// stored count of 2 returns here.
		int timesShown = getTimesShown(name);
		if (timesShown >= tip.show)
			return;
		
		tipShowing = true;
		KarataScreen.pauseGame();
		
		Sprite fadedBackground = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(fadedBackground);
		fadedBackground.setAlpha(.5f);
		
		Sprite tipsCircle = new Sprite(circlePosX, circlePosY, KarataScreen.tipsCircleTextureRegion);
		KarataScreen.mPauseScene.attachChild(tipsCircle);
		
		Sprite tipSprite = new Sprite(tip.posX, tip.posY, tip.textureRegion);
		KarataScreen.mPauseScene.attachChild(tipSprite);
		
		// Touch-down dims the button to half alpha. Touch-up restores full alpha and calls
		// dismissTip. Returning true consumes every event on this button.
		Sprite dismiss = new Sprite(600, 400, KarataScreen.tipsDismiss) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					dismissTip();
					break;
				}
					
				return true;
			};
		};
		KarataScreen.mPauseScene.attachChild(dismiss);
		// Without this registration the button would receive no touch events.
		KarataScreen.mPauseScene.registerTouchArea(dismiss);
		
		KarataScreen.mPauseScene.setScaleCenter(LoadingGameScreen.CAMERA_WIDTH / 2, LoadingGameScreen.CAMERA_HEIGHT / 2);
		// The scene starts at scale 0 about the camera centre, and the modifier grows it to full
		// size over 0.2 seconds.
		KarataScreen.mPauseScene.setScale(0);
		KarataScreen.mPauseScene.registerEntityModifier(new ScaleModifier(.2f, 0, 1));
		// The count is raised only after the overlay is fully built, so none of the early returns
		// above counts as a showing.
		incrementTimesShown(name);
	}
	
	/**
	 * Runs from the dismiss button's touch-up. The flags are cleared at once, but the child scene
	 * is removed only when the 0.2-second shrink finishes, so the tip stays visible while it
	 * shrinks.
	 */
	public void dismissTip() {
		KarataScreen.isPaused = false;
		tipShowing = false;
		
		KarataScreen.mPauseScene.registerEntityModifier(
            new ScaleModifier(.2f, 1, 0, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(
                                    IModifier<IEntity> pModifier,
                                    IEntity pItem) {
                    }
    
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier,
                                    IEntity pItem) {
                            KarataScreen.scene.clearChildScene();
                    }
            }));
	}
	
	/**
	 * The key is "tips_" plus the name exactly as passed, so this lookup is case-sensitive, unlike
	 * getTip. A tip that was never shown reads 0.
	 */
	public int getTimesShown(String name) {
		preferences = KarataScreen.gs.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt("tips_" + name, 0);
	}
	
	/**
	 * Reads the current count and writes it back plus one. commit writes synchronously before
	 * returning.
	 */
	public void incrementTimesShown(String name) {
		preferences = KarataScreen.gs.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tips_" + name, getTimesShown(name) + 1);
		editor.commit();
	}
}
