/*
 * Walks the menu screens of a launched game: Help, About and the network menu, the statistics
 * screen and its tip, the nickname dialog and the server's replies to it, Facebook sign-in, the
 * like-us reward, theme choice and preview, and the email chooser. Each test starts from the main
 * menu through GameDriver and taps sprites, text or fixed points. It then checks the static state
 * that KarataScreen, Statistics, Utils and ThemeFunctions hold, so a screen is identified by
 * KarataScreen.screenType rather than by what is drawn.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnoza.karata.themes.ThemeFunctions;
import com.zalnoza.karata.themes.ThemeThumbnail;

import org.anddev.andengine.entity.IEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		game.close();
	}

	/**
	 * Opens statistics from the account sprite on the main menu, then waits for the screen type to
	 * change rather than asserting it at once.
	 */
	private void openStatistics() {
		game.tap(game.sprite(KarataScreen.mainMenuAccountTextureRegion));
		game.waitFor(() -> KarataScreen.screenType == ScreenType.STATISTICS);
	}

	/**
	 * The statistics tip is a child scene. After a short settle its dismiss sprite is tapped, and
	 * the helper waits until the child scene is gone so that later taps reach the screen beneath.
	 */
	private void dismissTip() {
		game.settle(300);
		game.tap(game.sprite(KarataScreen.tipsDismiss));
		game.waitFor(() -> KarataScreen.scene.getChildScene() == null);
	}

	@Test
	public void helpLeadsToAboutAClassicGameWithTipsAndTheOnlineMenu() {
		game.toMenu();
		game.tap(game.sprite(KarataScreen.mainMenuHelpBackgroundTextureRegion));
		assertEquals(ScreenType.HELP, KarataScreen.screenType);
		game.tap(75, 25); // About
		assertEquals(ScreenType.ABOUT, KarataScreen.screenType);
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);

		game.tap(game.sprite(KarataScreen.mainMenuHelpBackgroundTextureRegion));
		game.tap(615, 449); // Online Game
		assertEquals(ScreenType.NETWORK_MENU, KarataScreen.screenType);
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);

		game.tap(game.sprite(KarataScreen.mainMenuHelpBackgroundTextureRegion));
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);
		game.tap(game.sprite(KarataScreen.mainMenuHelpBackgroundTextureRegion));
		// The Classic Game entry is reached with tapOver on its text, and it also turns on in-game
		// tips.
		game.tapOver(game.text("Classic Game"));
		assertEquals(ScreenType.CLASSIC, KarataScreen.screenType);
		assertTrue(CommonGameFunctions.showInGameTips);
	}

	@Test
	public void statisticsShowTheCountsRankAndPointsWithTheTip() {
		game.toMenu();
		// Counts go under the local keys together with a total: five played, three won and 42
		// points. The expected ": 2" matches five less three, and the rank shows N/A.
		Statistics.saveGamesPlayed(5, "playedLocal", "total");
		Statistics.saveGamesWon(3, "wonLocal", "total");
		Statistics.savePoints(42, "total");
		openStatistics();
		game.text(": 5");
		game.text(": 3");
		game.text(": 2");
		game.text(": N/A");
		game.text(": 42");
		game.text("player");
		assertNotNull(game.sprite(KarataScreen.tipsDismiss));
		dismissTip();

		// the tip shows twice at most
		game.key(KeyEvent.KEYCODE_BACK);
		openStatistics();
		dismissTip();
		game.key(KeyEvent.KEYCODE_BACK);
		openStatistics();
		// On the third visit no tip appears, so after the same settle the scene has no child
		// scene.
		game.settle(300);
		assertNull(KarataScreen.scene.getChildScene());
	}

	@Test
	public void theNicknameDialogChecksTheNameAndSendsTheChange() {
		game.toMenu();
		openStatistics();
		dismissTip();
		// Tapping the nickname opens the account dialog, whose views are read through the static
		// dialog fields KarataScreen keeps.
		game.tap(game.text("player"));
		View dialog = KarataScreen.accountDialogView;
		assertTrue(KarataScreen.customDialog.isShowing());
		EditText name = dialog.findViewById(R.id.nicknameText);
		TextView message = dialog.findViewById(R.id.messageLabel);
		View save = KarataScreen.customDialog.findViewById(R.id.positiveButton);

		// Two letters fall under the minimum of three.
		name.setText("ab");
		save.performClick();
		assertEquals("Nickname should be 3 or more characters", message.getText().toString());
		// "Player" differs from the current "player" only in case and is still refused, so the
		// comparison ignores case.
		name.setText("Player");
		save.performClick();
		assertEquals("Set a different nickname", message.getText().toString());
		// An accepted name swaps the dialog's two layouts and is held in Statistics.newNickname
		// rather than saved as the nickname.
		name.setText("newname");
		save.performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayout3).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals("newname", Statistics.newNickname);

		KarataScreen.customDialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(KarataScreen.customDialog.isShowing());
	}

	@Test
	public void theServersNicknameReplySavesTheNameOrSaysItIsTaken() throws Exception {
		game.toMenu();
		openStatistics();
		dismissTip();
		game.tap(game.text("player"));
		// The first call passes a name with no reply. The second passes an empty name with the
		// server's JSON reply, which plays out the round trip without a server.
		Statistics.changeNickname("taken", null);
		// A reply with an error key shows the taken message and brings back the input layout.
		Statistics.changeNickname("", new JSONObject("{\"error\":\"taken\"}"));
		game.settle(100);
		View dialog = KarataScreen.accountDialogView;
		assertEquals("Nickname Taken", ((TextView) dialog.findViewById(R.id.messageLabel)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.linearLayout3).getVisibility());

		Statistics.changeNickname("freename", null);
		// An empty reply saves the pending name and closes the dialog, and the new name is drawn
		// on screen.
		Statistics.changeNickname("", new JSONObject("{}"));
		game.settle(100);
		assertEquals("freename", Statistics.getNickname());
		assertFalse(KarataScreen.customDialog.isShowing());
		game.text("freename");
	}

	@Test
	public void changingTheNicknameNeedsAConnection() {
		game.toMenu();
		openStatistics();
		dismissTip();
		ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tap shows a toast and opens no dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		game.tap(game.text("player"));
		assertEquals("Internet connection required.", ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void facebookConnectOnTheFirstRunSignsInAndShowsTheMenu() {
		game.launch();
		// Waits both for the menu and for pendingScreen to be cleared before reading the stored
		// session.
		game.tap(game.sprite(KarataScreen.connectButtonTextureRegion));
		game.waitFor(() -> KarataScreen.screenType == ScreenType.MAIN_MENU && KarataScreen.pendingScreen == null);
		assertNotNull(Utils.getAccessToken());
		assertTrue(Utils.getSessionExpiry() > System.currentTimeMillis());
		assertEquals("player", Statistics.getFacebookName());
		assertFalse(Statistics.getFacebookID().isEmpty());
		assertTrue(Utils.getFacebookPromptStatus());

		// Signing in again with a live session and a pending screen shows the already-logged-in
		// toast and still clears pendingScreen.
		KarataScreen.pendingScreen = ScreenType.MAIN_MENU;
		KarataScreen.faceBookSignIn(true);
		game.waitFor(() -> KarataScreen.pendingScreen == null);
		assertEquals("You're already logged in.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookConnectOnStatisticsSignsInThenOpensLeaderboards() {
		game.toMenu();
		openStatistics();
		dismissTip();
		// Link labels are matched with their padding spaces, exactly as drawn.
		game.tapOver(game.text("   Facebook Connect   "));
		game.waitFor(() -> Utils.getAccessToken() != null && KarataScreen.pendingScreen == null);
		// After sign-in the game stays on statistics, where the tip shows again.
		assertEquals(ScreenType.STATISTICS, KarataScreen.screenType);
		dismissTip();
		game.tapOver(game.text("     Leaderboards     "));
		assertEquals(ScreenType.TOPTEN, KarataScreen.screenType);
	}

	@Test
	public void likeUsAddsThirtyPendingPointsOnceAndOpensThePage() {
		game.toMenu();
		openStatistics();
		dismissTip();
		game.tapOver(game.text("Get Points - Like Us!"));
		// Liking adds 30 points under pending_upload and opens the page with an ACTION_VIEW
		// intent.
		assertEquals(30, Statistics.getPoints("pending_upload"));
		Intent page = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Saving the like status afterwards leaves the pending points at 30, so the reward is
		// given once.
		Utils.saveFacebookLikeStatus(true);
		assertEquals(30, Statistics.getPoints("pending_upload"));

		game.key(KeyEvent.KEYCODE_BACK);
		openStatistics();
		dismissTip();
		game.tapOver(game.text("      Customize      "));
		assertEquals(ScreenType.UNLOCKABLES, KarataScreen.screenType);
	}

	/**
	 * Scans the scene's direct children for the scroller item whose theme has the given name and
	 * returns that item's first child as the thumbnail. It returns null when no item matches.
	 */
	private ThemeThumbnail thumbnail(String name) {
		for (IEntity item : GameDriver.children(KarataScreen.scene)) {
			if (item instanceof HorizontalScrollerItem && ((HorizontalScrollerItem) item).theme.name.equals(name))
				return (ThemeThumbnail) item.getChild(0);
		}
		return null;
	}

	@Test
	public void customizeShowsTheThemesAndATapLoadsOne() {
		// a list stored by an earlier version is replaced by the defaults, not added to
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
				.putString("available_themes", "[{\"points\":0,\"name\":\"Default\",\"assetPath\":\"default\",\"fontColor\":\"#fe9900\"}]").commit();
		game.toMenu();
		game.tap(615, 449); // Customize
		assertEquals(ScreenType.UNLOCKABLES, KarataScreen.screenType);
		for (String name : new String[] { "Default", "ULK", "Kenya", "Modern" }) {
			assertNotNull(thumbnail(name));
			game.text(name);
		}
		// Four themes remain, so the stored one-entry list was replaced rather than merged.
		assertEquals(4, ThemeFunctions.getAvailableThemes().length());
		game.settle(700);
		// Once the scroller settles, the active theme's item is scaled to 1.25.
		assertEquals(1.25f, thumbnail("Default").getParent().getScaleX(), 0.01);
		// Tapping a thumbnail makes that theme active, and its name, asset path and font colour
		// follow.
		game.tap(thumbnail("Kenya"));
		assertEquals("Kenya", KarataScreen.theme.name);
		assertEquals("kenya", ThemeFunctions.getActiveTheme().assetPath);
		assertEquals(android.graphics.Color.parseColor("#f7460d"), KarataScreen.themeFont.getColor());
		// After the next settle the 1.25 scale has moved from Default to Kenya.
		game.settle(700);
		assertEquals(1.25f, thumbnail("Kenya").getParent().getScaleX(), 0.01);
		assertEquals(1f, thumbnail("Default").getParent().getScaleX(), 0.01);

		// Preview pauses the game and draws the theme's table sprite. The back button resumes and
		// returns to the theme list with no child scene left.
		game.tapOver(game.text("Preview Theme"));
		assertTrue(KarataScreen.isPaused);
		assertEquals(KarataScreen.theme.table, game.sprite(KarataScreen.theme.table.getTextureRegion()));
		game.settle(400);
		game.tap(game.sprite(KarataScreen.blueBackButton));
		assertFalse(KarataScreen.isPaused);
		assertEquals(ScreenType.UNLOCKABLES, KarataScreen.screenType);
		assertNull(KarataScreen.scene.getChildScene());
	}

	@Test
	public void theEmailDialogSavesTheChosenAccount() {
		game.toMenu();
		// Adds a second account beside the one the driver sets up, so the chooser lists two.
		shadowOf(android.accounts.AccountManager.get(game.activity))
				.addAccount(new android.accounts.Account("second@example.com", "com.google"));
		// The dialog is shown from the UI thread, and settle lets that run before the spinner is
		// read.
		game.activity.runOnUiThread(() -> game.activity.showDialog(KarataScreen.EMAIL_SELECTION));
		game.settle(100);
		Spinner spinner = KarataScreen.customDialog.findViewById(R.id.email_accounts_list);
		assertEquals(2, spinner.getCount());
		// Choosing index 1 and confirming stores that account's address and closes the dialog.
		spinner.setSelection(1);
		KarataScreen.customDialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("second@example.com", Statistics.getEmail());
		assertFalse(KarataScreen.customDialog.isShowing());
	}
}
