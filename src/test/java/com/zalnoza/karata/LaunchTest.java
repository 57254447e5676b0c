/*
 * Drives the app's first launch through GameDriver on Robolectric. With a device account, the
 * email is stored and Facebook login comes first; Skip leads to the main menu and Back finishes
 * the activity. Without an account, setup still completes and the stored email stays empty.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		game.close();
	}

	@Test
	public void firstRunSavesEmailPromptsFacebookThenSkipShowsMenu() {
		game.launch();
		assertEquals(ScreenType.FACEBOOKLOGIN, KarataScreen.screenType);
		assertEquals(GameDriver.EMAIL, Statistics.getEmail());

		game.tap(game.text("Skip"));
		game.waitFor(() -> KarataScreen.screenType == ScreenType.MAIN_MENU);
		game.text("player");
		game.text("0 Points");

		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void aFirstRunOnADeviceWithNoAccountFinishesSetup() {
		// launch(false) starts without a device account, as the empty email checked below bears
		// out.
		game.launch(false);
		assertEquals(ScreenType.FACEBOOKLOGIN, KarataScreen.screenType);
		game.waitFor(Utils::getInitialSetupDone);
		assertEquals("", Statistics.getEmail());
	}
}
