/*
 * Reacts to connectivity-change broadcasts. When the game is not connected and internet is
 * available, it goes online if the game screen is visible and offline otherwise.
 */
package com.zalnoza.karata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		Utils.Log("Broadcast received: " + action);
		
		// Any other broadcast is only logged.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			Utils.Log("Internet connectivity changed");
			if(!NetworkGame.isConnected)
			{
				if(Utils.hasInternetConnection())
				{
					if(KarataScreen.isActivityVisible)
					{
						//Go online
						NetworkGame.goOnline();
					}
					else
					{
						//Go offline
						NetworkGame.goOffline();
					}
				}
			}
		}
    }	
}
