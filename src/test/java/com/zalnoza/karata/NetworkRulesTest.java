/*
 * Checks NetworkHand.isValidMove for the online game without an activity. The hand is judged
 * against the value and colour set through GameDriver.table, the static kick-back and value-sprite
 * flags, and the hand's own pending missiles.
 */
package com.zalnoza.karata;

import static com.zalnoza.karata.GameDriver.table;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnoza.karata.network.NetworkGameFunctions;
import com.zalnoza.karata.network.NetworkHand;
import com.zalnoza.karata.network.NetworkRemoteHand;

import org.junit.Before;
import org.junit.Test;

public class NetworkRulesTest {
	private final NetworkHand hand = new NetworkRemoteHand();

	/**
	 * The flags are static and outlive a test, so each test starts with both off and an empty
	 * table. The hand is an instance field, and JUnit makes a new instance per test, so
	 * pendingMissles starts fresh.
	 */
	@Before
	public void emptyTable() {
		NetworkGameFunctions.isKickBack = false;
		KarataScreen.valueSpritesShowing = false;
		table(null, null);
	}

	@Test
	public void anEmptyTableTakesAnyCardEvenAJoker() {
		assertTrue(hand.isValidMove(Card.JOKER_BLACK));
		assertTrue(hand.isValidMove(Card.SEVEN_SPADE));
	}

	@Test
	public void plainCardsFollowValueOrSuitOrAJokersColour() {
		table(Value.NINE, Color.CLUB);
		assertTrue(hand.isValidMove(Card.FOUR_CLUB));
		assertTrue(hand.isValidMove(Card.NINE_HEART));
		// FOUR_HEART shares neither value nor suit with the nine of clubs.
		assertFalse(hand.isValidMove(Card.FOUR_HEART));
		// A red joker on the table accepts a red card of any value and refuses a black one.
		table(Value.JOKER, Color.RED);
		assertTrue(hand.isValidMove(Card.FOUR_HEART));
		assertFalse(hand.isValidMove(Card.FOUR_CLUB));
	}

	@Test
	public void pendingMissilesTakeOnlyMissilesAcesAndJokersOfTheColour() {
		// With three missiles pending, a two, a three, an ace or a joker of the table's black
		// colour answers. FIVE_SPADE fails despite its suit.
		hand.pendingMissles = 3;
		table(Value.THREE, Color.SPADE);
		assertTrue(hand.isValidMove(Card.TWO_SPADE));
		assertTrue(hand.isValidMove(Card.THREE_DIAMOND));
		assertTrue(hand.isValidMove(Card.ACE_HEART));
		assertTrue(hand.isValidMove(Card.JOKER_BLACK));
		assertFalse(hand.isValidMove(Card.JOKER_RED));
		assertFalse(hand.isValidMove(Card.FIVE_SPADE));
	}

	@Test
	public void jokersFollowTheirColourOrAnotherJoker() {
		table(Value.FIVE, Color.DIAMOND);
		assertTrue(hand.isValidMove(Card.JOKER_RED));
		assertFalse(hand.isValidMove(Card.JOKER_BLACK));
		table(Value.JOKER, Color.RED);
		assertTrue(hand.isValidMove(Card.JOKER_BLACK));
	}

	@Test
	public void anAskedSuitAnAskedValueAndAKickbackMustBeFollowed() {
		// After an ace of spades, only spades follow.
		table(Value.ACE, Color.SPADE);
		assertTrue(hand.isValidMove(Card.NINE_SPADE));
		assertFalse(hand.isValidMove(Card.NINE_HEART));
		// With value sprites showing, SEVEN_HEART is refused though its value matches the seven.
		KarataScreen.valueSpritesShowing = true;
		table(Value.SEVEN, Color.SPADE);
		assertTrue(hand.isValidMove(Card.SEVEN_SPADE));
		assertFalse(hand.isValidMove(Card.SEVEN_HEART));
		KarataScreen.valueSpritesShowing = false;
		// In a kick-back, only another jack follows the jack, and FOUR_HEART fails though it
		// shares the suit.
		NetworkGameFunctions.isKickBack = true;
		table(Value.JACK, Color.HEART);
		assertTrue(hand.isValidMove(Card.JACK_CLUB));
		assertFalse(hand.isValidMove(Card.FOUR_HEART));
	}
}
