package com.zalnoza.karata;

/**
 * Card values, lowest first: the droid and the tips prefer the highest ordinal, and the value
 * picker lists them in this order without JOKER.
 */
public enum Value {
	ACE("A", 1), TWO("2", 2), THREE("3", 3), FOUR("4", 4), FIVE("5", 5), SIX("6", 6), SEVEN("7", 7),
	/**
	 * JOKER weighs 5 but has the highest ordinal, so ordinal order is not weight order.
	 */
	EIGHT("8", 8), NINE("9", 9), TEN("10", 10), JACK("J", 11), QUEEN("Q", 12), KING("K", 13), JOKER("Joker", 5);

	private final String label;
	private final int weight;

	Value(String label, int weight) {
		this.label = label;
		this.weight = weight;
	}

	/**
	 * The text shown in the value picker.
	 */
	public String getLabel() {
		return label;
	}

	public int getWeight() {
		return weight;
	}
}
