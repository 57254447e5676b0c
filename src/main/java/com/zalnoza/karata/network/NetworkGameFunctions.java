/*
 * Sets up and runs the network side of a two-player match. The host deals locally and sends both
 * hands to the opponent, and the joining side rebuilds the same hands from that message. The
 * remaining methods send short action messages or show full-screen pause, exit, wait, disconnect
 * and decline screens. Both setup paths build the static myHand and remoteHand that
 * NetworkHand.playCard reads back for scoring, and both add the deck before dealing, because
 * dealing draws from or removes from KarataScreen.deck. Each of the five overlay screens offers an
 * exit sprite that ends in abortGame, which returns to the network menu.
 */
package com.zalnoza.karata.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.LoadingGameScreen;
import com.zalnoza.karata.MainMenuFunctions;
import com.zalnoza.karata.NetworkGame;
import com.zalnoza.karata.ScreenType;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkGameFunctions
{
	/**
	 * Local player's hand, rebuilt by each new or joined game; NetworkHand.playCard reads its
	 * hasPicked flag when scoring a finish.
	 */
	public static NetworkMyHand myHand;

	/**
	 * Opponent's hand, laid out on the opposite row; NetworkHand.playCard adds the opponent's
	 * finishing score straight to its gameScore instead of calling KarataScreen.updateScores.
	 */
	public static NetworkRemoteHand remoteHand;

	/**
	 * When true, NetworkHand.isValidMove compares only card values and skips every colour and
	 * missile rule; a new host game resets it to false.
	 */
	public static boolean isKickBack = false;

	public static Entity opponentAvatar;

	public NetworkGameFunctions()
	{
		
	}
	
	/**
	 * Host-side start. It clears waiting, builds both hands on their rows (own hand at PLAYER_2_Y,
	 * opponent at PLAYER_1_Y, each scaled by Y_FACTOR), loads the avatar, adds the deck and deals,
	 * then gives the first turn to this device. The deck must exist before distributeNetworkCards
	 * draws from it.
	 */
	public static void newNetworkGame()
	{
		NetworkGame.isWaiting = false;
		NetworkGame.cardsDistributed = true;
		isKickBack = false;
		myHand = new NetworkMyHand();
		myHand.y = (int) (Constants.PLAYER_2_Y * LoadingGameScreen.Y_FACTOR);
		myHand.hasPicked = false;
		remoteHand = new NetworkRemoteHand();
		remoteHand.y = (int) (Constants.PLAYER_1_Y * LoadingGameScreen.Y_FACTOR);

		loadOpponentAvatar();

		CommonGameFunctions.addDeck();
		distributeNetworkCards();

		// The host moves first; the joining side sets REMOTEPLAYER after mirroring the deal.
		KarataScreen.toggleTurn(Turn.MYTURN, false);
	}

	public static void loadOpponentAvatar()
	{
		Utils.Log("Loading opponent avatar: " + NetworkGame.opponentFacebookId);

		// Results under 12 characters are left-padded with spaces to 14, e.g. a 3-letter name gets
		// 11 spaces; a result of exactly 12 is left unpadded.
		String opp = Utils.shortenStringByChars(NetworkGame.opponent, 12);
		if (opp.length() < 12)
		{
			int times = 14 - opp.length();
			for (int i = 0; i < times; i++)
				opp = " " + opp;
		}

		opponentAvatar = new Entity(550, 130);
		Sprite avatarMask = new Sprite(0, 0, 150, 150, KarataScreen.avatarMaskLargeTextureRegion);
		Text nickname = new Text(0, 155, KarataScreen.themeFontSmall, opp);
		// The nickname is attached before the try, so it stays even if loading the picture fails.
		opponentAvatar.attachChild(nickname);

		try
		{
			Sprite avatar;
			// An empty id falls back to the bundled large avatar texture; otherwise the picture is
			// fetched over the network and turned into a texture region.
			if (NetworkGame.opponentFacebookId.length() == 0)
			{
				avatar = new Sprite(2, 2, 153, 148, KarataScreen.avatarTextureRegionLarge);
			} else
			{
				URL fb_url = new URL("https://graph.facebook.com/" + URLEncoder.encode(NetworkGame.opponentFacebookId, "UTF-8") + "/picture?type=large");
				URLConnection conn = fb_url.openConnection();
				InputStream is = conn.getInputStream();

				Bitmap image = BitmapFactory.decodeStream(is);
				avatar = new Sprite(8, 8, 132, 130, CommonGameFunctions.regionFromBitmap(image, KarataScreen.gs.getEngine()));
			}
			// The avatar is attached before the mask so the mask draws over it; on any exception
			// neither is attached and only the nickname shows.
			opponentAvatar.attachChild(avatar);
			opponentAvatar.attachChild(avatarMask);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The entity is added to the scene in every case, including after a failed download.
		KarataScreen.scene.attachChild(opponentAvatar);
	}

	/**
	 * Deals four cards to each hand alternately, own card first, so eight cards leave the deck,
	 * and sends both lists in one message for the opponent to mirror. Own cards are face-up and
	 * draggable, the opponent's face-down and fixed. Cards are taken with animate false, so
	 * nothing moves until the two reorganizeCards calls at the end, which also run if building the
	 * message fails.
	 */
	public static void distributeNetworkCards()
	{
		try
		{
			JSONObject json = new JSONObject();

			JSONArray myCards = new JSONArray();
			JSONArray remoteCards = new JSONArray();

			for (int i = 0; i < 4; i++)
			{
				Card c = KarataScreen.deck.draw();
				c.show = true;
				c.dragable = true;
				myHand.take(c, false);
				// The message keys are named from the other device's point of view, so our own
				// cards travel under "remoteGuy" and become that device's remote hand.
				myCards.put(c.toString());

				c = KarataScreen.deck.draw();
				c.show = false;
				c.dragable = false;
				remoteHand.take(c, false);
				remoteCards.put(c.toString());
			}

			json.put("remoteGuy", myCards);
			json.put("localGuy", remoteCards);

			// The message carries the remoteGuy and localGuy keys in the form
			// clientdistributeNetworkCards reads.
			json.put("action", 2);
			json.put("serverAction", 4);

			NetworkGame.sendMessage(json, true);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		KarataScreen.playSound(KarataScreen.cardDrawSound);
		myHand.reorganizeCards(1.0f);
		remoteHand.reorganizeCards(1.0f);
	}

	/**
	 * Joining-side start from the host's deal message. It marks this device as not the server and
	 * starts a multiplayer game. It takes the opponent's picture id only if the message has one,
	 * so otherwise the earlier value stays. It then builds the hands and deck before mirroring the
	 * deal. A JSONException inside is only logged, leaving whatever was set up so far.
	 */
	public static void joinNetworkGame(JSONObject deal)
	{
		try
		{
			NetworkGame.isServer = false;
			CommonGameFunctions.newGame(ScreenType.MULTIPLAYER, false);

			if (deal.has("facebookId"))
				NetworkGame.opponentFacebookId = deal.get("facebookId").toString();

			loadOpponentAvatar();

			NetworkGame.isWaiting = false;
			myHand = new NetworkMyHand();
			myHand.y = (int) (Constants.PLAYER_2_Y * LoadingGameScreen.Y_FACTOR);
			remoteHand = new NetworkRemoteHand();
			remoteHand.y = (int) (Constants.PLAYER_1_Y * LoadingGameScreen.Y_FACTOR);

			CommonGameFunctions.addDeck();
			clientdistributeNetworkCards(deal);
		} catch (JSONException e)
		{
			Log.d("JSON Exception", e.toString());
		}
	}

	/**
	 * Mirrors the host's deal: each remoteGuy card (the host's own) goes face-down into remoteHand
	 * and each localGuy card goes face-up into myHand. Each card is also removed from the local
	 * deck, so both decks keep the same set of remaining cards. Pairs are read by the same index,
	 * so localGuy must be at least as long as remoteGuy; a JSONException stops dealing at that
	 * point, but the turn, sound and layout still follow.
	 */
	public static void clientdistributeNetworkCards(JSONObject json)
	{
		try
		{
			for (int i = 0; i < json.getJSONArray("remoteGuy").length(); i++)
			{
				Card c = Card.valueOf(json.getJSONArray("remoteGuy").get(i).toString());
				c.show = false;
				c.dragable = false;
				remoteHand.take(c, false);
				KarataScreen.deck.remove(c);

				c = Card.valueOf(json.getJSONArray("localGuy").get(i).toString());
				c.show = true;
				c.dragable = true;
				myHand.take(c, false);
				KarataScreen.deck.remove(c);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The host plays first, so this side waits.
		KarataScreen.toggleTurn(Turn.REMOTEPLAYER, false);
		KarataScreen.playSound(KarataScreen.cardDrawSound);
		myHand.reorganizeCards(1f);
		remoteHand.reorganizeCards(1f);
	}

	/**
	 * Sends action 8 and resumes at once by dropping the child scene; hidePauseMenu sends the same
	 * code but waits for a shrink animation.
	 */
	public static void hideConfirmationScreen()
	{
		Utils.Log("hiding confirmation screen ");
		JSONObject json = new JSONObject();
		try
		{
			json.put("action", 8);
			NetworkGame.sendMessage(json, true);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		KarataScreen.isPaused = false;
		KarataScreen.scene.clearChildScene();
	}

	public static void hidePauseMenu()
	{
		Utils.Log("Hiding menu");
		KarataScreen.isPaused = false;
		JSONObject json = new JSONObject();
		try
		{
			json.put("action", 8);
			NetworkGame.sendMessage(json, true);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The pause scene shrinks from scale 1 to 0 over 0.2 seconds and is cleared only when the
		// animation finishes; isPaused is already false meanwhile.
		KarataScreen.mPauseScene.registerEntityModifier(new ScaleModifier(0.2f, 1, 0, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				KarataScreen.scene.clearChildScene();
			}
		}));
	}
	
	/**
	 * Leaves the match, returns to the network menu and refreshes the online player list. send
	 * controls whether action 10 goes to the opponent: the pause and waiting screens pass true,
	 * while the exit, disconnect and decline screens pass false.
	 */
	public static void abortGame(boolean send)
	{
		if(send)
		{
			JSONObject json  = new JSONObject();
			try
			{
				json.put("action", 10);
				NetworkGame.sendMessage(json, true);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		KarataScreen.isPaused = false;
		NetworkGame.isWaiting = false;
		CommonGameFunctions.showNetworkMenuScreen();
		MainMenuFunctions.loadOnlinePlayers(null);
	}

	/**
	 * Shown when the opponent has exited; its single exit button returns to the menu without
	 * sending anything.
	 */
	public static void showRemoteExit()
	{
		KarataScreen.pauseGame();

		Sprite overlaySprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(overlaySprite);

		Sprite exit = new Sprite(550, 400, KarataScreen.fancyExitTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// Only the press (ACTION_DOWN) triggers the abort, and every touch is reported as
				// handled.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					abortGame(false);
				}
				
				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(exit);
		KarataScreen.mPauseScene.registerTouchArea(exit);

		Text exitText = new Text(180, 160, KarataScreen.mFontBoldGreen, "Game exited by " + NetworkGame.opponent);
		KarataScreen.mPauseScene.attachChild(exitText);
	}

	public static void showRemotePause()
	{
		// Further pause messages are ignored while already paused, so overlays are not stacked.
		if (!KarataScreen.isPaused)
		{
			KarataScreen.pauseGame();
			// Marks the pause as coming from the opponent; showRemoteUnpause clears it.
			KarataScreen.isnetworkPause = true;

			Sprite overlaySprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
			KarataScreen.mPauseScene.attachChild(overlaySprite);

			Sprite exit = new Sprite(550, 400, KarataScreen.fancyExitTextureRegion)
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
				{
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						abortGame(true);
					}
					
					return true;
				}
			};
			KarataScreen.mPauseScene.attachChild(exit);
			KarataScreen.mPauseScene.registerTouchArea(exit);

			Text pauseText = new Text(180, 160, KarataScreen.mFontBoldGreen, "Game paused by " + NetworkGame.opponent);
			KarataScreen.mPauseScene.attachChild(pauseText);
		}
	}

	/**
	 * Undoes a remote pause by clearing both pause flags and removing the child scene; nothing is
	 * sent back.
	 */
	public static void showRemoteUnpause()
	{
		Utils.Log("Remote unpause");
		KarataScreen.isPaused = false;
		KarataScreen.isnetworkPause = false;
		KarataScreen.scene.clearChildScene();
	}
	
	/**
	 * Sets isWaiting before building the screen; abortGame and newNetworkGame both clear it.
	 * Unlike the other screens, the overlay itself is also registered as a touch area.
	 */
	public static void showWaitingForClient()
	{
		KarataScreen.pauseGame();
		NetworkGame.isWaiting = true;
		
		Sprite overlaySprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(overlaySprite);
		KarataScreen.mPauseScene.registerTouchArea(overlaySprite);

		Sprite exit = new Sprite(550, 400, KarataScreen.fancyExitTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					abortGame(true);
				}
				
				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(exit);
		KarataScreen.mPauseScene.registerTouchArea(exit);

		Text waitText = new Text(180, 160, KarataScreen.mFontBoldGreen, "Waiting for " + NetworkGame.opponent);
		KarataScreen.mPauseScene.attachChild(waitText);
	}
	
	/**
	 * Shown when the server connection is lost; its exit sends nothing.
	 */
	public static void showDisconnectMessage()
	{
		KarataScreen.pauseGame();

		Sprite overlaySprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(overlaySprite);

		Sprite exit = new Sprite(550, 400, KarataScreen.fancyExitTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					abortGame(false);
				}
				
				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(exit);
		KarataScreen.mPauseScene.registerTouchArea(exit);

		Text disconnectText = new Text(180, 160, KarataScreen.mFontBoldGreen, "Sorry! Server Connection lost.");
		KarataScreen.mPauseScene.attachChild(disconnectText);
	}
	
	/**
	 * Tells this player the opponent can't play now; its exit sends nothing.
	 */
	public static void showDeclineMessage()
	{
		KarataScreen.pauseGame();

		Sprite overlaySprite = new Sprite(0, 0, LoadingGameScreen.CAMERA_WIDTH, LoadingGameScreen.CAMERA_HEIGHT, KarataScreen.overlayTextureRegion);
		KarataScreen.mPauseScene.attachChild(overlaySprite);
		
		Sprite exit = new Sprite(550, 400, KarataScreen.fancyExitTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					abortGame(false);
				}

				return true;
			}
		};
		KarataScreen.mPauseScene.attachChild(exit);
		KarataScreen.mPauseScene.registerTouchArea(exit);

		Text declineText = new Text(180, 160, KarataScreen.mFontBoldGreen,  NetworkGame.opponent + " can't play now.");
		KarataScreen.mPauseScene.attachChild(declineText);
	}
	
	/**
	 * Addresses the decline to NetworkGame.tempOpponent rather than opponent, with the same
	 * serverAction 4 that the deal message carries.
	 */
	public static void sendDeclineMessage()
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("action", 21);
			json.put("serverAction", 4);
			json.put("opponent", NetworkGame.tempOpponent);
			NetworkGame.sendMessage(json, true);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the card's string form under action 3; any exception, not just JSONException, is
	 * swallowed with a log line.
	 */
	public static void playNetworkCard(Card c)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("action", 3);
			json.put("card", c.toString());
			NetworkGame.sendMessage(json, true);
		} catch (Exception e)
		{
			Utils.Log("Error while playing network card");
		}
	}

	/**
	 * Sends the flag under action 34; it does not change the local isKickBack, and failures are
	 * only logged.
	 */
	public static void sendKickbackState(boolean kickback)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("action", 34);
			json.put("isKickback", kickback);
			NetworkGame.sendMessage(json, true);
		} catch (Exception e)
		{
			Utils.Log("Error sending kickback state");
		}
	}

}
