/*
 * Selects which leaderboard to show: all-time or the top ten.
 */
package com.zalnoza.karata;

public enum LeaderboardType {
	ALL_TIME, TOP_10
};
