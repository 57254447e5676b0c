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

import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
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
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account(EMAIL, "com.google"));
		KarataScreen.screenType = ScreenType.SPLASH;
		controller = Robolectric.buildActivity(KarataScreen.class).setup();
		activity = controller.get();
		waitFor(() -> KarataScreen.screenType == ScreenType.FACEBOOKLOGIN
				|| KarataScreen.screenType == ScreenType.MAIN_MENU);
		return this;
	}

	public void close() {
		if (controller != null) controller.pause().stop().destroy();
	}

	public void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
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

	/** Taps the middle of a shape as it stands on screen. */
	public void tap(Shape shape) {
		float[] point = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		tap(point[0], point[1]);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The text shape showing exactly this text in the entity tree, or null. */
	public static Text findText(IEntity root, String text) {
		if (root instanceof Text && text.equals(((Text) root).getText())) return (Text) root;
		for (int i = 0; i < root.getChildCount(); i++) {
			Text found = findText(root.getChild(i), text);
			if (found != null) return found;
		}
		return null;
	}

	public Text text(String text) {
		Scene scene = KarataScreen.scene;
		Text found = findText(scene, text);
		if (found == null && scene.getChildScene() != null) found = findText(scene.getChildScene(), text);
		assertTrue("no text \"" + text + "\" on screen", found != null);
		return found;
	}
}
