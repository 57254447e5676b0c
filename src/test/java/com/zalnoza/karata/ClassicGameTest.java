/*
 * Plays classic games against the droid through GameDriver, tapping sprites and pressing keys as a
 * player would. Before each test the game goes from the main menu into a dealt classic game and
 * waits for my turn. Most tests then call give to replace both hands with chosen cards on an empty
 * table, so the droid's reply depends on those cards alone. play lets the cards settle and then
 * taps one. Assertions read the static state on KarataScreen and ClassicGameFunctions: the table's
 * top card, the turn, pending missiles, asks, kickbacks and saved statistics.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.classic.ClassicHand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {
	private final GameDriver game = new GameDriver();

	@Before
	public void startClassic() {
		game.toMenu();
		game.tap(game.sprite(KarataScreen.mainMenuClassicTextureRegion));
		// a droid that opens may end on a kickback, which I answer with a card only and may not draw
		game.waitFor(() -> KarataScreen.screenType == ScreenType.CLASSIC && ClassicGameFunctions.myHand != null
				&& KarataScreen.turn == Turn.MYTURN
				&& (ClassicGameFunctions.myHand.hasPendingPlay || ClassicGameFunctions.isKickBack));
		// Lets the dealing and any opening move by the droid finish animating before a test reads
		// hands or positions.
		game.settle(1200);
	}

	@After
	public void tearDown() {
		game.close();
	}

	/**
	 * Replaces a hand with these cards, taken out of the deck, on an empty table, on my turn; what
	 * the droid's opening left (missiles, a chain, a kickback) goes too.
	 */
	void give(ClassicHand hand, boolean mine, Card... cards) {
		// Both the hand's sprites and the table's sprites leave the scene before their lists are
		// cleared, so no stale card stays drawn or touchable.
		for (CardSprite sprite : hand.spriteList) KarataScreen.removeCard(sprite);
		for (CardSprite sprite : KarataScreen.scene.spriteList) KarataScreen.removeCard(sprite);
		hand.spriteList.clear();
		KarataScreen.scene.spriteList.clear();
		game.settle(100); // the removals run on the update thread
		// Null value and suit make an empty table, on which any card may open, except that the
		// droid may not open with a joker.
		GameDriver.table(null, null);
		ClassicGameFunctions.isKickBack = hand.canKickBack = false;
		hand.pendingMissles = hand.chainLength = 0;
		hand.hasPendingPlay = mine;
		for (Card card : cards) {
			KarataScreen.deck.remove(card);
			// show and dragable live on the shared enum constant, so a card given to the droid is
			// face down and cannot be dragged in any hand.
			card.show = mine;
			card.dragable = mine;
			hand.take(card, false);
		}
		hand.reorganizeCards(0);
	}

	/**
	 * The cards dealt to the droid: those it holds and those it played, less the one it draws when
	 * it cannot follow its opening top-up.
	 */
	private static int dealtToTheDroid() {
		// Example: the droid is dealt 4, opens with one card and then draws. It now holds 4 and
		// the table holds 1, and 4 + 1 - 1 gives back the 4 dealt.
		int drawn = ClassicGameFunctions.droidHand.hasPicked ? 1 : 0;
		return ClassicGameFunctions.droidHand.spriteList.size() + KarataScreen.scene.spriteList.size() - drawn;
	}

	private CardSprite inHand(Card card) {
		// Returns null once the card has left my hand, which is how tests tell a played card from
		// a refused one.
		for (CardSprite sprite : ClassicGameFunctions.myHand.spriteList) if (sprite.card == card) return sprite;
		return null;
	}

	private void play(Card card) {
		// lets the dealt cards reach their places first
		game.settle(700);
		game.tap(inHand(card));
	}

	@Test
	public void classicDealsFourEachAndTheDroidPlaysOnItsTurn() {
		assertEquals(ScreenType.CLASSIC, KarataScreen.screenType);
		assertNotNull(GameDriver.deck());
		assertEquals(4, ClassicGameFunctions.myHand.spriteList.size());
		// the droid may have opened, and drawn after a top-up it could not follow
		assertEquals(4, dealtToTheDroid());
		for (CardSprite sprite : ClassicGameFunctions.myHand.spriteList) assertTrue(sprite.card.show);
		for (CardSprite sprite : ClassicGameFunctions.droidHand.spriteList) assertFalse(sprite.card.show);

		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB, Card.NINE_HEART);
		give(ClassicGameFunctions.droidHand, false, Card.FIVE_CLUB, Card.SIX_SPADE);
		play(Card.FOUR_CLUB);
		// the droid answers with its club and hands the turn back
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// The top of the table is the last sprite in the scene's list.
		assertEquals(Card.FIVE_CLUB, KarataScreen.scene.spriteList.get(KarataScreen.scene.spriteList.size() - 1).card);
		// The droid played one of its two cards and drew none, which leaves one.
		assertEquals(1, ClassicGameFunctions.droidHand.spriteList.size());
	}

	@Test
	public void theDroidPlaysItsHighestValidCardAndAsksForItsStrongestSuit() {
		give(ClassicGameFunctions.myHand, true, Card.NINE_CLUB, Card.FOUR_SPADE);
		// Both clubs can follow my nine; the droid plays the ten over the four, the higher Value
		// ordinal.
		give(ClassicGameFunctions.droidHand, false, Card.FOUR_CLUB, Card.TEN_CLUB, Card.SIX_HEART);
		play(Card.NINE_CLUB);
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		assertEquals(Card.TEN_CLUB, KarataScreen.scene.spriteList.get(KarataScreen.scene.spriteList.size() - 1).card);

		give(ClassicGameFunctions.myHand, true, Card.NINE_CLUB, Card.FOUR_SPADE);
		// The two hearts win the ask over the single diamond, even though the ten alone weighs 10
		// against 4 + 5 = 9.
		give(ClassicGameFunctions.droidHand, false, Card.ACE_SPADE, Card.FOUR_HEART, Card.FIVE_HEART, Card.TEN_DIAMOND);
		play(Card.NINE_CLUB);
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// only the ace answers a club; the droid then asks for hearts, its heaviest suit
		assertEquals(Card.ACE_SPADE, KarataScreen.scene.spriteList.get(KarataScreen.scene.spriteList.size() - 1).card);
		assertEquals(Color.HEART, KarataScreen.colorOnTable);
	}

	@Test
	public void anEmptyDeckIsRefilledFromTheTableButTheTopCard() {
		give(ClassicGameFunctions.myHand, true, Card.NINE_CLUB, Card.FOUR_CLUB, Card.SIX_CLUB);
		give(ClassicGameFunctions.droidHand, false, Card.FIVE_HEART, Card.SEVEN_HEART);
		play(Card.NINE_CLUB);
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		play(Card.FOUR_CLUB);
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		int onTable = KarataScreen.scene.spriteList.size();
		CardSprite top = KarataScreen.scene.spriteList.get(onTable - 1);
		Deck deck = KarataScreen.deck;
		// The bound is read once, so the loop draws exactly the cards the deck held, and the last
		// draw empties it. The refill then holds the table less its top: for example, three cards
		// on the table leave two in the deck and one on the table.
		for (int left = deck.cardList.size(); left > 0; left--) deck.draw();
		assertEquals(onTable - 1, deck.cardList.size());
		assertEquals(1, KarataScreen.scene.spriteList.size());
		assertEquals(top, KarataScreen.scene.spriteList.get(0));
		assertFalse(deck.cardList.contains(top.card));
	}

	@Test
	public void aValidCardGoesToTheTableAndAnInvalidOneReturns() {
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB, Card.NINE_HEART, Card.SIX_CLUB);
		give(ClassicGameFunctions.droidHand, false, Card.TEN_DIAMOND, Card.SEVEN_DIAMOND);
		play(Card.FOUR_CLUB);
		assertTrue(KarataScreen.scene.spriteList.contains(KarataScreen.cardFrontsHashMap.get(Card.FOUR_CLUB)));
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// the droid picked, so a club or a four is still wanted: the nine of hearts is refused
		CardSprite nine = inHand(Card.NINE_HEART);
		// initialX is the card's slot in the hand. Finding the card there again after the tap
		// shows the refused card went back.
		int x = nine.initialX;
		play(Card.NINE_HEART);
		assertNotNull(inHand(Card.NINE_HEART));
		assertEquals(x, (int) nine.getX());
		assertEquals(Turn.MYTURN, KarataScreen.turn);
	}

	@Test
	public void theDeckGivesOneCardOrAllPendingMissiles() {
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB);
		give(ClassicGameFunctions.droidHand, false, Card.FOUR_HEART, Card.FIVE_HEART);
		game.settle(700);
		// With nothing pending, one tap gives exactly one card and passes the turn to the droid;
		// the wait then lets the droid move.
		game.tap(GameDriver.deck());
		assertEquals(2, ClassicGameFunctions.myHand.spriteList.size());
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);

		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB);
		// With three pending, one tap draws all three, so one card becomes four and the count
		// drops to zero. Both conditions are polled because the cards may arrive over several
		// frames.
		ClassicGameFunctions.myHand.pendingMissles = 3;
		game.settle(700);
		game.tap(GameDriver.deck());
		game.waitFor(() -> ClassicGameFunctions.myHand.spriteList.size() == 4);
		game.waitFor(() -> ClassicGameFunctions.myHand.pendingMissles == 0);
	}

	@Test
	public void missilesAnsweredWithAMissileAddUp() {
		give(ClassicGameFunctions.myHand, true, Card.TWO_CLUB, Card.FOUR_CLUB);
		give(ClassicGameFunctions.droidHand, false, Card.THREE_CLUB, Card.FIVE_HEART);
		play(Card.TWO_CLUB);
		// the droid answers my two with its three
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// My two (2) plus the droid's three (3) leave 5 pending on me.
		assertEquals(5, ClassicGameFunctions.myHand.pendingMissles);

		give(ClassicGameFunctions.myHand, true, Card.TWO_CLUB, Card.FOUR_CLUB);
		give(ClassicGameFunctions.droidHand, false, Card.FOUR_HEART, Card.FIVE_HEART);
		GameDriver.table(Value.THREE, Color.CLUB);
		// The table now shows a three of clubs with its 3 on me. My two makes 5, and the droid's 2
		// cards plus 5 drawn give the 7 waited for.
		ClassicGameFunctions.myHand.pendingMissles = 3;
		play(Card.TWO_CLUB);
		// the droid cannot answer and draws my two and the three pending on me
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN && ClassicGameFunctions.droidHand.spriteList.size() == 7);
	}

	@Test
	public void anAceAsksASuitAndASecondAceAsksAValue() {
		give(ClassicGameFunctions.myHand, true, Card.ACE_CLUB, Card.ACE_HEART, Card.FOUR_SPADE);
		give(ClassicGameFunctions.droidHand, false, Card.FIVE_DIAMOND, Card.SEVEN_CLUB);
		play(Card.ACE_CLUB);
		assertTrue(ClassicGameFunctions.myHand.hasPendingAsk);
		assertTrue(KarataScreen.askSpritesShowing);
		game.settle(700);

		// A second ace played while the suit ask is pending adds a value ask; the settle lets the
		// value picker appear.
		play(Card.ACE_HEART);
		assertTrue(ClassicGameFunctions.myHand.hasPendingValueAsk);
		game.settle(1300);
		// the value picker holds the values without the joker
		assertEquals(Value.values().length - 1, ValueSpriteCollection.valueSprites.size());
		// The picker is indexed by Value ordinal, which works because JOKER, the one value left
		// out, comes last. SEVEN's ordinal 6 picks the seven.
		ValueSprite seven = ValueSpriteCollection.valueSprites.get(Value.SEVEN.ordinal());
		game.tap(seven);
		assertEquals(Value.SEVEN, KarataScreen.valueOnTable);
		assertFalse(ClassicGameFunctions.myHand.hasPendingValueAsk);

		game.tap(AskingTextures.askSprites.get(1)); // diamond
		assertEquals(Color.DIAMOND, KarataScreen.colorOnTable);
		assertFalse(ClassicGameFunctions.myHand.hasPendingAsk);
		// the droid holds the seven of clubs only, not the seven of diamonds, so it picks
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		// The droid's two cards plus the one it drew make 3.
		assertEquals(3, ClassicGameFunctions.droidHand.spriteList.size());
	}

	@Test
	public void eightsKeepTheTurnAndAKingStartsAKickback() {
		give(ClassicGameFunctions.myHand, true, Card.EIGHT_CLUB, Card.KING_CLUB, Card.FOUR_SPADE);
		give(ClassicGameFunctions.droidHand, false, Card.KING_HEART, Card.SIX_DIAMOND);
		play(Card.EIGHT_CLUB);
		// The eight keeps the turn with me and starts a chain of length 1, so the king can follow
		// in the same turn.
		assertEquals(Turn.MYTURN, KarataScreen.turn);
		assertEquals(1, ClassicGameFunctions.myHand.chainLength);
		play(Card.KING_CLUB);
		// the droid answers the kickback with its king, which sends the turn back
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN);
		assertEquals(Card.KING_HEART, KarataScreen.scene.spriteList.get(KarataScreen.scene.spriteList.size() - 1).card);
		assertFalse(ClassicGameFunctions.isKickBack);
	}

	@Test
	public void emptyingTheHandOnAPlainCardEndsTheGameAndSavesTheStatistics() {
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB);
		// Five idle days go back to 0 once a game is finished.
		Statistics.saveDaysSinceLastPlayed(5, game.activity);
		play(Card.FOUR_CLUB);
		assertTrue(KarataScreen.gameOver);
		assertEquals(0, Statistics.getDaysSinceLastPlayed(game.activity));
		assertEquals(1, Statistics.getGamesPlayed("playedLocal", "total"));
		assertEquals(1, Statistics.getGamesWon("wonLocal", "pending_upload"));
		// My game score is saved as the total points, and the game-over screen then shows that
		// number as text.
		assertEquals(ClassicGameFunctions.myHand.gameScore, Statistics.getPoints("total"));
		assertTrue(Statistics.getPoints("total") >= 5);
		game.settle(700);
		assertNotNull(game.text(Integer.toString(Statistics.getPoints("total"))));

		game.tap(game.sprite(KarataScreen.shareTextureRegion));
		// The share button starts a chooser whose EXTRA_INTENT carries a plain-text ACTION_SEND.
		android.content.Intent chooser = org.robolectric.Shadows.shadowOf(game.activity).getNextStartedActivity();
		android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());

		game.tap(game.sprite(KarataScreen.replayTextureRegion));
		// Replay clears game over and deals afresh, so my hand fills to at least four and no child
		// scene is left.
		game.waitFor(() -> !KarataScreen.gameOver && ClassicGameFunctions.myHand.spriteList.size() >= 4);
		assertNull(KarataScreen.scene.getChildScene());
	}

	@Test
	public void theGameOverMenuButtonShowsTheMainMenu() {
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB);
		play(Card.FOUR_CLUB);
		game.settle(700);
		// The same region draws the menu button on the game-over screen and on the pause menu.
		game.tap(game.sprite(KarataScreen.pauseMenuMenuTextureRegion));
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);
	}

	@Test
	public void thePauseMenuResumesRestartsAndLeaves() {
		// the droid can neither follow the four nor go out, so the game runs on
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB, Card.NINE_HEART);
		give(ClassicGameFunctions.droidHand, false, Card.SIX_SPADE, Card.TEN_DIAMOND);
		game.tap(game.sprite(KarataScreen.theme.pauseButtonTextureRegion));
		assertTrue(KarataScreen.isPaused);
		game.settle(400);
		game.tap(game.sprite(KarataScreen.resumeTextureRegion));
		assertFalse(KarataScreen.isPaused);
		game.settle(400);
		assertNull(KarataScreen.scene.getChildScene());
		// the game takes touches again
		CardSprite card = inHand(Card.FOUR_CLUB);
		// 40 and 55 are the middle of an 80 by 110 card. The press scales the card to 1.25, which
		// shows touches reach the game again after resume.
		game.touch(android.view.MotionEvent.ACTION_DOWN, card.getX() + 40, card.getY() + 55);
		assertEquals(1.25f, card.getScaleX(), 0.001);
		game.touch(android.view.MotionEvent.ACTION_UP, card.getX() + 40, card.getY() + 55);

		// The droid can neither follow nor go out, so it draws, and 2 + 1 makes 3.
		game.waitFor(() -> KarataScreen.turn == Turn.MYTURN && ClassicGameFunctions.droidHand.spriteList.size() == 3);
		// The menu key pauses the game just as the pause button does.
		game.key(KeyEvent.KEYCODE_MENU);
		assertTrue(KarataScreen.isPaused);
		game.settle(400);
		game.tap(game.sprite(KarataScreen.restartTextureRegion));
		game.waitFor(() -> ClassicGameFunctions.myHand.spriteList.size() >= 4 && KarataScreen.turn == Turn.MYTURN);
		assertNull(KarataScreen.scene.getChildScene());

		game.key(KeyEvent.KEYCODE_MENU);
		game.settle(400);
		game.tap(game.sprite(KarataScreen.pauseMenuMenuTextureRegion));
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);
		assertFalse(KarataScreen.isPaused);
	}

	@Test
	public void backSavesTheGameAndClassicResumesIt() {
		give(ClassicGameFunctions.myHand, true, Card.FOUR_CLUB, Card.NINE_HEART);
		give(ClassicGameFunctions.droidHand, false, Card.SIX_SPADE, Card.TEN_DIAMOND, Card.SEVEN_HEART);
		// Back saves the game in progress and leaves for the main menu.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenType.MAIN_MENU, KarataScreen.screenType);

		game.tap(game.sprite(KarataScreen.mainMenuClassicTextureRegion));
		// After the toast, the hands match what give set: three for the droid, two for me, and it
		// is my turn.
		game.waitFor(() -> "Loading saved game...".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(3, ClassicGameFunctions.droidHand.spriteList.size());
		assertNotNull(inHand(Card.NINE_HEART));
		assertEquals(2, ClassicGameFunctions.myHand.spriteList.size());
		assertEquals(Turn.MYTURN, KarataScreen.turn);
		// The save is cleared after loading, so the next classic tap deals a new game.
		game.waitFor(() -> Utils.getSavedGame(ScreenType.CLASSIC).isEmpty());
	}

	@Test
	public void aSaveThatDoesNotLoadStartsANewGame() {
		game.key(KeyEvent.KEYCODE_BACK);
		// A save holding only the turn fails to load; the game shows the failure toast and deals
		// four to each.
		Utils.saveGame("{\"turn\":\"MYTURN\"}", ScreenType.CLASSIC);
		game.tap(game.sprite(KarataScreen.mainMenuClassicTextureRegion));
		game.waitFor(() -> "Failed to load saved game!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		game.waitFor(() -> ClassicGameFunctions.myHand.spriteList.size() == 4 && dealtToTheDroid() == 4);
	}
}
