/*
 * Stores the player's profile and game statistics in the private "Preferences" shared-preferences
 * file, syncs them with the game server and draws the statistics screen. Counters are kept twice:
 * a "total" copy that mirrors the server, and a "pending_upload" copy that builds up from local
 * play until sendToServer sends it. updateFromServer overwrites the totals from the server's reply
 * and clears the pending copy. Nearly every accessor goes through KarataScreen.gs, so the activity
 * must exist first; the days-since-last-played methods take a Context instead.
 */
package com.zalnoza.karata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.json.JSONObject;

public class Statistics {

	// Statistics types (keys)
	final static String PLAYED_JOKER = "playedJoker";
	final static String PLAYED_LOCAL = "playedLocal";
	final static String PLAYED_ONLINE = "playedOnline";
	final static String WON_JOKER = "wonJoker";
	final static String WON_LOCAL = "wonLocal";
	final static String WON_ONLINE = "wonOnline";
	
	/**
	 * Suffixes appended to a counter key to choose its copy: "wonLocal" + STATISTIC_PENDING_UPLOAD
	 * gives the key "wonLocalpending_upload", and "points" + STATISTIC_TOTAL gives "pointstotal".
	 */
	public final static String STATISTIC_TOTAL = "total";
	public final static String STATISTIC_PENDING_UPLOAD = "pending_upload";
	
	/**
	 * A scratch handle that almost every accessor reassigns; it carries no state between calls,
	 * because each method fetches the preferences again.
	 */
	private static SharedPreferences preferences;
	
	public static String temporaryEmail = null;
	
	/**
	 * The nickname sent by changeNickname's outgoing request, held until the server's reply
	 * arrives so it can be saved then.
	 */
	public static String newNickname;
	public static String newEmail;
	
	/**
	 * @return The saved nickname, or the local part of the device email if none is saved
	 */
	public static String getNickname(){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		// Java evaluates the default argument first, so Utils.getEmail() runs on every call even
		// when a nickname is saved; an address with no "@" yields the whole string as the default.
		return preferences.getString("nickname", ( Utils.getEmail().split("@") )[0]);
	}
	
	public static void saveNickname(String nickname){
		Utils.Log("saving nickname... " + nickname);
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("nickname", nickname);
		editor.commit();
	}
	
	/**
	 * @return The saved email, or this device's primary email address if none is saved
	 */
	public static String getEmail(){
		SharedPreferences settings = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		return settings.getString("email", Utils.getEmail());
	}
	
	public static void saveEmail(String email){
		Utils.Log("Saving email..." + email);
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("email", email);
		editor.commit();
	}
	
	/**
	 * Gets the number of points for a given statistic type
	 * 
	 * @param statsType Can be either:
	 * <ul>
	 * <li>{@link Statistics#STATISTIC_TOTAL}</li>
	 * <li>{@link Statistics#STATISTIC_PENDING_UPLOAD}</li>
	 * </ul>
	 */
	public static int getPoints(String statsType){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		// A counter that was never written reads as 0, so a fresh install reports zero points.
		return preferences.getInt("points"+statsType, 0);
	}
	
	public static void savePoints(int points, String statsType){
		// Minimum points = 0
		if(points < 0)
			points = 0;
		
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("points"+statsType, points);
		editor.commit();
	}
	
	/**
	 * The key is the plain concatenation statType + gameType, so PLAYED_ONLINE + STATISTIC_TOTAL
	 * reads "playedOnlinetotal"; getGamesWon builds keys the same way, so both readers return the
	 * same value for the same pair.
	 */
	public static int getGamesPlayed(String statType, String gameType){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		return preferences.getInt(statType + gameType, 0);
	}
	
	public static void saveGamesPlayed(int numPlayed, String statType, String gameType){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(statType + gameType, numPlayed);
		editor.commit();
	}
	
	public static int getGamesWon(String statType, String gameType){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		return preferences.getInt(statType + gameType, 0);
	}
	
	public static void saveGamesWon(int numWon, String statType, String gameType){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(statType + gameType, numWon);
		editor.commit();
	}
	
	public static int getRank(){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		// -1 marks that no rank has been stored yet; displayStats shows it as "N/A".
		return preferences.getInt("rank", -1);
	}
	
	public static void saveRank(int currentRank){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("rank", currentRank);
		editor.commit();
	}
	
