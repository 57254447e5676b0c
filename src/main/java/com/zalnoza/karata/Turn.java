package com.zalnoza.karata;

/**
 * Whose turn it is decides which side may act next.
 */
public enum Turn { // A turn may be one of these values
	DROID,         // Droid's turn
	MYTURN,        // My turn
	REMOTEPLAYER   // Remote player's turn
}
