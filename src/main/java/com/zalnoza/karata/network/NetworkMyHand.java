/*
 * Drives the local player's side of a networked game: drawing and playing cards, updating the
 * shared table, score and turn state in KarataScreen and NetworkGameFunctions, and telling the
 * peer about each draw. Picking either draws one card or, when missiles are pending, draws them
 * all on a background thread. Playing applies the card's rule before choosing whose turn is next:
 * a missile, an Ace request, a chaining Eight or Queen, or a Jack or King kick back. Every turn
 * hand-over goes through KarataScreen.toggleTurn.
 */
package com.zalnoza.karata.network;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.NetworkGame;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Utils;
import com.zalnoza.karata.Value;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMyHand extends NetworkHand{
	
 	/**
 	 * Set while an Ace's request is open; a second Ace played while it is set shows value sprites
 	 * instead of ask sprites.
 	 */
 	public boolean hasPendingAsk = false;
 	public boolean hasPendingValueAsk = false;
 	/**
 	 * Static, so the Ace whose ask or value choice is still open is shared across instances.
 	 */
 	public static Card pendingAskAce = null;
 	@Override
	public void pick(){
		hasPendingPlay = false;
		// Drawing ends any kick back in progress.
		NetworkGameFunctions.isKickBack = false;
		if(pendingMissles == 0 ){
			hasPendingPlay = false;
			hasPicked = true;
			// With no missiles the player draws exactly one card, and the peer gets action code 4
			// with the card's string form so it can mirror the draw.
			final Card c = KarataScreen.deck.draw();
			c.dragable = true;
			c.show = true;
			take(c, true);
			JSONObject actionRemote = new JSONObject();
			try {
				actionRemote.put("action", 4);
				actionRemote.put("card", c.toString());
				NetworkGame.sendMessage(actionRemote, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
		}
		else{
			/* If there are pending missles, then 
			 * draw every missile, each on the engine's update
			 * thread, spaced 550 ms apart.
			 */
			new Thread(new Runnable(){
				public void run(){
					// pendingMissles still holds the full count here because it is zeroed only
					// after the loop, so 3 pending gives 3 draws.
					for(int i = 0; i< NetworkGameFunctions.myHand.pendingMissles; i++){
						KarataScreen.gs.runOnUpdateThread(new Runnable(){
							public void run(){
								final Card c = KarataScreen.deck.draw();
								c.dragable = true;
								c.show = true;
								NetworkGameFunctions.myHand.take(c, true);
								JSONObject actionRemote = new JSONObject();
								try {
									actionRemote.put("action", 4);
									actionRemote.put("card", c.toString());
									NetworkGame.sendMessage(actionRemote, true);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						// Each draw runs on the update thread; the 550 ms sleep spaces them out, so
						// three missiles take about 1.65 s before the turn passes.
						try {
							Thread.sleep(550);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Reset and hand-over happen only after every draw has been handed on, so
					// the remote turn never begins with missiles still counted.
					NetworkGameFunctions.myHand.pendingMissles = 0;
					KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
				}
			}).start();
		}
	}
 	
 	@Override
	public void play(CardSprite sprite){
		final Card card = sprite.card;
		// Playing a card breaks any chain the opponent built.
		NetworkGameFunctions.remoteHand.chainLength = 0;
		// A last card that is offensive or an action card counts as a finish, which later stops an
		// Ace from opening a request.
		if(spriteList.size()==1 && card.isOffensiveOrActionCard()){
			isActionOrOffensiveFinish = true;
		}
		else{
			isActionOrOffensiveFinish = false;
		}
		if(!KarataScreen.gameOver){
			// Chain bonus: after two chained Eights or Queens, chainLength is 2 and adds 2 points.
			KarataScreen.updateScores(1*(chainLength));
			if(card.mValue==Value.TWO || card.mValue == Value.THREE || card.mValue == Value.JOKER){
				KarataScreen.updateScores(card.getMissleWeight());
				// the rival draws this card's weight and the missiles pending on this hand
				NetworkGameFunctions.remoteHand.pendingMissles = card.getMissleWeight() + pendingMissles;
				pendingMissles =0;
			}
			if(card.mValue == Value.ACE){
				// An Ace that cancels missiles, ends a chain or is the last card makes no request;
				// it clears the table value and color and passes the turn.
				if(pendingMissles !=0 || chainLength !=0 || isActionOrOffensiveFinish == true){
					pendingMissles = 0;
					KarataScreen.valueOnTable = null;
					KarataScreen.colorOnTable = null;
					NetworkGameFunctions.playNetworkCard(card);
					KarataScreen.toggleTurn(Turn.REMOTEPLAYER, false);	
				}
				else if(hasPendingAsk == true){
					// One Ace has been thrown before and is not settled yet, so show value sprites
					hasPendingValueAsk = true;
					pendingAskAce = card;
					KarataScreen.showValueSprites();
				}
				else{
					// A fresh Ace opens a request worth 1 point, plus 2 more if it is the last
					// card, and the turn stays with this player.
					KarataScreen.showAskSprites();
					KarataScreen.updateScores(1);
					if(spriteList.size() == 1){
						KarataScreen.updateScores(2);
					}
					NetworkGameFunctions.myHand.hasPendingAsk = true;
					pendingAskAce = card;
					KarataScreen.toggleTurn(Turn.MYTURN, false);
				}
				// Play the Ace
				playCard(sprite);
				// Returning here keeps the Ace from being played a second time by the check at the
				// end.
				return ;
			}
			else{
				KarataScreen.valueOnTable = sprite.card.mValue;
				KarataScreen.colorOnTable = sprite.card.mColor;
				NetworkGameFunctions.playNetworkCard(card);
			}
			// Eight and Queen let the player string another card: chainLength grows and the turn
			// stays here.
			if(card.mValue == Value.EIGHT || card.mValue == Value.QUEEN){
				KarataScreen.tipsManager.showTip("stringing_cards", sprite.getX()+20,sprite.getY()+20);
				this.chainLength++;
				canKickBack = true;
				KarataScreen.toggleTurn(Turn.MYTURN, false);
			}
			else if(card.mValue == Value.JACK || card.mValue == Value.KING){
				KarataScreen.updateScores(1);
				Utils.Log("Kick Back Started");
				// Answering a kick back with a Jack or King ends it and passes the turn.
				if(NetworkGameFunctions.isKickBack){
					NetworkGameFunctions.isKickBack=false;
					KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
				}
				else{
					Utils.Log("Is kick back: false");
					if(canKickBack){
						Utils.Log("Can kick back: true");
						NetworkGameFunctions.isKickBack=true;
						// The kick back is sent to the peer only if the remote hand can answer;
						// otherwise the flags reset and this player moves again.
						if(NetworkGameFunctions.remoteHand.hasValidMove()){
							Utils.Log("Remote player has valid move");
							NetworkGameFunctions.sendKickbackState(true);
							KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
						}
						else{
							NetworkGameFunctions.isKickBack=false;
							canKickBack = false;
							KarataScreen.toggleTurn(Turn.MYTURN, false);
						}
					}
					else{
						// Without kick back rights this play just passes the turn and restores
						// them for the next Jack or King.
						canKickBack = true;
						KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
					}
				}
				this.chainLength = 0;
			}
			else{
				// Any other card ends the chain and any kick back, then passes the turn.
				this.chainLength = 0;
				canKickBack = true;
				NetworkGameFunctions.isKickBack = false;
				KarataScreen.toggleTurn(Turn.REMOTEPLAYER, true);
			}
		}
		// Reached for non-Ace cards, and also while the game is over, when an Ace is not moved at
		// all.
		if(card.mValue!=Value.ACE){
			playCard(sprite);
		}
	}
 	/* Chooses the valid card with the highest value,
 	 * or null if no card can be played.
 	 */
 	public CardSprite getBestCard(){
 		CardSprite bestCard = null;
 		for (int i = 0; i < spriteList.size(); i++) {
			CardSprite current = spriteList.get(i);
			if(bestCard == null && isValidMove(current.card)){
				bestCard = current;
			}
			else if(isValidMove(current.card)){
				// Compares by Value ordinal; on a tie the earlier card in spriteList stays, since
				// only a strictly higher one replaces it.
				if(current.card.mValue.ordinal() > bestCard.card.mValue.ordinal()){
					bestCard = current;
				}
			}
		}
 		return bestCard;
 	}
 	
}
