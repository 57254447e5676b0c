package com.zalnoza.karata;

import com.zalnoza.karata.classic.ClassicGameFunctions;
import com.zalnoza.karata.network.NetworkGameFunctions;

import de.roderick.weberknecht.WebSocket;
import de.roderick.weberknecht.WebSocketEventHandler;
import de.roderick.weberknecht.WebSocketException;
import de.roderick.weberknecht.WebSocketMessage;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkGame
{
	/**
	 * Sent with every outgoing message and stays empty until a challenge (action 19) supplies one.
	 */
	public static String gameId = "";
	private static WebSocket websocket = null;
	public static boolean isConnected = false;
	/**
	 * Set only when this device accepts a challenge; action 20 deals cards only on that side.
	 */
	public static boolean isServer = false;
	public static boolean cardsDistributed = false;
	public static boolean isWaiting = false;
	public static boolean isConnecting = false;
	public static String opponent = "";
	public static String tempOpponent = "";
	public static String opponentFacebookId = "";
	/**
	 * Messages waiting for a connection, resent and cleared when the server sends action 11.
	 */
	public static ArrayList<JSONObject> messageQueue = new ArrayList<JSONObject>();

	public static void initialiseInternet()
	{
		// The connecting flag is raised before the background connect starts, so repeated calls
		// cannot open a second socket while one is still opening.
		if (Utils.hasInternetConnection() && !isConnected && !isConnecting)
		{
			isConnecting = true;
			try
			{
				URI url = new URI(Constants.SERVER_URL);
				websocket = new WebSocket(url);
				websocket.setEventHandler(new WebSocketEventHandler()
				{
					public void onOpen()
					{
						Utils.Log("Connection established");
						isConnected = true;
						isConnecting = false;
						registerOnlineStatus();
					}

					public void onMessage(WebSocketMessage message)
					{
						handleMessage(message.getText());
					}

					public void onClose()
					{
						Utils.Log("Connection lost");
						isConnected = false;
						isConnecting = false;
						// Reconnects straight away, but the internet check above stops the retry
						// loop when the device is offline.
						initialiseInternet();
					}

					public void onPing()
					{
						Utils.Log("On Ping");
					}

					public void onPong()
					{
						Utils.Log("On Pong");
					}
				});
				Utils.Log("Connecting to server");
				// The connect call blocks, so it runs on its own thread; the caller returns before
				// onOpen has set isConnected.
				new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							//Connect on a background thread
							websocket.connect();
						}
						catch (Exception e)
						{
							// Clearing the flag lets a later sendMessage or onClose try connecting
							// again.
							isConnecting = false;
							Utils.Log("Web socket exception during connection" + e.getMessage());
						}
					}
				}).start();
			}
			catch (WebSocketException wse)
			{
				isConnecting = false;
				Utils.Log("Web socket exception during connection" + wse.getMessage());
			}
			catch (URISyntaxException e1)
			{
				isConnecting = false;
				Utils.Log("URI Syntax exception");
			}
			catch (Exception ex)
			{
				isConnecting = false;
				Utils.Log("Exception while establishing connection" + ex.getMessage());
			}
		}
		else
		{
			Utils.Log("No internet connection, aborting connection or is already connected " + " Internet: " + Utils.hasInternetConnection() + " Connected: " + isConnected + " Connecting: " + isConnecting);
		}
	}

	/**
	 * Let the server know we are here.
	 */
	public static void registerOnlineStatus()
	{
		Utils.Log("registering online status");
		try
		{
			JSONObject msg = new JSONObject();
			msg.put("serverAction", 0);
			// Not queueable, so it is never stored for resending.
			sendMessage(msg, false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Let the server know that we are online
	 */
	public static void goOnline()
	{
		Utils.Log("Going online");
		JSONObject msg = new JSONObject();
		try
		{
			msg.put("serverAction", 6);
			sendMessage(msg, false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Let the server know that we are offline
	 */
	public static void goOffline()
	{
		JSONObject msg = new JSONObject();
		try
		{
			msg.put("serverAction", 7);
			sendMessage(msg, false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends a message to the server. If the web socket isn't yet connected, will try
	 * to connect. If the queueable flag is true, the message will also be added to the
	 * messageQueue where it should be fired after connection is established
	 * 
	 * @param json The message to send
	 * @param queueable If the connection is off, the message is added to the messageQueue for sending on connection
	 */
	public static void sendMessage(final JSONObject json, boolean queueable)
	{
		// Queueing and reconnecting happen only when there is internet but no socket; without
		// internet the message is neither queued nor retried.
		if (!isConnected && Utils.hasInternetConnection())
		{
			if (queueable)
			{
				if (messageQueue == null)
				{
					messageQueue = new ArrayList<JSONObject>();
				}

				try
				{
					// A message without serverAction makes getInt throw, so the duplicate check is
					// skipped and the message is still queued; the replay request is one such
					// message.
					int serverAction = json.getInt("serverAction");
					for (int i = 0; i < messageQueue.size(); i++)
					{
						//Remove any message prior to this message with the same server action
						if (messageQueue.get(i).getInt("serverAction") == serverAction)
						{
							messageQueue.remove(i);
						}
					}
				}
				catch (JSONException e1)
				{
					Utils.Log("Error checking for duplicate entry");
				}

				// The message is queued before the common fields below are added; on resend they
				// are written again with the values current at that time.
				messageQueue.add(json);
			}
			initialiseInternet();
		}

		try
		{
			json.put("gameId", gameId);
			json.put("nickname", Statistics.getNickname());
			// A queued message already carries its first opponent, so on resend that opponent is
			// kept while gameId and nickname are refreshed.
			if(!json.has("opponent")){ //Don't overwrite an opponent already set on the message
				json.put("opponent", NetworkGame.opponent);
			}
			json.put("facebookId", Statistics.getFacebookID());
			json.put("email", Statistics.getEmail());
			json.put("version", 1);
			json.put("source", "karata");
			Utils.Log("Sending message -> " + json.toString());

			// Each send gets its own thread, so the order of two quick messages is not enforced.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						websocket.send(json.toString());
					}
					catch (WebSocketException e)
					{
						Utils.Log("Web socket exception while sending message");
					}
					catch (Exception e)
					{
						Utils.Log("Error while trying to send message");
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			Utils.Log("Exception while sending message " + e.getMessage());
		}
	}

	private static void handleMessage(String message)
	{
		Utils.Log("Message from server");
		Utils.Log(message);
		// Any incoming message closes a tip shown during a multiplayer game.
		if(KarataScreen.screenType == ScreenType.MULTIPLAYER && KarataScreen.tipsManager.tipShowing){
			KarataScreen.tipsManager.dismissTip();
		}

		try
		{
			JSONObject response = new JSONObject(message);
			// Going through toString accepts both numeric and string values for action; a missing
			// action throws JSONException and the message is dropped.
			int action = Integer.parseInt(response.get("action").toString());

			switch (action)
			{
			case 1:
				CommonGameFunctions.newGame(ScreenType.MULTIPLAYER, false);
				break;
			case 2:
				NetworkGameFunctions.joinNetworkGame(response);
				break;
			case 3:
				NetworkGameFunctions.remoteHand.play(response);
				break;
			case 4:
				// A remote draw ends any kickback state.
				NetworkGameFunctions.isKickBack = false;
				// a remote player who draws has taken the missiles pending on them
				NetworkGameFunctions.remoteHand.pendingMissles = 0;
				Card card = Card.valueOf(response.get("card").toString());
				card.dragable = false;
				card.show = false;
				NetworkGameFunctions.remoteHand.take(card, true);
				// The drawn card leaves the local deck too, keeping both decks the same size.
				KarataScreen.deck.remove(card);
				break;
			case 5:
				KarataScreen.toggleTurn(Turn.MYTURN, false);
				KarataScreen.playSound(KarataScreen.networkTurnNotification);
				break;
			case 7:
				KarataScreen.deck.resetFromNetwork(response);
				break;
			case 8:
				NetworkGameFunctions.showRemoteUnpause();
				break;
			case 9:
				NetworkGameFunctions.showRemotePause();
				break;
			case 10:
				NetworkGameFunctions.showRemoteExit();
				break;
			case 11:
				onConnectionOpen(response);
				break;
			case 19:
				// A challenge is offered only when no request dialog is open and no network game
				// is running; otherwise it is declined at once.
				if (!isWaiting && KarataScreen.screenType != ScreenType.MULTIPLAYER) //If we are not waiting to play a game on network
				{
					try
					{
						opponent = tempOpponent = response.getString("nickname");
						gameId = response.getString("gameId");
						if(response.has("facebookId"))
						{
							opponentFacebookId = response.getString("facebookId");
						}

						if(KarataScreen.isActivityVisible)
						{
							//Ask the user whether to accept the challenge
							requestToPlay();
						}
						else
						{
							//If activity is not visible, simply tell the server we can't play
							NetworkGameFunctions.sendDeclineMessage();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// tempOpponent is updated in both branches, opponent only when the challenge
					// is offered.
					tempOpponent = response.getString("nickname");
					NetworkGameFunctions.sendDeclineMessage();//Someone else wants to engage us while we are waiting, I am busy
				}
				break;
			case 20:
				// Only the accepting side deals, and only once per game.
				if (isServer && !cardsDistributed)
				{
					CommonGameFunctions.newGame(ScreenType.MULTIPLAYER, false); //Deal the cards
				}
				break;
			case 21:
				NetworkGameFunctions.showDeclineMessage();// Show a message that the engagement game failed
				break;
			case 25:
				MainMenuFunctions.loadOnlinePlayers(response.getJSONArray("players"));
				break;
			case 26:
				MainMenuFunctions.updateOnlinePlayers(response);
				break;
			case 27:
				MainMenuFunctions.loadTopTen(response.getJSONArray("weeklyleaderboards"));
				break;
			case 28:
				MainMenuFunctions.loadLeaderBoard(response.getJSONArray("leaderboards"));
				break;
			case 31:
				Statistics.updateFromServer(response.getJSONObject("player"), true);
				break;
			case 33:
				Statistics.changeNickname("", response);
				break;
			case 34:
				Utils.Log("Switching kickback state");
				NetworkGameFunctions.isKickBack = response.getBoolean("isKickback");
				Utils.Log("IS kickback: " + NetworkGameFunctions.isKickBack);
				break;
			}//end switch
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Process a connection message from the server
	 * @param message The server's message
	 */
	public static void onConnectionOpen(JSONObject message)
	{
		try
		{
			Statistics.saveNickname(message.getString("nickname"));

			// Resending with queueable false leaves the queue untouched, so iterating it here is
			// safe; it is cleared only after every message has gone out.
			if(messageQueue.size() > 0)
			{
				for(JSONObject msg: messageQueue)
				{
					Utils.Log("Resending message from queue: " + msg.toString());
					sendMessage(msg, false);
				}
				messageQueue.clear();
			}

			// The server is told online or offline according to whether the activity can show a
			// challenge dialog.
			if(KarataScreen.isActivityVisible)
			{
				goOnline();
			}
			else
			{
				goOffline();
			}
		}
		catch (JSONException e)
		{
			Utils.Log("Error on connection Open : " + e.getMessage());
		}
	}

	/**
	 * Sends a game request to the web socket server
	 */
	public static void sendGameRequest()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			Utils.Log("Sending game request");
			jsonObject.put("serverAction", 4);
			jsonObject.put("action", 19);
			sendMessage(jsonObject, true);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The waiting screen appears even if building the request failed.
		NetworkGameFunctions.showWaitingForClient();
	}

	/**
	 * Sends a play again request to the web socket server
	 */
	public static void sendReplayRequest()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// No serverAction is set, so this message escapes the duplicate check when queued.
			jsonObject.put("action", 20);
			sendMessage(jsonObject, true);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		NetworkGameFunctions.showWaitingForClient();
	}

	/**
	 * Send a request for all game lists
	 */
	public static void getGameList()
	{
		JSONObject msg = new JSONObject();
		try
		{
			msg.put("serverAction", 12);
			sendMessage(msg, true);
		}
		catch (JSONException e)
		{
			Utils.Log("Error fetching game lists " + e.getMessage());
		}
	}

	/**
	 * Send a request for specific game leaderboard
	 */
	public static void getLeaderboards(LeaderboardType type)
	{
		JSONObject msg = new JSONObject();
		int serverAction;
		// Every type other than TOP_10 asks for the general leaderboard.
		if(type == LeaderboardType.TOP_10)
		{
			serverAction = 14;
		}
		else
		{
			serverAction = 15;
		}
		try
		{
			msg.put("serverAction", serverAction);
			sendMessage(msg, true);
		}
		catch (JSONException e)
		{
			Utils.Log("Error fetching " + type.toString() + " leaderboards " + e.getMessage());
		}
	}

	/**
	 * Builds the request to play dialog
	 */
	public static void requestToPlay()
	{
		KarataScreen.pauseGame();
		// While the dialog is open, any further challenge is declined automatically.
		NetworkGame.isWaiting = true;

		//Add the background for the game request
		Sprite gameRequestBack = new Sprite(0, 0, KarataScreen.CAMERA_WIDTH, KarataScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(gameRequestBack);

		//Add the title for the game request
		Sprite gameRequestTitle = new Sprite(224, 114, 264, 31, KarataScreen.gameRequestTitleTextureRegion);
		KarataScreen.mPauseScene.attachChild(gameRequestTitle);

		//Add the opponent name and message to the game request
		String msg = "     " + opponent + " would like to \nchallenge you in a game";
		msg += "\n\n      Do you accept?";
		Utils.Log("This is the message: " + msg);
		Text gameRequestMessage = new Text(225, 175, KarataScreen.gameRequestMessageFont, msg);
		KarataScreen.mPauseScene.attachChild(gameRequestMessage);

		//Add the Accept button
		Sprite acceptBtn = new Sprite(220, 324, 138, 41, KarataScreen.acceptTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					setScale(1.25f);
					break;

				case TouchEvent.ACTION_UP:
					setScale(1.0f);
					// Accepting makes this device the dealer for the game that follows.
					NetworkGame.isServer = true;
					if (KarataScreen.screenType == ScreenType.CLASSIC)
					{
						// A running classic game is saved before the multiplayer game replaces it.
						ClassicGameFunctions.saveGame();
					}
					CommonGameFunctions.newGame(ScreenType.MULTIPLAYER, false);
					break;
				}
				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(acceptBtn);
		KarataScreen.mPauseScene.registerTouchArea(acceptBtn);

		//Add the decline button
		Sprite declineBtn = new Sprite(384, 324, 138, 41, KarataScreen.declineTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				switch (pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					KarataScreen.playSound(KarataScreen.menuSelectionSound);
					setScale(1.25f);
					break;

				case TouchEvent.ACTION_UP:
					setScale(1.0f);
					NetworkGameFunctions.sendDeclineMessage();//Send message that I am declining

					// Clearing the flag lets later challenges prompt again.
					NetworkGame.isWaiting = false;
					KarataScreen.scene.clearChildScene();
					KarataScreen.isPaused = false;
					break;
				}
				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(declineBtn);
		KarataScreen.mPauseScene.registerTouchArea(declineBtn);
	}

	/**
	 * Utility function for establishing SSL sockets using the app's bundled keystore
	 * @return A socket factory used for connections
	 */
	public static SSLSocketFactory getSocketFactory()
	{
		// Stays null if the keystore cannot be loaded, so callers must handle a null factory.
		SSLSocketFactory result = null;
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = KarataScreen.gs.getResources().openRawResource(R.raw.mykeystore);
			try
			{
				trustStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
			}
			finally
			{
				// A close failure is ignored so it cannot hide the result of loading the keystore.
				try
				{
					in.close();
				}
				catch (Exception ignore)
				{
				}
			}
			result = new SSLSocketFactory(trustStore);
			result.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		}
		catch (Exception e)
		{
			Utils.Log("exception while initializing ssl socket factory: "+e.getMessage());
		}
		return result;
	}
}
