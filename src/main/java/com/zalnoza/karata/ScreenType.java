package com.zalnoza.karata;

/**
 * ScreenTypes represent each distinct scene type
 * used in the game.
 */
public enum ScreenType
{
	/**
	 * NetworkGame checks CLASSIC and MULTIPLAYER when handling challenges.
	 */
	CLASSIC,
	MULTIPLAYER,
	MAIN_MENU,
	NETWORK_MENU,
	UNLOCKABLES,
	HELP,
	LEADERBOARDS,
	HELPOPTIONS,
	STATISTICS,
	ABOUT,
	FACEBOOKLOGIN,
	TOPTEN,
	INITIALIZATION,
	SPLASH
}
