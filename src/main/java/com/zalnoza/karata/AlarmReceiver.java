/*
 * On each alarm broadcast, reads the stored count of days since the last game, shows a reminder
 * notification once that count exceeds six, and saves the count plus one. It then asks a server
 * for the latest version code on a background thread.
 */
package com.zalnoza.karata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
    public void onReceive(final Context context, Intent intent) 
    {
		Utils.Log("Received Alarm " + intent.getAction());
		
		int daysSinceLastPlayed = Statistics.getDaysSinceLastPlayed(context);
		
		// A stored count of 7 or more shows the reminder, while a count of 6 is only raised to 7.
		if(daysSinceLastPlayed > 6)
		{
			//Been more than 6 days since user played
			//Inform user about the time and possible availability of updates
			
			KarataScreen.showBeenLongNotification(context);
		}
		daysSinceLastPlayed++;
		
		Statistics.saveDaysSinceLastPlayed(daysSinceLastPlayed, context);
		
		//Check for new version for update
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					URL url_version = new URL(Constants.VERSION_CODE_URL);
					// A non-numeric reply or any network failure ends in the catch, where it is
					// only logged.
					int versionCode = Integer.parseInt(Utils.getDataFromUrl(url_version, context));
					
					Utils.Log("Version Code from server: " + versionCode);
					
					if(versionCode>Constants.VERSION_CODE)
					{
						KarataScreen.showNewUpdateNotification(context);
					}
					
				} catch (Exception e) {
	            	Utils.Log("Error getting version code: " + e.getMessage());
				}
			}
		}).start();    				
    }
}
