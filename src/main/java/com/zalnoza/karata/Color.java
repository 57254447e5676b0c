/*
 * Four suits plus BLACK and RED groups, with black and red suit tests.
 */
package com.zalnoza.karata;

public enum Color {
		CLUB, HEART, SPADE, DIAMOND, BLACK, RED;
		
		public int count = 0;
		
		public boolean isBlack()
		{
			return (this==CLUB || this==SPADE);
		}
		
		public boolean isRed()
		{
			return (this==DIAMOND || this==HEART);
		}
}
