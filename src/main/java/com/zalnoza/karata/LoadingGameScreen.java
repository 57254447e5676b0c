/*
 * Base activity that fits a landscape camera to the device, shows a logo while subclass assets
 * load, then switches to the subclass's scene. onLoadEngine sets the static camera size and scale
 * factors that other code reads. onLoadResources loads gfx/kola.png, and onLoadScene shows it and
 * starts AsyncTaskLoader with a callback. That callback's workToDo calls assetsToLoad. Its
 * onComplete makes the scene from onAssetsLoaded current, with the splash as background, and then
 * moves to the menu on that scene's first update.
 */
package com.zalnoza.karata;

import android.util.DisplayMetrics;

import com.localytics.android.LocalyticsSession;
import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class LoadingGameScreen extends BaseGameActivity {

	public static Camera mCamera;
	/**
	 * True when the camera width was widened to fit the screen, false when the height was
	 * stretched instead.
	 */
	public static boolean scaleX = true;
	protected Engine mEngine;
	public static int CAMERA_WIDTH = 720;
	public static int CAMERA_HEIGHT = 480;

	/**
	 * X_FACTOR and Y_FACTOR are the camera size over the 720x480 design size; after onLoadEngine
	 * one of them is 1.
	 */
	public static float X_FACTOR = 1.0f;
	public static float Y_FACTOR = 1.0f;

	private BitmapTextureAtlas karataLogoTexture;
	private TextureRegion karataLogoTextureRegion;
	private Scene mScene;

	private BitmapTextureAtlas kolaLogoTexture;
	private TextureRegion kolaLogoTextureRegion;

	private static Sprite kolaLogoSprite;
	private static Sprite karataLogoSprite;

	@Override
	public Engine onLoadEngine() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float width = displaymetrics.widthPixels;
		float height = displaymetrics.heightPixels;

		// Swaps the sides so width is the longer one, matching the landscape orientation.
		if (height > width) {
			float tempWidth = width;
			width = height;
			height = tempWidth;
		}

		float ourratio = 720f / 480f;

		// A 1280x720 screen (ratio 1.78 > 1.5) gives CAMERA_WIDTH = 1280 * 480 / 720 = 853 after
		// integer division, so X_FACTOR is about 1.185. A 1024x768 screen (1.33) keeps width 720
		// and gives CAMERA_HEIGHT = 768 * 720 / 1024 = 540.
		if (width / height > ourratio) {
			CAMERA_WIDTH = (int) width * 480 / (int) height;
		} else {
			scaleX = false;
			CAMERA_HEIGHT = (int) height * 720 / (int) width;
		}

		X_FACTOR = (float) (CAMERA_WIDTH / 720d);
		Y_FACTOR = (float) (CAMERA_HEIGHT / 480d);

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		mEngine = new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
				CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsSound(true));
		mEngine.disableOrientationSensor(this);

		return mEngine;
	}

	@Override
	public void onLoadResources() {
		BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(false);
		kolaLogoTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(kolaLogoTexture, this, "gfx/kola.png", 0, 0);
		kolaLogoTextureRegion = TextureRegionFactory
				.extractFromTexture(kolaLogoTexture, 0, 0, 720, 480, false);
		mEngine.getTextureManager().loadTexture(kolaLogoTexture);
	}

	@Override
	public Scene onLoadScene() {
		mScene = new Scene();
		// Sized to the camera, so the 720x480 region stretches over a widened or heightened
		// screen.
		kolaLogoSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, kolaLogoTextureRegion);
		mScene.attachChild(kolaLogoSprite);

		BitmapTextureAtlasTextureRegionFactory.setCreateTextureRegionBuffersManaged(false);
		karataLogoTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(karataLogoTexture, this, "gfx/splash.jpg", 0, 0);
		karataLogoTextureRegion = TextureRegionFactory.extractFromTexture(karataLogoTexture, 0, 0, 720,
				480, false);
		mEngine.getTextureManager().loadTexture(karataLogoTexture);
		// Not attached here; it becomes the background of the subclass's scene once loading
		// completes.
		karataLogoSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, karataLogoTextureRegion);

		final IAsyncCallback callback = new IAsyncCallback() {
			@Override
			public void workToDo() {
				assetsToLoad();

			}

			@Override
			public void onComplete() {

				unloadLoadingScene();
				final Scene ref = onAssetsLoaded();
				ref.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f, karataLogoSprite));

				mEngine.setScene(ref);
				// Runs on the scene's first update and then removes itself with
				// clearUpdateHandlers. Its three-second sleep blocks that update, which holds the
				// splash on screen before the menu background and setup run.
				ref.registerUpdateHandler(new IUpdateHandler() {

					@Override
					public void reset() {

					}

					@Override
					public void onUpdate(final float pSecondsElapsed) {

						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							ref.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f,
									KarataScreen.mainMenuBackgroundSprite));
							MainMenuFunctions.loadCommonItems();
							CommonGameFunctions.showMenuScreen();
							ref.clearUpdateHandlers();
						}
						Utils.Log("Scene updated...starting game.");

						ref.setBackground(new SpriteBackground(0.09804f, 0.6274f, 0.8784f,
								KarataScreen.mainMenuBackgroundSprite));
						KarataScreen.setRepeatitiveTasks(KarataScreen.gs.getApplicationContext());
						MainMenuFunctions.loadCommonItems();
						// The first run saves the first account email, if the device has one, and
						// marks setup as done, so later launches skip this branch.
						if (!Utils.getInitialSetupDone()) {
							KarataScreen.screenType = ScreenType.INITIALIZATION;
							ArrayList<String> emails = Utils.getAccountEmails();
							if (!emails.isEmpty())
								Statistics.saveEmail(emails.get(0));
							CommonGameFunctions.onLoadComplete();
							Utils.saveInitialSetupDone(true);
						} else {
							CommonGameFunctions.onLoadComplete();
						}
						ref.clearUpdateHandlers();
					}
				});
			}
		};

		(new AsyncTaskLoader()).execute(callback);
		KarataScreen.localyticsSession = new LocalyticsSession(this.getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		KarataScreen.localyticsSession.open();
		KarataScreen.localyticsSession.upload();
		// Returns the logo scene; onComplete later replaces it through mEngine.setScene.
		return mScene;
	}

	private void unloadLoadingScene() {

	}

	/**
	 * Called from the callback's workToDo to load the subclass's resources.
	 */
	protected abstract void assetsToLoad();

	/**
	 * Builds the scene that is shown after loading, which receives the splash background and the
	 * startup handler.
	 */
	protected abstract Scene onAssetsLoaded();

}