	public static int getTotalPlayers(){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		return preferences.getInt("total_players", 0);
	}
	
	public static void saveTotalPlayers(int totalPlayers){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("total_players", totalPlayers);
		editor.commit();
	}
	
	/**
	 * The token kept under the old "facebookToken" key, or "" when there is none.
	 */
	public static String getFacebookToken(){
		return KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).getString("facebookToken", "");
	}
	
	/**
	 * The signed-in Facebook user's name, or null before the user has been fetched.
	 */
	public static String getFacebookUser(){
		return getFacebookName();
	}
	
	/**
	 * Saves a string setting; null removes it.
	 */
	public static void setPref(String key, String value){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		if(value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		editor.commit();
	}
	
	public static String getFacebookName(){
		// Returns null when the name is not set, while getFacebookID falls back to "".
		return KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).getString("facebookName", null);
	}
	
	public static void saveFacebookName(String nickname){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("facebookName", nickname);
		editor.commit();
	}
	
	public static String getFacebookAvatar(){
		return KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).getString("facebookAvatar", null);
	}
	
	public static void saveFacebookAvatar(String url){
		Utils.Log("Saving facebook Avatar" + url);
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("facebookAvatar", url);
		editor.commit();
	}
	
	/**
	 * Because the default is "", sendToServer always has a string to put under fb_id.
	 */
	public static String getFacebookID(){
		return KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).getString("facebookID", "");
	}
	
	public static void saveFacebookID(String id){
		preferences = KarataScreen.gs.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("facebookID", id);
		editor.commit();
	}
	
	public static int getDaysSinceLastPlayed(Context context){
		// Reads through the caller's Context rather than KarataScreen.gs, and returns 0 when
		// nothing has been saved.
		return context.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).getInt("days-since-last-played", 0);
	}
	
	public static void saveDaysSinceLastPlayed(int days, Context context){
		preferences = context.getSharedPreferences("Preferences", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("days-since-last-played", days);
		editor.commit();
	}
	
	/**
	 * Works in two passes. Called with json null, it records newNickname and sends serverAction 16
	 * with the old and new names. Called again with the server's reply, it either reports the name
	 * as taken or commits the name stored on the first pass. On the reply pass the newNickname
	 * argument is ignored.
	 */
	public static void changeNickname(String newNickname, JSONObject json){
		Utils.Log("Changing nickname " + newNickname);
		try {
			if(json!=null){
				if(json.has("error")){
					((TextView)KarataScreen.accountDialogView.findViewById(R.id.messageLabel)).setText("Nickname Taken");
					KarataScreen.gs.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							// Android view changes belong on the UI thread, hence runOnUiThread;
							// panels 1 and 2 are shown again and panel 3 is hidden.
							KarataScreen.accountDialogView.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
							KarataScreen.accountDialogView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
							KarataScreen.accountDialogView.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
						}
					});
				}else{
					KarataScreen.customDialog.dismiss(); // Dismiss the custom dialog
					// Saves the name captured when the request went out, not this call's argument,
					// then rebuilds the screen so the new nickname appears.
					Statistics.saveNickname(Statistics.newNickname);
					Statistics.displayStats();
				}
			}
			else{
				Statistics.newNickname = newNickname;
				
				JSONObject request = new JSONObject();
				request.put("serverAction", 16);
				request.put("oldNickname", Statistics.getNickname());
				request.put("newNickname", newNickname);
				
				NetworkGame.sendMessage(request, true);
			}
		} catch (Exception e) { Utils.Log("Error while sending change nickname request " + e.toString()); }
	}
	
	/**
	 * Builds a serverAction 8 message from the pending_upload counters only. It does not clear
	 * them; they are cleared only when updateFromServer handles a reply.
	 */
	public static void sendToServer(){
		try{
			Utils.Log("sending stats to server");
			
			JSONObject json = new JSONObject();
			
			// Get saved stats
			int points = getPoints(Statistics.STATISTIC_PENDING_UPLOAD);
			
			int wonLocal = getGamesWon(Statistics.WON_LOCAL, Statistics.STATISTIC_PENDING_UPLOAD);
			int playedLocal = getGamesPlayed(Statistics.PLAYED_LOCAL, Statistics.STATISTIC_PENDING_UPLOAD);
			
			// The WON_* counts are read with getGamesPlayed, which builds the same statType +
			// gameType key as getGamesWon, so the won values come out the same.
			int wonJoker = getGamesPlayed(Statistics.WON_JOKER, Statistics.STATISTIC_PENDING_UPLOAD);
			int playedJoker = getGamesPlayed(Statistics.PLAYED_JOKER, Statistics.STATISTIC_PENDING_UPLOAD);
			
			int wonOnline = getGamesPlayed(Statistics.WON_ONLINE, Statistics.STATISTIC_PENDING_UPLOAD);
			int playedOnline = getGamesPlayed(Statistics.PLAYED_ONLINE, Statistics.STATISTIC_PENDING_UPLOAD);
			
			// insert them into json object
			json.put("serverAction", 8);
			json.put("playedLocal", playedLocal);
			json.put("wonLocal", wonLocal);
			// Losses are derived rather than stored: 5 played and 2 won sends lostLocal as 3.
			json.put("lostLocal", playedLocal-wonLocal);
			json.put("playedJoker", playedJoker);
			json.put("wonJoker", wonJoker);
			json.put("lostJoker", playedJoker-wonJoker);
			json.put("playedOnline", playedOnline);
			json.put("wonOnline", wonOnline);
			json.put("lostOnline", playedOnline-wonOnline);
			json.put("points", points);
			
			// Identify the player by Facebook ID
			json.put("fb_id", getFacebookID());
			// When there is no access token the field is left out entirely, and fb_id is the only
			// identifier sent.
			if(Utils.getAccessToken()!=null)
				json.put("accessToken", Utils.getAccessToken());
			
			// Send message
			NetworkGame.sendMessage(json, true);
		}catch(Exception ex){
			// A failure such as a JSON error is only logged, and the pending counters stay as they
			// were.
			Utils.Log("Exeception while sending stats to server " + ex.getMessage());
		}
	}
	
	/**
	 * Set after the first resend and never cleared, so at most one resend happens per process.
	 */
	private static boolean updateResent = false;
	/**
	 * Overwrites rank, nickname, the six total counters and total points from the server's reply.
	 * A missing field throws JSONException, which is logged; fields saved before it stay saved,
	 * later ones are skipped and the pending counters are not cleared.
	 */
	public static void updateFromServer(JSONObject json, boolean refresh_account){
		Utils.Log("Updating from server " + json.toString());
		try{
			// save new ranking
			saveRank(json.getInt("rank"));
			
			// Get the nickname info
			saveNickname(json.getString("nickname"));
			
			saveGamesWon(json.getInt("wonLocal"), WON_LOCAL, STATISTIC_TOTAL);
			saveGamesPlayed(json.getInt("playedLocal"), PLAYED_LOCAL, STATISTIC_TOTAL);
			
			saveGamesWon(json.getInt("wonJoker"), WON_JOKER, STATISTIC_TOTAL);
			saveGamesPlayed(json.getInt("playedJoker"), PLAYED_JOKER, STATISTIC_TOTAL);
			
			saveGamesWon(json.getInt("wonOnline"), WON_ONLINE, STATISTIC_TOTAL);
			saveGamesPlayed(json.getInt("playedOnline"), PLAYED_ONLINE, STATISTIC_TOTAL);
			
			savePoints(json.getInt("points"), STATISTIC_TOTAL);
			
			int numPlayed = json.getInt("playedLocal") + json.getInt("playedJoker") + json.getInt("playedOnline");
			// A reply showing 0 + 0 + 0 games played triggers one resend of the pending counters
			// and keeps them. Any other reply, or any zero reply after that resend, clears them.
			if(numPlayed==0 && !updateResent){
				Utils.Log("Sending stats again");
				sendToServer();
				updateResent = true;
			} else
				resetPendingStats();
			
			if(refresh_account)
				MainMenuFunctions.displayAccountInfo(false, true, ScreenType.MAIN_MENU);
			
		}catch(Exception ex){
			Utils.Log("Exception while updating: " + ex.getMessage());
		}
	}
	
	/**
	 * Zeroes all seven pending counters (six game counts plus points) and leaves the totals
	 * untouched.
	 */
	public static void resetPendingStats(){
		// Reset all pending stats
		saveGamesWon(0, WON_LOCAL, STATISTIC_PENDING_UPLOAD);
		saveGamesPlayed(0, PLAYED_LOCAL, STATISTIC_PENDING_UPLOAD);
		
		saveGamesWon(0, WON_JOKER, STATISTIC_PENDING_UPLOAD);
		saveGamesPlayed(0, PLAYED_JOKER, STATISTIC_PENDING_UPLOAD);
		
		saveGamesWon(0, WON_ONLINE, STATISTIC_PENDING_UPLOAD);
		saveGamesPlayed(0, PLAYED_ONLINE, STATISTIC_PENDING_UPLOAD);
		
		savePoints(0, STATISTIC_PENDING_UPLOAD);
	}
	
	/**
	 * Rebuilds the statistics screen from scratch: it clears the scene, sets screenType to
	 * STATISTICS and draws values from the total counters only, so games still waiting for upload
	 * are not counted.
	 */
	public static void displayStats(){
		KarataScreen.scene.clearScreen();
		KarataScreen.screenType = ScreenType.STATISTICS;
		
		KarataScreen.scene.setBackground(new SpriteBackground(KarataScreen.innerBackgroundSprite));
		
		Sprite statsTitle = new Sprite(20, 5, 150, 50, KarataScreen.statisticsTitleTextureRegion);
		KarataScreen.scene.attachChild(statsTitle);
		
		MainMenuFunctions.displayAccountInfo(true, true, ScreenType.STATISTICS);
		
		// Tapping the nickname opens the account dialog when online. On press the text scales to
		// 1.25 and on release back to 1.
		Text nickName =new Text(248, 108, KarataScreen.statsNicknameFont, Statistics.getNickname()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				Utils.Log("nickname touched...");
				
				switch(pSceneTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					this.setScale(1.25f);
					break;
				case TouchEvent.ACTION_UP:
					this.setScale(1);
					
					if(!Utils.hasInternetConnection()){
						Toast.makeText(KarataScreen.gs, "Internet connection required.", Toast.LENGTH_LONG).show();
						
					} else {
						KarataScreen.gs.showDialog(KarataScreen.ACCOUNT_DIALOG);
					}
					
					break;
				}
				// Returning true for every action consumes the touch, so nothing beneath the text
				// reacts to it.
				return true;
			}
		};
		
		// A backdrop padded 5 px on each side of the text: text at (248,108) measuring 100x30
		// gives a sprite at (243,103) sized 110x40. It is attached first so the text is drawn over
		// it.
		Sprite nicknameBg = new Sprite(nickName.getX()-5, nickName.getY()-5, nickName.getWidth()+10, nickName.getHeight()+10, KarataScreen.nicknameBgTextureRegion);
		
		KarataScreen.scene.attachChild(nicknameBg);
		KarataScreen.scene.registerTouchArea(nickName);
		KarataScreen.scene.attachChild(nickName);
		
		Text gamesPlayedLabel = new Text(248, 166, KarataScreen.statsLabelFont, "Games Played");
		Text gamesWonLabel = new Text(248, 193, KarataScreen.statsLabelFont, "Games Won");
		Text gamesLostLabel = new Text(248, 220, KarataScreen.statsLabelFont, "Games Lost");
		Text rankLabel = new Text(248, 253, KarataScreen.statsLabelFont, "Rank");
		Text pointsLabel = new Text(248, 285, KarataScreen.statsLabelFont, "Total Points");
		
		/*		Totals across all game modes			*/
		int numPlayed = getGamesPlayed(Statistics.PLAYED_LOCAL, Statistics.STATISTIC_TOTAL);
		numPlayed += getGamesPlayed(Statistics.PLAYED_JOKER, Statistics.STATISTIC_TOTAL);
		numPlayed += getGamesPlayed(Statistics.PLAYED_ONLINE, Statistics.STATISTIC_TOTAL);
		
		int numWon = getGamesWon(Statistics.WON_LOCAL, Statistics.STATISTIC_TOTAL);
		numWon += getGamesWon(Statistics.WON_JOKER, Statistics.STATISTIC_TOTAL);
		numWon += getGamesWon(Statistics.WON_ONLINE, Statistics.STATISTIC_TOTAL);
		
		Text gamesPlayedValue = new Text(490, 166, KarataScreen.mFontBold, ": " + numPlayed);
		Text gamesWonValue = new Text(490, 193, KarataScreen.mFontBold, ": " + numWon);
		// Lost is total played minus total won, so 8 played and 5 won shows ": 3".
		Text gamesLostValue = new Text(490, 220, KarataScreen.mFontBold, ": " + Integer.toString(numPlayed - numWon));
			
		// rank
		String rank;
		if(Statistics.getRank()==-1)
			rank = "N/A";
		else
			rank = Integer.toString(Statistics.getRank());
		
		Text rankValue = new Text(490, 253, KarataScreen.mFontBold, ": " + rank);
		Text pointsValue = new Text(490, 285, KarataScreen.mFontBold, ": " + Integer.toString(Statistics.getPoints(Statistics.STATISTIC_TOTAL)));
		
		// Attach elements
		KarataScreen.scene.attachChild(gamesPlayedLabel);
		KarataScreen.scene.attachChild(gamesWonLabel);
		KarataScreen.scene.attachChild(gamesLostLabel);
		KarataScreen.scene.attachChild(rankLabel);
		KarataScreen.scene.attachChild(pointsLabel);
		
		KarataScreen.scene.attachChild(gamesPlayedValue);
		KarataScreen.scene.attachChild(gamesWonValue);
		KarataScreen.scene.attachChild(gamesLostValue);
		KarataScreen.scene.attachChild(rankValue);
		KarataScreen.scene.attachChild(pointsValue);
		
		// Display the contextual buttons
		showContextButtons();
		
		// Places the tip on the nickname's horizontal centre, one text height above it.
		KarataScreen.tipsManager.showTip("tap_to_change", nickName.getX() + nickName.getWidth()/2, nickName.getY()-nickName.getHeight());
	}
	
	/**
	 * Adds the two bottom buttons. Their labels reflect sign-in and like state at the moment they
	 * are drawn and change only when the screen is rebuilt.
	 */
	private static void showContextButtons(){
		ChangeableText leaderboardsText = new ChangeableText(90, 435, KarataScreen.mFont, "Leaderboards", 20);
		ChangeableText customizeText = new ChangeableText(420, 435, KarataScreen.mFont, "Custom Shop", 20);
		
		Sprite leaderboardsBackground;
		KarataScreen.scene.attachChild(leaderboardsBackground = new Sprite(50, 420, KarataScreen.mainMenuAccountTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(0.5f);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(1);
						KarataScreen.playSound(KarataScreen.menuSelectionSound);
						
						// Without a token the button records STATISTICS as pendingScreen and
						// starts Facebook sign-in. Only a signed-in player with a connection
						// reaches the leaderboards screen, which then loads the top ten.
						if(Utils.getAccessToken()==null){
							KarataScreen.pendingScreen = ScreenType.STATISTICS;
							KarataScreen.faceBookSignIn(true);
						} else {
							if(!Utils.hasInternetConnection())
								Toast.makeText(KarataScreen.gs, "Internet connection required.", Toast.LENGTH_LONG).show();
							else {
								CommonGameFunctions.showLeaderboardsMenuScreen();
								MainMenuFunctions.loadTopTen(null);
							}
						}
						break;
				}
				return true;
			}
		});
		KarataScreen.scene.registerTouchArea(leaderboardsBackground);
		
		Sprite customizeBackground;
		KarataScreen.scene.attachChild(customizeBackground = new Sprite(380, 420, KarataScreen.mainMenuAccountTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(0.5f);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(1);
						KarataScreen.playSound(KarataScreen.menuSelectionSound);
						
						// The like flag is saved before the page opens, so the next tap goes
						// straight to the unlockable screen whether or not the user actually liked
						// the page.
						if(!Utils.getFacebookLikeStatus()){
							Utils.saveFacebookLikeStatus(true);
							Intent likeUsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Example-Page/000000000000000"));
							KarataScreen.gs.startActivity(likeUsIntent);
						} else
							CommonGameFunctions.showUnlockableScreen();
						break;
				}
				return true;
			}
		});
		KarataScreen.scene.registerTouchArea(customizeBackground);
		
		// The labels use the same tests as the touch handlers above, so each label names what a
		// tap on its button will do.
		if(Utils.getAccessToken()==null)
			leaderboardsText.setText("   Facebook Connect   ");
		else
			leaderboardsText.setText("     Leaderboards     ");
		
		if(!Utils.getFacebookLikeStatus())
			customizeText.setText("Get Points - Like Us!");
		else
			customizeText.setText("      Customize      ");
		
		KarataScreen.scene.attachChild(leaderboardsText);
		KarataScreen.scene.attachChild(customizeText);
	}
}
