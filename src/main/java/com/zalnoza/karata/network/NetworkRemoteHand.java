/*
 * Applies moves received from the peer to the remote player's hand. A JSON message names the card,
 * which is found among this hand's sprites, played and scored into gameScore. The card then shapes
 * the shared table state, the local hand's pending missiles and the turn. revealCards, hideCards
 * and unhideCards only move or rebuild the sprites on screen.
 */
package com.zalnoza.karata.network;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.Color;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.CustomScene;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Value;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRemoteHand extends NetworkHand{
	
	public boolean hasPendingAsk = false;
	
	@Override
	public void play(JSONObject json){
		NetworkGameFunctions.myHand.chainLength = 0;
		CardSprite sprite = null;
		Card card = null;
		try {
			// A missing or unknown card name leaves card null, and the move is dropped below.
			card=Card.valueOf(json.get("card").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// There is no break, so with duplicate cards the last matching sprite is used.
		for (CardSprite cardSprite : spriteList) {
			if(cardSprite.card.equals(card)){
				sprite = cardSprite;
			}
		}
		if(card == null || sprite == null){
			return;
		}
		gameScore = gameScore + 1*(chainLength);
		/* Check if the remote player throws his last card and its an offensive or action card */
		if(spriteList.size()==1 && card.isOffensiveOrActionCard()){
			isActionOrOffensiveFinish = true;
		}
		else{
			isActionOrOffensiveFinish = false;
		}
		playCard(sprite);
		gameScore = gameScore + 1*(chainLength);
		
		if(card.mValue == Value.TWO || card.mValue == Value.THREE || card.mValue == Value.JOKER){
			KarataScreen.playSound(KarataScreen.misileSound);
			// The score uses getWeight, while the missile passed on uses getMissleWeight.
			gameScore = gameScore + card.getWeight();
			// Missiles pending on the remote player are added to the new missile's weight.
			NetworkGameFunctions.myHand.pendingMissles = pendingMissles + (card.getMissleWeight());
			pendingMissles = 0;
		}
		
		if(card.mValue == Value.ACE){
			KarataScreen.playSound(KarataScreen.askerSound);
			// an ace stops the missiles pending on the remote player
			pendingMissles = 0;
			try {
				// A color in the message registers that request for the local player; without one,
				// the table value and color are cleared.
				if(json.has("color")){
					KarataScreen.registerCardRequest(Color.valueOf(json.get("color").toString()), true);
				}
				else{
					KarataScreen.valueOnTable=null;
					KarataScreen.colorOnTable=null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			gameScore++;
		    KarataScreen.toggleTurn(Turn.MYTURN, false);
		}
		else{
			KarataScreen.valueOnTable = sprite.card.mValue;
			KarataScreen.colorOnTable = sprite.card.mColor;
		}
		// Eight or Queen grows the chain and leaves the turn with the remote player.
		if(card.mValue == Value.EIGHT || sprite.card.mValue == Value.QUEEN){
		    chainLength++;
		}
		else if(card.mValue == Value.JACK || card.mValue == Value.KING){
			// Jack or King ends the chain and any kick back without changing the turn here.
			chainLength = 0;
			if(NetworkGameFunctions.isKickBack){
				NetworkGameFunctions.isKickBack = false;
			}
		}
		else{
			// Any other card, an Ace included, hands the turn back to the local player.
			chainLength = 0;
			NetworkGameFunctions.isKickBack = false;
			KarataScreen.toggleTurn(Turn.MYTURN, false);
		}
	}
	
	public void  revealCards(){
		for (CardSprite cs : spriteList) {
			// Slides each face-down sprite to x 300 over half a second and removes it when the
			// slide ends.
			MoveModifier mm = new MoveModifier(.5f, cs.getX(), 300, cs.getY(), cs.getY(), new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					CustomScene.removeEntity(pItem);
				}
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			});
			cs.registerEntityModifier(mm);
		}
		try {
			// Blocks the calling thread for the slide's length before face-up copies replace the
			// old sprites.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ArrayList<CardSprite> tempList = new ArrayList<CardSprite>();
		for (int i = 0; i < spriteList.size(); i++) {
			CardSprite temp = spriteList.get(i);
			Card c = temp.card;
			c.show = true;
			c.dragable = false;
			// New sprites start hidden at x 300 and PLAYER_1_Y, and reorganizeCards then lays them
			// out over half a second.
			temp = CommonGameFunctions.createSpriteFromCard(c, 300, Constants.PLAYER_1_Y);
			temp.setVisible(false);
			KarataScreen.addCard(temp);
			tempList.add(temp);
		}
		spriteList.clear();
		spriteList = tempList;
		reorganizeCards(.5f);
	}

	public void hideCards(){
		for (CardSprite cardSprite : spriteList) {
			// Moves each card to y -110 and keeps its x; unhideCards returns it to PLAYER_1_Y.
			cardSprite.animate(cardSprite.getX(),-110, 0.5f, false);
		}
	}
	public void unhideCards(){
		for (CardSprite cardSprite : spriteList) {
			cardSprite.animate(cardSprite.getX(),Constants.PLAYER_1_Y, 0.5f, false);
		}
	}
	
}
