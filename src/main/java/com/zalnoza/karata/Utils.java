/*
 * Static helpers shared across the game. Most of them are typed getters and setters over the one
 * private shared-preferences file named by PREFS_NAME. The rest are account and connectivity
 * queries, plus small conversions for time strings, Base64 images and shortened text. Methods that
 * touch preferences, accounts or the package manager reach Android through the static
 * KarataScreen.gs, which must be set first; only hasInternetConnection checks it for null. Each
 * setter opens an editor, writes one key and commits, and each getter supplies a default when the
 * key is absent.
 */
package com.zalnoza.karata;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class Utils {
	/**
	 * Reassigned on every getAccountEmails call; the matcher holds only the last account checked.
	 */
	private static Pattern pattern;
	private static Matcher matcher;
	/**
	 * Reassigned by each preferences method before it is used.
	 */
	private static SharedPreferences preferences;
	public static final String PREFS_NAME = "Preferences";
	/**
	 * Matches a local part of letters, digits, underscores or hyphens in dot-separated runs, then
	 * an @ and alphanumeric domain labels. It then requires a final label of at least two letters,
	 * so a string with no dot after the @ fails.
	 */
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	public static void Log(String msg) {
	}
	
	/**
	 * Keeps only the device accounts whose name fits EMAIL_PATTERN, skipping repeats so that each
	 * address appears once, in account order.
	 */
	public static ArrayList<String> getAccountEmails() {
		AccountManager am = AccountManager.get( KarataScreen.gs );
		final Account[] acc = am.getAccounts();
		final ArrayList<String> emails = new ArrayList<String>();
		pattern = Pattern.compile(EMAIL_PATTERN);

		for (Account account : acc) {
			matcher = pattern.matcher(account.name);
			if (matcher.matches() && !emails.contains(account.name))
				emails.add(account.name);
		}
		return emails;
	}
	
	/**
	 * Returns false when the context is null or there is no active network. Otherwise it returns
	 * true only if the active network reports both available and connected, querying the network
	 * once for each condition.
	 */
	public static boolean hasInternetConnection() {
		boolean isConnected = false;
		if(KarataScreen.gs != null)
		{
            ConnectivityManager connectivity =
                    (ConnectivityManager)KarataScreen.gs.getSystemService(
                	Context.CONNECTIVITY_SERVICE
                    );
            if (
            		connectivity.getActiveNetworkInfo() != null &&
            		
            		connectivity.getActiveNetworkInfo().isAvailable() &&
            		connectivity.getActiveNetworkInfo().isConnected()
            )
            {
                isConnected = true;
            }
		}
		return isConnected;
	}
	
	public static boolean isSoundEnabled() {
		// Sound defaults to on when the setting has never been saved.
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("sound", true);
	}
	
	public static boolean saveSoundState(boolean enabled) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("sound", enabled);
		return editor.commit();
	}
	
	/**
	 * The key joins "savedGame" with the lower-cased screen type name, so each screen type keeps
	 * its own saved game. getSavedGame reads the same key and returns an empty string when nothing
	 * is stored.
	 */
	public static boolean saveGame(String game, ScreenType type) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("savedGame" + type.toString().toLowerCase(), game);
		return editor.commit();
	}
	
	public static String getSavedGame(ScreenType type) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString("savedGame" + type.toString().toLowerCase(), "");
	}
	
	public static void saveOfflineLeaderboard(String leaderboard, LeaderboardType type) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("offlineLeaderboard" + type.toString().toLowerCase(), leaderboard);
		editor.commit();
	}
	
	public static String getOfflineLeaderboard(LeaderboardType type) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Keyed like saved games, by the lower-cased type name; returns the text [] when nothing
		// is stored for this type.
		return preferences.getString("offlineLeaderboard" + type.toString().toLowerCase(), "[]");
	}
	
	public static void saveShowTipsStatus(boolean show) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("show_tips", show);
		editor.commit();
	}
	
	public static boolean getShowTipsStatus() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("show_tips", true); // default is true
	}
	
	public static void saveInitialSetupDone(boolean status) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("initial_setup", status);
		editor.commit();
	}
	
	public static boolean getInitialSetupDone() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("initial_setup", false);
	}
	
	public static String getAccessToken() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null when no token has been saved.
		return preferences.getString("access_token", null);
	}
	
	public static boolean getFacebookLikeStatus() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("liked_facebook_page", false);
	}
	
	public static void saveFacebookLikeStatus(boolean status) {
		// Once the flag is stored as true, later calls return here. Otherwise the status is stored
		// and 30 is added to the pending_upload points.
		if (Utils.getFacebookLikeStatus() == true) return;
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("liked_facebook_page", status);
		editor.commit();
		
		// Also increment points by 30
		Statistics.savePoints(Statistics.getPoints("pending_upload") + 30, "pending_upload");
	}
	
	public static boolean saveAccessToken(String accessToken) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("access_token", accessToken);
		return editor.commit();
	}
	
	public static Long getSessionExpiry() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getLong("session_expires", 0L); // expired by default
	}
	
	public static boolean saveSessionExpiry(Long expireTime) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("session_expires", expireTime);
		return editor.commit();
	}
	
	public static void saveFacebookPromptStatus(boolean status) {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("facebook_prompt_shown", status);
		editor.commit();
	}
	
	public static boolean getFacebookPromptStatus() {
		preferences = KarataScreen.gs.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("facebook_prompt_shown", false);
	}
	
	public static String getEmail() {
		String email = "";
		AccountManager am = AccountManager.get( KarataScreen.gs );
		final Account[] acc = am.getAccounts();
		
		for (Account account : acc) {
			// Takes the first account of type com.google; returns an empty string when there is
			// none.
			if (account.type.equalsIgnoreCase("com.google")) {
				email = account.name;
				break;
			}
		}
		
		return email;
	}
	
	/**
	 * Splits whole seconds into zero-padded hours, minutes and seconds. For 3725 that gives 1
	 * hour, a remainder of 125, 2 minutes and 5 seconds, so the result is "01:02:05". Hours of 100
	 * or more are printed with all their digits.
	 */
	public static String formatIntoHHMMSS(int secsIn)
	{
	    /*
	     * Convert the seconds to seconds, minutes and hours
	     */
		int hours = secsIn / 3600,
	            remainder = secsIn % 3600,
	            minutes = remainder / 60,
	            seconds = remainder % 60;

	    return ( (hours < 10 ? "0" : "") + hours
	    + ":" + (minutes < 10 ? "0" : "") + minutes
	    + ":" + (seconds< 10 ? "0" : "") + seconds );
	}
	
	public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses the bitmap as JPEG at quality 100, which drops any transparency, then
        // Base64-encodes the bytes. The DEFAULT flag breaks the output into lines.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        
        byte[] b = baos.toByteArray();
        String imageEncoded = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
        
        return imageEncoded;
    }
 
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes do not form an image.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
    
    /**
     * Strings of at most numChars characters are returned unchanged. Longer ones keep numChars - 3
     * characters plus "...", so "abcdefghij" with 6 gives "abc...", which is exactly numChars
     * long. numChars must be at least 3 for longer strings, since substring throws on a negative
     * end.
     */
    public static String shortenStringByChars(String str, int numChars) {
    	if (!(str.length() > numChars))
    		return str;
    	
    	return str.substring(0, numChars - 3) + "...";
    }
    
    /**
     * Takes a SHA digest of each signing certificate of the package and Base64-encodes it without
     * line breaks. Because the loop overwrites keyHash, the last signature's hash is returned. Any
     * failure is logged and leaves the result empty.
     */
    public static String getKeyHash() {
    	String keyHash = "";
    	try {
	        PackageInfo info = KarataScreen.gs.getPackageManager().getPackageInfo("com.zalnoza.karata", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            keyHash = new String(Base64.encodeBase64(md.digest(), false));
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("name not found", e.toString());
	    } catch (NoSuchAlgorithmException e) {
	        Log.e("no such an algorithm", e.toString());
	    } catch (Exception e) {
	        Log.e("exception", e.toString());
	    }
    	
    	return keyHash;
    }
    
	/**
	 * Returns null when there is no connection, when the read throws, or when the response has no
	 * text. Otherwise it returns the lines joined with their line breaks removed. url.openStream
	 * blocks the calling thread while it reads.
	 */
	public static String getDataFromUrl(URL url, Context context) {
		String data = null;
		
		Utils.Log("Fetching from url ->" + url.toString());
		
		if (!Utils.hasInternetConnection()) {
	    	Utils.Log("No internet connection!");
	    	return data;
	    }
		
		try {
			BufferedReader buffer = new BufferedReader(new InputStreamReader(url.openStream()));
			String s = "";
			StringBuilder theResponse = new StringBuilder();
			while ((s = buffer.readLine()) != null)
				theResponse.append(s);
				 
			// An empty body leaves data null, the same result as a failed fetch.
			if (theResponse.length() != 0) {
				data = theResponse.toString();
			}
		} catch(Exception e) {
			Utils.Log("Exception while fetching from server");
			return null;
		}
		return data;
	}
}
