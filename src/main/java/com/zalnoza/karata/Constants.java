package com.zalnoza.karata;

/**
 * Layout coordinates are for the base screen size; scenes multiply them by the screen factors.
 */
public class Constants {
	
	//Log messages on/off
	public final static boolean LOG = false;
	
	//Facebook app id
	public static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	//Facebook page url
	public final static String MATATU_FACEBOOK_PAGE = "http://social.example/pages/game-page";
	
	//Twitter account url
	public final static String MATATU_TWITTER_PAGE = "http://microblog.example/gamepage";

	//CONNECTIVITY
	// The system property karata.server points the game at another server
	public final static String SERVER_URL = System.getProperty("karata.server", "wss://game-server.example:8083/");
	
	//Shared preferences
	public final static String PREFS_NAME = "KarataPreferences";
	
	//Loading Animation Speed
	public final static int LOADING_ANIMATION_SPEED = 50;
	
	//Alarm constants
	public final static int VERSION_CODE = 1;
	/**
	 * Should return a plain integer; AlarmReceiver compares it with VERSION_CODE.
	 */
	public final static String VERSION_CODE_URL = System.getProperty("karata.versionUrl", "http://updates.example/get-version.php");
	
	//Sprite Dimensions
	public final static int DECK_X = 410;
	public final static int DECK_Y = 185;
	public final static int CUTTER_X = 380;
	public final static int CUTTER_Y = 189;
	public final static int ASK_DIMENSION = 62;
	public final static int TURN_DIMENSION = 32;
	
	//Game Players Turn Position
	public final static int ACTIVETURN_X = 40;
	/**
	 * Both turn markers share one X position; only Y tells the players apart.
	 */
	public final static int INACTIVETURN_X = 40;
	public final static int OPPTURN_Y = 130;
	public final static int MYTURN_Y = 310;
	
	//Player coordinates
	public final static int PLAYER_1_Y = 5;
	public final static int PLAYER_2_Y = 360;
}
