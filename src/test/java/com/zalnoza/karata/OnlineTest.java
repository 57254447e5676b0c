/*
 * Plays the online game end to end against a local GameServer on the port of Constants.SERVER_URL,
 * with a Rival client as the other player. The game is driven through GameDriver. The rival sends
 * JSON with say and reads what the game sent with await, keyed by the same action numbers. Each
 * test is a scripted exchange of deals, plays, draws, turn passes, pauses, exits and replays,
 * checked against the static state in KarataScreen, NetworkGame, NetworkGameFunctions and
 * Statistics.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.KeyEvent;

import com.zalnoza.karata.network.NetworkGameFunctions;

import gameserver.GameServer;

import java.net.URI;

import org.anddev.andengine.entity.sprite.Sprite;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private final GameDriver game = new GameDriver();
	private GameServer server;
	/**
	 * Set by bothOnline or by a test itself; tearDown closes it only when it was set.
	 */
	private Rival rival;

	@Before
	public void startServer() throws Exception {
		// The port comes from the app's own server URL so that the game connects here. The short
		// sleep gives the server time to start before a test opens connections.
		server = new GameServer(new URI(Constants.SERVER_URL).getPort());
		server.start();
		Thread.sleep(300);
	}

	@After
	public void tearDown() throws Exception {
		game.close();
		if (rival != null) rival.closeBlocking();
		server.stop(1000);
	}

	/** The rival comes online and the game shows its main menu, connected. */
	private void bothOnline() throws Exception {
		rival = new Rival("rival");
		game.toMenu();
		game.waitFor(() -> NetworkGame.isConnected);
		rival.opponent = "player";
	}

	@Test
	public void presenceFollowsTheGameAndTheServersTotalsAreShown() throws Exception {
		// Messages 26 are read until their players count reaches 2, meaning the server sees both
		// clients; the rank the server sends is then awaited.
		bothOnline();
		while (rival.await(26).getInt("players") != 2) continue;
		game.waitFor(() -> Statistics.getRank() != -1);
		game.settle(500);
		// After the account screen is opened and left, the pending results are gone from
		// pending_upload: the menu shows 20 points, pending points drop to 0, the total won
		// becomes 1 and the rank is 1.
		Statistics.savePoints(20, "pending_upload");
		Statistics.saveGamesPlayed(1, "playedLocal", "pending_upload");
		Statistics.saveGamesWon(1, "wonLocal", "pending_upload");
		game.tap(game.sprite(KarataScreen.mainMenuAccountTextureRegion));
		game.key(KeyEvent.KEYCODE_BACK);
		game.text("20 Points");
		assertEquals(0, Statistics.getPoints("pending_upload"));
		assertEquals(1, Statistics.getGamesWon("wonLocal", "total"));
		assertEquals(1, Statistics.getRank());
		game.tap(game.sprite(KarataScreen.mainMenuAccountTextureRegion));
		game.text(": 20");
		game.text(": 1");
		game.key(KeyEvent.KEYCODE_BACK);

		// Pausing the activity drops the server's count to 1, and resuming brings it back to 2.
		game.controller.pause();
		while (rival.await(26).getInt("players") != 1) continue;
		game.controller.resume();
		while (rival.await(26).getInt("players") != 2) continue;
	}

	@Test
	public void theListsComeFromTheServerAndAreKeptForOfflineUse() throws Exception {
		game.toMenu();
		game.waitFor(() -> NetworkGame.isConnected);
		// Before the rival joins, Multiplayer opens on the no-players message.
		game.tap(game.sprite(KarataScreen.mainMenuMultiplayerTextureRegion));
		game.text("What!! No Players Online");

		rival = new Rival("rival");
		// the list is asked on the game's own connection: only once the server has the rival online
		while (rival.await(26).getInt("players") != 2) continue;
		game.tapOver(game.text("Online Players"));
		game.text("rival");
		// The list holds the rival but not the game's own nickname.
		assertNull(GameDriver.findText(KarataScreen.scroller, "player"));

		game.tapOver(game.text("Weekly Top 10"));
		// Each leaderboard is kept for offline use once fetched, which the waits read back through
		// Utils.
		game.waitFor(() -> Utils.getOfflineLeaderboard(LeaderboardType.TOP_10).contains("rival"));
		game.text("player");
		game.tapOver(game.text("Leaderboards"));
		game.waitFor(() -> Utils.getOfflineLeaderboard(LeaderboardType.ALL_TIME).contains("rival"));

		// With the server stopped, Top 10 still opens and shows the rival from the stored copy.
		server.stop(1000);
		game.key(KeyEvent.KEYCODE_BACK);
		game.tapOver(game.text("Weekly Top 10"));
		assertEquals(ScreenType.TOPTEN, KarataScreen.screenType);
		game.text("rival");

		ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a network, Multiplayer shows a toast and the main menu stays.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		game.key(KeyEvent.KEYCODE_BACK);
		game.tap(game.sprite(KarataScreen.mainMenuMultiplayerTextureRegion));
		assertEquals("Internet connection required.", ShadowToast.getTextOfLatestToast());
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);
	}

	@Test
	public void tappingAPlayerSendsAGameRequestAndExitAbortsIt() throws Exception {
		bothOnline();
		// While the request waits a message shows. Pressing Exit sends action 10 to the rival and
		// returns to the network menu with no child scene.
		assertEquals("player", askRival().getString("nickname"));
		game.text("Waiting for rival");
		pressExit();
		rival.await(10);
		assertEquals(ScreenType.NETWORK_MENU, KarataScreen.screenType);
		assertNull(KarataScreen.scene.getChildScene());
		// no longer waiting: the next challenge is shown
		challenge();
	}

	/** The game opens Multiplayer and taps the rival in the players list; the rival's request. */
	private JSONObject askRival() throws Exception {
		game.tap(game.sprite(KarataScreen.mainMenuMultiplayerTextureRegion));
		game.text("rival");
		game.tap(300, 120);
		return rival.await(19);
	}

	/** Exit acts as soon as it is pressed; the finger then leaves where no button is. */
	private void pressExit() {
		Sprite exit = game.sprite(KarataScreen.fancyExitTextureRegion);
		game.settle(100);
		game.touch(MotionEvent.ACTION_DOWN, exit.getX() + 60, exit.getY() + 10);
		game.touch(MotionEvent.ACTION_UP, 700, 20);
	}

	private void challenge() throws Exception {
		// The rival sends action 19, the same number the game sends when it asks the rival, so a
		// request reads alike from either side.
		rival.say(new JSONObject().put("serverAction", 4).put("action", 19));
		game.text("     rival would like to \nchallenge you in a game\n\n      Do you accept?");
	}

	@Test
	public void aChallengeCanBeDeclinedOrAcceptedAndTheAcceptingSideDeals() throws Exception {
		bothOnline();
		challenge();
		// Declining sends action 21 with the game's nickname and leaves the game unpaused.
		game.tap(game.sprite(KarataScreen.declineTextureRegion));
		assertEquals("player", rival.await(21).getString("nickname"));
		assertFalse(KarataScreen.isPaused);

		challenge();
		// Accepting makes the game the host. It deals four cards each in action 2 and takes the
		// first turn.
		game.tap(game.sprite(KarataScreen.acceptTextureRegion));
		JSONObject deal = rival.await(2);
		assertEquals(4, deal.getJSONArray("remoteGuy").length());
		assertEquals(4, deal.getJSONArray("localGuy").length());
		assertEquals(ScreenType.MULTIPLAYER, KarataScreen.screenType);
		assertTrue(NetworkGame.isServer);
		// In a deal, remoteGuy holds the sender's own hand and localGuy the receiver's; rivalDeals
		// sends them the same way round.
		assertEquals(deal.getJSONArray("remoteGuy").getString(0), NetworkGameFunctions.myHand.spriteList.get(0).card.toString());
		assertEquals(Turn.MYTURN, KarataScreen.turn);
	}

	/** The game asks the rival from the players list; the rival deals: its own cards and ours. */
	private void rivalDeals(String[] rivals, String[] mine) throws Exception {
		bothOnline();
		askRival();
		rival.say(new JSONObject().put("serverAction", 4).put("action", 2)
				.put("remoteGuy", new JSONArray(rivals)).put("localGuy", new JSONArray(mine)));
		// The deal counts as done once the multiplayer screen is up and the game's hand holds as
		// many sprites as cards were sent to it.
		game.waitFor(() -> KarataScreen.screenType == ScreenType.MULTIPLAYER && NetworkGameFunctions.myHand != null
				&& NetworkGameFunctions.myHand.spriteList.size() == mine.length);
		game.settle(1200);
	}

	/**
	 * Finds the game's own sprite for a card, or null when that card is not in its hand.
	 */
	private CardSprite mine(Card card) {
		for (CardSprite sprite : NetworkGameFunctions.myHand.spriteList) if (sprite.card == card) return sprite;
		return null;
	}

	/**
	 * The last sprite in the scene's list is taken as the table's top card.
	 */
	private Card top() {
		return KarataScreen.scene.spriteList.get(KarataScreen.scene.spriteList.size() - 1).card;
	}

	@Test
	public void theJoiningSideRebuildsTheDealAndPlaysReachBothWays() throws Exception {
		rivalDeals(new String[] { "FOUR_CLUB", "NINE_CLUB", "SIX_SPADE", "SEVEN_SPADE" },
				new String[] { "FIVE_CLUB", "SIX_HEART", "ACE_SPADE", "TEN_DIAMOND" });
		assertFalse(NetworkGame.isServer);
		assertEquals(Turn.REMOTEPLAYER, KarataScreen.turn);
		assertEquals(4, NetworkGameFunctions.remoteHand.spriteList.size());
		// Cards dealt to either side leave the deck.
		assertFalse(KarataScreen.deck.cardList.contains(Card.FOUR_CLUB));

		// Action 3 plays a card: it lands on top, the rival's hand shrinks to 3 and the turn
		// passes to the game.
		rival.say(new JSONObject().put("action", 3).put("card", "FOUR_CLUB"));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		assertEquals(Card.FOUR_CLUB, top());
		assertEquals(3, NetworkGameFunctions.remoteHand.spriteList.size());

		game.tap(mine(Card.FIVE_CLUB));
		// The game's play goes out as action 3 followed by action 5, after which it is the rival's
		// turn.
		assertEquals("FIVE_CLUB", rival.await(3).getString("card"));
		rival.await(5);
		assertEquals(Turn.REMOTEPLAYER, KarataScreen.turn);

		// The rival draws the deck's first card with action 4 and ends its turn with 5. The card
		// moves from the deck to its hand, which is back to four.
		Card picked = KarataScreen.deck.cardList.get(0);
		rival.say(new JSONObject().put("action", 4).put("card", picked.toString()));
		rival.say(new JSONObject().put("action", 5));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		assertEquals(4, NetworkGameFunctions.remoteHand.spriteList.size());
		assertFalse(KarataScreen.deck.cardList.contains(picked));

		game.settle(700);
		// Tapping the deck draws for the game, which is sent as action 4 with the drawn card, then
		// 5.
		game.tap(GameDriver.deck());
		Card drawn = Card.valueOf(rival.await(4).getString("card"));
		rival.await(5);
		assertTrue(mine(drawn) != null);

		rival.say(new JSONObject().put("action", 5));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		game.settle(700);
		game.tap(mine(Card.ACE_SPADE));
		game.settle(700);
		// The ace opens the suit choice, and the chosen suit goes out with the card in its color
		// field.
		game.tap(AskingTextures.askSprites.get(2)); // hearts
		JSONObject ace = rival.await(3);
		assertEquals("ACE_SPADE", ace.getString("card"));
		assertEquals("HEART", ace.getString("color"));
		assertEquals(Turn.REMOTEPLAYER, KarataScreen.turn);
	}

	@Test
	public void missilesAnsweredWithAMissileAddUpAndPlaysLandOnTheTable() throws Exception {
		rivalDeals(new String[] { "TWO_CLUB", "THREE_CLUB", "SIX_SPADE" },
				new String[] { "TWO_HEART", "SIX_HEART", "TEN_DIAMOND" });
		rival.say(new JSONObject().put("action", 3).put("card", "TWO_CLUB"));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// The rival's two leaves two missiles pending on the game.
		assertEquals(2, NetworkGameFunctions.myHand.pendingMissles);

		CardSprite two = mine(Card.TWO_HEART);
		game.tap(two);
		assertEquals("TWO_HEART", rival.await(3).getString("card"));
		game.settle(700);
		// it lands on its mark, then drifts up to 20 px
		assertEquals((KarataScreen.table.getY() + KarataScreen.table.getHeight()) / 1.5f, two.getY(), 20);
		// the rival answers with its three: my two and the two pending on me come back with it
		rival.say(new JSONObject().put("action", 3).put("card", "THREE_CLUB"));
		// Pending grows to 7: the 2 already pending, plus 2 from TWO_HEART, plus the rival's 3.
		game.waitFor(() -> NetworkGameFunctions.myHand.pendingMissles == 7);
	}

	@Test
	public void remotePauseDeckResetKickbackAndExitChangeTheTable() throws Exception {
		rivalDeals(new String[] { "FOUR_CLUB", "NINE_CLUB", "SIX_SPADE", "SEVEN_SPADE" },
				new String[] { "FIVE_CLUB", "SIX_HEART", "ACE_SPADE", "TEN_DIAMOND" });
		rival.say(new JSONObject().put("action", 3).put("card", "FOUR_CLUB"));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);

		// Action 9 pauses from the rival's side and action 8 resumes; the wait also needs the
		// pause scene gone.
		rival.say(new JSONObject().put("action", 9));
		game.text("Game paused by rival");
		assertTrue(KarataScreen.isPaused);
		rival.say(new JSONObject().put("action", 8));
		game.waitFor(() -> !KarataScreen.isPaused && KarataScreen.scene.getChildScene() == null);

		// Action 7 carries cards returned to the deck, which leaves the table empty.
		rival.say(new JSONObject().put("action", 7).put("cards", new JSONArray(new String[] { "FOUR_CLUB" })));
		game.waitFor(() -> KarataScreen.deck.cardList.contains(Card.FOUR_CLUB));
		assertTrue(KarataScreen.scene.spriteList.isEmpty());

		// Action 34 sets the kick-back flag.
		rival.say(new JSONObject().put("action", 34).put("isKickback", true));
		game.waitFor(() -> NetworkGameFunctions.isKickBack);

		// The game's own pause and resume buttons send 9 and 8 to the rival.
		game.tap(game.sprite(KarataScreen.theme.pauseButtonTextureRegion));
		rival.await(9);
		game.settle(400);
		game.tap(game.sprite(KarataScreen.resumeTextureRegion));
		rival.await(8);

		game.settle(400);
		// Action 10 shows that the rival exited, and Exit then returns the game to the network
		// menu.
		rival.say(new JSONObject().put("action", 10));
		game.text("Game exited by rival");
		pressExit();
		assertEquals(ScreenType.NETWORK_MENU, KarataScreen.screenType);
	}

	@Test
	public void afterGameOverTheJoiningSideAsksForAReplayAndTheHostDealsAgain() throws Exception {
		// One card each: the rival passes with action 5, and the game's last card ends the game as
		// a win counted under wonOnline.
		rivalDeals(new String[] { "FOUR_CLUB" }, new String[] { "FIVE_HEART" });
		rival.say(new JSONObject().put("action", 5));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		game.settle(700);
		game.tap(mine(Card.FIVE_HEART));
		assertTrue(KarataScreen.gameOver);
		assertEquals(1, Statistics.getGamesWon("wonOnline", "total"));
		game.settle(700);
		// On the joining side, Replay sends action 20 and then waits for the host.
		game.tap(game.sprite(KarataScreen.replayTextureRegion));
		rival.await(20);
		game.text("Waiting for rival");
	}

	@Test
	public void theHostDealsAgainWhenAReplayIsAskedAfterGameOver() throws Exception {
		bothOnline();
		challenge();
		game.tap(game.sprite(KarataScreen.acceptTextureRegion));
		rival.await(2);
		// the rival is left with a plain four and plays it: the host loses
		for (CardSprite sprite : NetworkGameFunctions.remoteHand.spriteList) KarataScreen.removeCard(sprite);
		// The sprites come off the scene before the list is cleared, and the deck then supplies a
		// four for the remote hand to hold.
		NetworkGameFunctions.remoteHand.spriteList.clear();
		Card four = KarataScreen.deck.drawSpecial(Value.FOUR, null);
		NetworkGameFunctions.remoteHand.take(four, false);
		rival.say(new JSONObject().put("action", 3).put("card", four.toString()));
		// One online game is counted with no win, so the rival's last card ended the game against
		// the host.
		game.waitFor(() -> Statistics.getGamesPlayed("playedOnline", "total") == 1);
		assertTrue(KarataScreen.gameOver);
		assertEquals(0, Statistics.getGamesWon("wonOnline", "total"));
		// When the rival asks for a replay with 20, the host deals again, four cards to the rival.
		rival.say(new JSONObject().put("action", 20));
		assertTrue(rival.await(2).getJSONArray("remoteGuy").length() == 4);
	}
}
