package com.zalnoza.karata;

/**
 * The 52 cards and two jokers. The names travel over the network, and each card's front is the
 * 80x110 cell of gfx/fronts.png at its value's column and its suit's row; the jokers follow the
 * kings on the first row.
 */
public enum Card {
	ACE_CLUB(Value.ACE, Color.CLUB), TWO_CLUB(Value.TWO, Color.CLUB), THREE_CLUB(Value.THREE, Color.CLUB), FOUR_CLUB(Value.FOUR, Color.CLUB), FIVE_CLUB(Value.FIVE, Color.CLUB), SIX_CLUB(Value.SIX, Color.CLUB), SEVEN_CLUB(Value.SEVEN, Color.CLUB),
	EIGHT_CLUB(Value.EIGHT, Color.CLUB), NINE_CLUB(Value.NINE, Color.CLUB), TEN_CLUB(Value.TEN, Color.CLUB), JACK_CLUB(Value.JACK, Color.CLUB), QUEEN_CLUB(Value.QUEEN, Color.CLUB), KING_CLUB(Value.KING, Color.CLUB),
	ACE_HEART(Value.ACE, Color.HEART), TWO_HEART(Value.TWO, Color.HEART), THREE_HEART(Value.THREE, Color.HEART), FOUR_HEART(Value.FOUR, Color.HEART), FIVE_HEART(Value.FIVE, Color.HEART), SIX_HEART(Value.SIX, Color.HEART), SEVEN_HEART(Value.SEVEN, Color.HEART),
	EIGHT_HEART(Value.EIGHT, Color.HEART), NINE_HEART(Value.NINE, Color.HEART), TEN_HEART(Value.TEN, Color.HEART), JACK_HEART(Value.JACK, Color.HEART), QUEEN_HEART(Value.QUEEN, Color.HEART), KING_HEART(Value.KING, Color.HEART),
	ACE_SPADE(Value.ACE, Color.SPADE), TWO_SPADE(Value.TWO, Color.SPADE), THREE_SPADE(Value.THREE, Color.SPADE), FOUR_SPADE(Value.FOUR, Color.SPADE), FIVE_SPADE(Value.FIVE, Color.SPADE), SIX_SPADE(Value.SIX, Color.SPADE), SEVEN_SPADE(Value.SEVEN, Color.SPADE),
	EIGHT_SPADE(Value.EIGHT, Color.SPADE), NINE_SPADE(Value.NINE, Color.SPADE), TEN_SPADE(Value.TEN, Color.SPADE), JACK_SPADE(Value.JACK, Color.SPADE), QUEEN_SPADE(Value.QUEEN, Color.SPADE), KING_SPADE(Value.KING, Color.SPADE),
	ACE_DIAMOND(Value.ACE, Color.DIAMOND), TWO_DIAMOND(Value.TWO, Color.DIAMOND), THREE_DIAMOND(Value.THREE, Color.DIAMOND), FOUR_DIAMOND(Value.FOUR, Color.DIAMOND), FIVE_DIAMOND(Value.FIVE, Color.DIAMOND), SIX_DIAMOND(Value.SIX, Color.DIAMOND), SEVEN_DIAMOND(Value.SEVEN, Color.DIAMOND),
	EIGHT_DIAMOND(Value.EIGHT, Color.DIAMOND), NINE_DIAMOND(Value.NINE, Color.DIAMOND), TEN_DIAMOND(Value.TEN, Color.DIAMOND), JACK_DIAMOND(Value.JACK, Color.DIAMOND), QUEEN_DIAMOND(Value.QUEEN, Color.DIAMOND), KING_DIAMOND(Value.KING, Color.DIAMOND),
	JOKER_BLACK(Value.JOKER, Color.BLACK), JOKER_RED(Value.JOKER, Color.RED);

	public final Value mValue;
	public final Color mColor;
	/**
	 * Enum constants are shared, so these flags follow the card wherever it is.
	 */
	public boolean isOnTable = false, dragable = false, show = false;

	Card(Value value, Color color) {
		mValue = value;
		mColor = color;
	}

	public int getTexturePositionX() {
		// Jokers sit right after the king on row 0: KING is ordinal 12, so black is at (12 + 1) *
		// 80 = 1040 and red at (12 + 2) * 80 = 1120.
		if (mValue == Value.JOKER) return (Value.KING.ordinal() + (mColor == Color.BLACK ? 1 : 2)) * 80;
		// ACE is column 0, so a ten (ordinal 9) starts at 9 * 80 = 720.
		return mValue.ordinal() * 80;
	}

	public int getTexturePositionY() {
		// Each suit's row is its ordinal times 110, so the suit of ordinal 2 starts at y 220;
		// jokers stay on row 0 whatever their colour.
		return mValue == Value.JOKER ? 0 : mColor.ordinal() * 110;
	}

	/**
	 * The card's points when a hand is counted.
	 */
	public int getWeight() {
		// A joker counts 5 points, the same number it makes the next player pick.
		return mValue.getWeight();
	}

	/**
	 * The cards the next player must pick: 2, 3, or 5 for a joker; 0 for any other card.
	 */
	public int getMissleWeight() {
		switch (mValue) {
		case TWO:
			return 2;
		case THREE:
			return 3;
		case JOKER:
			return 5;
		default:
			return 0;
		}
	}

	/**
	 * Missiles (2, 3, jokers) and action cards (aces, eights, jacks, queens, kings) cannot end a game.
	 */
	public boolean isOffensiveOrActionCard() {
		switch (mValue) {
		// EIGHT is not listed, so eights count as action cards and cannot end a game.
		case FOUR: case FIVE: case SIX: case SEVEN: case NINE: case TEN:
			return false;
		default:
			return true;
		}
	}
}
