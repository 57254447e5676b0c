/*
 * Checks the classic rules without an activity, through ClassicMyHand and
 * ClassicDroidHand.isValidMove and Deck.drawSpecial. Each test sets the table card with
 * GameDriver.table and the static flags on KarataScreen and ClassicGameFunctions, then asks which
 * cards may follow. Those statics outlive a test, so the @Before resets them: an empty table, no
 * kickback and no value picker.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static com.zalnoza.karata.GameDriver.table;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnoza.karata.classic.ClassicDroidHand;
import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.classic.ClassicMyHand;

import org.junit.Before;
import org.junit.Test;

public class ClassicRulesTest {
	private final ClassicMyHand me = new ClassicMyHand();
	private final ClassicDroidHand droid = new ClassicDroidHand();

	@Before
	public void emptyTable() {
		ClassicGameFunctions.isKickBack = false;
		KarataScreen.valueSpritesShowing = false;
		table(null, null);
	}

	@Test
	public void anEmptyTableTakesAnyCardButTheDroidMayNotOpenWithAJoker() {
		assertTrue(me.isValidMove(Card.JOKER_RED));
		assertTrue(droid.isValidMove(Card.SEVEN_SPADE));
		assertFalse(droid.isValidMove(Card.JOKER_BLACK));
	}

	@Test
	public void plainCardsFollowValueOrSuit() {
		table(Value.NINE, Color.CLUB);
		assertTrue(me.isValidMove(Card.FOUR_CLUB));
		assertTrue(me.isValidMove(Card.NINE_HEART));
		assertFalse(me.isValidMove(Card.FOUR_HEART));
		// An ace follows any table card, whatever its value or suit.
		assertTrue(me.isValidMove(Card.ACE_HEART));
	}

	@Test
	public void pendingMissilesTakeOnlyMissilesAcesAndJokersOfTheColour() {
		// With 2 pending, only twos, threes, aces and a joker of the table's colour answer. Hearts
		// are red, so the red joker passes and the black one fails.
		me.pendingMissles = 2;
		table(Value.TWO, Color.HEART);
		assertTrue(me.isValidMove(Card.TWO_SPADE));
		assertTrue(me.isValidMove(Card.THREE_HEART));
		assertTrue(me.isValidMove(Card.ACE_CLUB));
		assertTrue(me.isValidMove(Card.JOKER_RED));
		assertFalse(me.isValidMove(Card.FIVE_HEART));
		assertFalse(me.isValidMove(Card.JOKER_BLACK));

		// Under a black joker, a club three answers but a diamond two does not, so the joker's
		// colour binds missiles too, while a joker of either colour still follows.
		table(Value.JOKER, Color.BLACK);
		assertTrue(me.isValidMove(Card.THREE_CLUB));
		assertTrue(me.isValidMove(Card.JOKER_RED));
		assertFalse(me.isValidMove(Card.TWO_DIAMOND));
		assertFalse(me.isValidMove(Card.FOUR_SPADE));
	}

	@Test
	public void jokersFollowTheirColourAndPlainCardsFollowAJokersColour() {
		table(Value.FIVE, Color.SPADE);
		assertTrue(me.isValidMove(Card.JOKER_BLACK));
		assertFalse(me.isValidMove(Card.JOKER_RED));
		table(Value.JOKER, Color.BLACK);
		assertTrue(me.isValidMove(Card.JOKER_RED));
		// The black joker lets clubs through and bars diamonds, and the red joker does the
		// reverse.
		assertTrue(me.isValidMove(Card.SIX_CLUB));
		assertFalse(me.isValidMove(Card.SIX_DIAMOND));
		table(Value.JOKER, Color.RED);
		assertTrue(me.isValidMove(Card.SIX_DIAMOND));
		assertFalse(me.isValidMove(Card.SIX_CLUB));
	}

	@Test
	public void anAskedSuitMustBeFollowedAndAnAskedValueToo() {
		// An ace on the table stands for an asked suit: its suit must be followed, though another
		// ace still goes.
		table(Value.ACE, Color.DIAMOND);
		assertTrue(me.isValidMove(Card.FOUR_DIAMOND));
		assertTrue(me.isValidMove(Card.ACE_CLUB));
		assertFalse(me.isValidMove(Card.FOUR_CLUB));

		// With the value picker showing, a card must match both the asked value and the asked
		// suit.
		KarataScreen.valueSpritesShowing = true;
		table(Value.SEVEN, Color.DIAMOND);
		assertTrue(me.isValidMove(Card.SEVEN_DIAMOND));
		assertFalse(me.isValidMove(Card.SEVEN_CLUB));
		assertFalse(me.isValidMove(Card.EIGHT_DIAMOND));
	}

	@Test
	public void aKickbackTakesOnlyTheSameValue() {
		// During a kickback only the table's value is accepted; even an ace, which otherwise goes
		// anywhere, is refused.
		ClassicGameFunctions.isKickBack = true;
		table(Value.KING, Color.CLUB);
		assertTrue(me.isValidMove(Card.KING_HEART));
		assertFalse(me.isValidMove(Card.FOUR_CLUB));
		assertFalse(me.isValidMove(Card.ACE_CLUB));
	}

	@Test
	public void drawSpecialTakesTheFirstMatchOrNothing() {
		Deck deck = new Deck();
		assertEquals(Card.values().length, deck.cardList.size());
		// A null value or suit matches anything, and the first match in deck order is taken: clubs
		// come first, so a null suit gives QUEEN_CLUB. The three matches leave 54 - 3 = 51 cards,
		// and a second QUEEN_SPADE request finds none.
		assertEquals(Card.QUEEN_SPADE, deck.drawSpecial(Value.QUEEN, Color.SPADE));
		assertEquals(Card.QUEEN_CLUB, deck.drawSpecial(Value.QUEEN, null));
		assertEquals(Card.ACE_DIAMOND, deck.drawSpecial(null, Color.DIAMOND));
		assertNull(deck.drawSpecial(Value.QUEEN, Color.SPADE));
		assertEquals(Card.values().length - 3, deck.cardList.size());
		Card drawn = deck.draw();
		assertFalse(deck.cardList.contains(drawn));
	}
}
