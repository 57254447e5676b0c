package com.zalnoza.karata;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays KarataScreen as a player would: through touches and keys on the activity. */
public class GameDriver {
	public static final String EMAIL = "player@example.com";
	public ActivityController<KarataScreen> controller;
	public KarataScreen activity;

	/** Starts the game on a device with one Google account and waits for the first screen. */
	public GameDriver launch() {
		return launch(true);
	}

	public GameDriver launch(boolean withAccount) {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		if (withAccount) shadowOf(accounts).addAccount(new Account(EMAIL, "com.google"));
		// Static screen state survives between tests, so it is reset before each launch.
		KarataScreen.screenType = ScreenType.SPLASH;
		// a new process has no Facebook session and no connection yet
		com.facebook.Session.setActiveSession(null);
		// The network flags and queue are static too and would leak from an earlier test.
		NetworkGame.isConnected = NetworkGame.isConnecting = NetworkGame.isWaiting = NetworkGame.isServer = false;
		NetworkGame.messageQueue.clear();
		controller = Robolectric.buildActivity(KarataScreen.class).setup();
		activity = controller.get();
		waitFor(() -> KarataScreen.screenType == ScreenType.FACEBOOKLOGIN
				|| KarataScreen.screenType == ScreenType.MAIN_MENU);
		return this;
	}

	/** Launches, skips the Facebook prompt and waits for the main menu. */
	public GameDriver toMenu() {
		launch();
		tap(text("Skip"));
		waitFor(() -> KarataScreen.screenType == ScreenType.MAIN_MENU);
		return this;
	}

	/** Ends the activity and lets the game's own background threads finish before the next test. */
	public void close() {
		if (controller != null) controller.pause().stop().destroy();
		long end = System.currentTimeMillis() + 5000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Plain new Thread() names its threads Thread-N; only those are joined, leaving named
			// runtime threads alone.
			if (!thread.getName().startsWith("Thread-")) continue;
			try {
				// All joins share one 5-second deadline; the floor of 1 avoids join(0), which
				// waits without limit.
				thread.join(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch cleared.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds rather than hanging the test run.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			// Work posted to the main looper runs only when the test idles it.
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		// One more idle so work posted by the final change also runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the update thread run for a while (animations, queued removals). */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch at camera coordinates, given to the view in its pixels. */
	public void touch(int action, float x, float y) {
		View view = view();
		// Scales camera units to view pixels: a 400-wide view on an 800-wide camera puts x 100 at
		// px 50.
		float px = x * view.getWidth() / LoadingGameScreen.mCamera.getWidth();
		float py = y * view.getHeight() / LoadingGameScreen.mCamera.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a shape as it stands on screen, once it takes touches. */
	public void tap(Shape shape) {
		// A shape can show before it is registered for touches; tapping earlier would miss it.
		waitFor(() -> KarataScreen.scene.getTouchAreas().contains(shape) || KarataScreen.scene.getChildScene() != null
				&& KarataScreen.scene.getChildScene().getTouchAreas().contains(shape));
		float[] point = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		tap(point[0], point[1]);
	}

	/** Taps the middle of a shape that shows over a touch area, such as a button's label. */
	public void tapOver(Shape shape) {
		// No wait for a touch area here, since the label itself never is one.
		float[] point = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		tap(point[0], point[1]);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The children as they are now, while the game's threads may be changing them. */
	static List<IEntity> children(IEntity root) {
		List<IEntity> children = new ArrayList<IEntity>();
		try {
			// Counting and reading are separate steps, so a child removed in between throws; what
			// was read so far is returned.
			for (int i = 0; i < root.getChildCount(); i++) children.add(root.getChild(i));
		} catch (IndexOutOfBoundsException e) {
			// a child went meanwhile
		}
		return children;
	}

	/** The card on the table, as the rules read it; nulls for an empty table. */
	static void table(Value value, Color color) {
		KarataScreen.valueOnTable = value;
		KarataScreen.colorOnTable = color;
	}

	/** The deck: the face-down card sprite with no card. */
	public static CardSprite deck() {
		for (IEntity child : children(KarataScreen.scene))
			if (child instanceof CardSprite && ((CardSprite) child).card == null) return (CardSprite) child;
		return null;
	}

	/** The text shape showing exactly this text in the entity tree, or null. */
	public static Text findText(IEntity root, String text) {
		if (root instanceof Text && text.equals(((Text) root).getText())) return (Text) root;
		for (IEntity child : children(root)) {
			Text found = findText(child, text);
			if (found != null) return found;
		}
		return null;
	}

	/** The sprite drawing this region in the entity tree, or null. */
	public static Sprite findSprite(IEntity root, TextureRegion region) {
		if (root instanceof Sprite && ((Sprite) root).getTextureRegion() == region) return (Sprite) root;
		for (IEntity child : children(root)) {
			Sprite found = findSprite(child, region);
			if (found != null) return found;
		}
		return null;
	}

	/** The sprite drawing this region on the pause scene if one shows, else on the game scene. */
	public Sprite sprite(TextureRegion region) {
		// A one-slot array, since the lambda can only capture effectively final locals.
		Sprite[] found = new Sprite[1];
		waitFor(() -> {
			Scene child = KarataScreen.scene.getChildScene();
			// The pause scene is searched first, so a button on it wins over a sprite with the
			// same region beneath.
			found[0] = child == null ? null : findSprite(child, region);
			if (found[0] == null) found[0] = findSprite(KarataScreen.scene, region);
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for a text shape showing exactly this text on the game scene or the pause scene. */
	public Text text(String text) {
		Text[] found = new Text[1];
		waitFor(() -> {
			Scene scene = KarataScreen.scene;
			found[0] = findText(scene, text);
			if (found[0] == null && scene.getChildScene() != null) found[0] = findText(scene.getChildScene(), text);
			return found[0] != null;
		});
		return found[0];
	}
}
