/*
 * Plays the computer's hand in the classic game. Play gets a card from getBestCard, which pauses
 * and then picks the highest valid card, and hands it to takeAction. With no playable card, Play
 * draws one card, or all pending penalty cards, and gives the turn to the player. takeAction
 * applies the card's effect on the table, the score, the penalty counts and the kick-back state
 * shared through ClassicGameFunctions, then decides whose turn follows.
 */
package com.zalnoza.karata.classic;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.Color;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.CustomScene;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Utils;
import com.zalnoza.karata.Value;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class ClassicDroidHand extends ClassicHand 
{
	// shortens the pause before the next move after a top-up card
	private boolean hasPendingTopUp = false; 
	
	
	public void Play()
	{
		if(KarataScreen.gameOver) return;

		final CardSprite sprite = getBestCard();
		if(sprite != null) {
			takeAction(sprite);
			
		}
		else
		{
			// With no penalty pending, the droid draws one hidden card and the turn passes to the
			// player.
			if(pendingMissles == 0) {
				Card c = KarataScreen.deck.draw();
				c.show = false;
				c.dragable = false;
				take(c,true);
				hasPicked = true;
				ClassicGameFunctions.isKickBack = false;
				KarataScreen.toggleTurn(Turn.MYTURN, false);
			}
			else
			{
				// Pending cards are drawn on a separate thread, so Play returns at once; the count
				// is zeroed and the turn passed only after the loop ends.
				new Thread(new Runnable()
				{
					public void run(){
						// Each pending card is drawn on the engine's update thread about 550 ms
						// apart.
						for (int i = 0; i< ClassicGameFunctions.droidHand.pendingMissles; i++) {
							try {
								Thread.sleep(550);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							KarataScreen.gs.runOnUpdateThread(new Runnable()
							{

								public void run() {
									Card c = KarataScreen.deck.draw();
									c.show = false;
									c.dragable = false;
									ClassicGameFunctions.droidHand.take(c,true);
								}
								
							});
						}
						ClassicGameFunctions.droidHand.pendingMissles = 0;
						KarataScreen.toggleTurn(Turn.MYTURN, false);
					}
				}).start();
			}
			
		}
	}
	
	private void takeAction(CardSprite sprite)
	{
		Card c = sprite.card;
		if(spriteList.size() == 1 && c.isOffensiveOrActionCard())
			isActionOrOffensiveFinish = true;
		else
			isActionOrOffensiveFinish = false;

		
		playCard(sprite);
		
		if(KarataScreen.gameOver) return;
		
		
		// The score rises by the current chain length, so a card played after two chained eights
		// or queens adds 2.
		gameScore += 1 * chainLength;
		
		// if the last card is an offensive card
		if(c.mValue == Value.TWO || c.mValue == Value.THREE || c.mValue == Value.JOKER) 
		{
			KarataScreen.playSound(KarataScreen.misileSound);
			// score + weight
			gameScore += c.getWeight();
			// Missiles already pending carry over and are added to this card's weight.
			ClassicGameFunctions.myHand.pendingMissles = c.getMissleWeight()+pendingMissles;
			pendingMissles = 0;
		}
		// if the last card is an Ace
		if(c.mValue == Value.ACE) 
		{
			// An Ace opens a suit request only as a plain play. During a penalty, a chain or as
			// the last action card, it instead cancels the penalty and clears the table's value
			// and suit.
			if(pendingMissles == 0 && chainLength == 0 && !isActionOrOffensiveFinish)
			{
				// for beginning asker from Droid
				Color askColor = getBestAskColor();
				if(askColor != null) {
					KarataScreen.playSound(KarataScreen.askerSound);
					KarataScreen.registerCardRequest(askColor,false);
					gameScore += 1;
					Utils.Log("Droid awarded 1 points for asker: -> " + gameScore);
				}
			}
			else 
			{
				pendingMissles = 0;
				KarataScreen.valueOnTable = null;
				KarataScreen.colorOnTable = null;
			}
		}
		else {
			KarataScreen.valueOnTable = sprite.card.mValue;
			KarataScreen.colorOnTable = sprite.card.mColor;
		}
		
		if((c.mValue == Value.EIGHT) || (sprite.card.mValue == Value.QUEEN))
		{
			chainLength++;
			hasPendingTopUp = true;
			canKickBack = true;
			KarataScreen.toggleTurn(Turn.DROID, false);
		}
		else if((c.mValue == Value.JACK) || (c.mValue == Value.KING)) 
		{
			// When canKickBack is set, a jack or king passes the turn to the player only if the
			// player can answer; otherwise kick-back is turned off and the droid moves again.
			// Without canKickBack, the turn goes to the player and canKickBack is set again.
			if(ClassicGameFunctions.isKickBack)
			{
				ClassicGameFunctions.isKickBack = false;
				// it was already reversed so revert it back
				KarataScreen.toggleTurn(Turn.MYTURN, false);
			}
			else if(canKickBack) 
			{
				ClassicGameFunctions.isKickBack = true;
				gameScore += 1;
				
				if(ClassicGameFunctions.myHand.hasValidMove()) 
				{
					KarataScreen.toggleTurn(Turn.MYTURN, false);
					ClassicGameFunctions.myHand.hasPendingPlay = false;
				}
				else 
				{
					ClassicGameFunctions.isKickBack = false;
					canKickBack = false;
					KarataScreen.toggleTurn(Turn.DROID, false);
				}
			}
			else 
			{
				canKickBack = true;
				KarataScreen.toggleTurn(Turn.MYTURN, false);
			}
			chainLength = 0;
		}
		else
		{
			chainLength = 0;
			ClassicGameFunctions.isKickBack = false;
			canKickBack = true;
			KarataScreen.toggleTurn(Turn.MYTURN, false);
		}
	}

	private boolean isSafeCard(Card c) {
		// An Ace is held back only when penalties are pending, a chain is running and the player
		// has one card left.
		if(c.mValue == Value.ACE  && pendingMissles != 0 && chainLength != 0 && ClassicGameFunctions.myHand.spriteList.size() == 1)
			return false; 
		else 
			return true;
	}
	
	public CardSprite getBestCard() 
	{
		try {
			Thread.sleep(hasPendingTopUp ? 500 : 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		hasPendingTopUp = false;
		CardSprite best = null;
		
		// Keeps the valid, safe card with the highest Value ordinal. Because the comparison is
		// strict, the earlier card wins a tie, and null comes back when nothing qualifies.
		for (int i = 0; i < spriteList.size(); i++) 
		{
			CardSprite current = spriteList.get(i); 
			if(best == null && isValidMove(current.card) && isSafeCard(current.card)) 
				best = current; // for initialization
			else if(best != null && isValidMove(current.card) && current.card.mValue.ordinal() > best.card.mValue.ordinal() && isSafeCard(current.card)) 
				best = current; // if this is higher in weight and valid
		}
		return best;
	}
	
	private Color getBestAskColor()
	{
		if(spriteList.isEmpty()) 
			return null;
		Color color = Color.HEART;
		if(spriteList.size() == 1) 
			color = spriteList.get(0).card.mColor;
		else
		{
			ArrayList<Color> colors = new ArrayList<Color>();
			
			// Counts are kept on the shared Color constants and reset on each call. The list is
			// filled in ordinal order so it can be indexed by a card's suit ordinal.
			for (Color value : Color.values())
			{
				value.count = 0;
				colors.add(value.ordinal(), value);
			}
			
			for (int i = 0; i < this.spriteList.size(); i++)
			{
				Card c = spriteList.get(i).card;
				Color col = colors.get(c.mColor.ordinal());
				// Every card adds 1 to its suit, and cards other than aces, twos and jokers also
				// add their weight, so a card of weight 4 counts 5.
				if(c.mValue != Value.ACE && c.mValue != Value.TWO && c.mValue != Value.JOKER)
					col.count += c.getWeight();
				col.count++;
			}
			int maxCount = 0;
			for (int i = 0; i < colors.size(); i++) 
			{
				Color c = colors.get(i);
				// Only a strictly higher count replaces the leader, so ties go to the lower
				// ordinal, and HEART stays if no count exceeds 0.
				if(c.count > maxCount) {
					maxCount = c.count;
					color = c;
				}
			}
		}
		if(color == Color.BLACK) 
		{
			if(Math.random() < 0.5)
				color = Color.SPADE;
			else
				color = Color.CLUB;
		}
		if (color == Color.RED) 
		{
			if(Math.random() < 0.5)
				color = Color.DIAMOND;
			else
				color = Color.HEART;
		}
		return color;
	}
	
	
	public void revealCards() 
	{
		for (CardSprite sprite : spriteList) {
			// Old sprites slide to x 300 and are removed from the scene when the half-second move
			// ends; the 500 ms sleep below matches that duration.
			sprite.registerEntityModifier(new MoveModifier(0.5f, sprite.getX(), 300f, sprite.getY(), sprite.getY(), new IEntityModifier.IEntityModifierListener()
			{

				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// detach the older sprite
					CustomScene.removeEntity(pItem);
				}

				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}
			}));
		}
		
		// create new sprites
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ArrayList<CardSprite> newSpriteList = new ArrayList<CardSprite>();
		for (int i = 0; i < spriteList.size(); i++) 
		{
			CardSprite cs = spriteList.get(i);
			Card c = cs.card;
			c.show = true;
			c.dragable = false;
			// Replacements are face up, not draggable, and start hidden at x 300 on the player-one
			// row before reorganizeCards lays them out.
			cs = CommonGameFunctions.createSpriteFromCard(c,300,Constants.PLAYER_1_Y);
			cs.setVisible(false);
			KarataScreen.addCard(cs);
			newSpriteList.add(cs);
			
		}
		spriteList.clear();
		spriteList = newSpriteList;
		reorganizeCards(0.5f);
	}


	public void hideCards() {
		for (CardSprite sprite : spriteList) {
			// Slides every card to y -110 in half a second, keeping its x.
			sprite.animate(sprite.getX(), -110f, 0.5f, false);
		}
		
	}


	public void unhideCards() {
		for (CardSprite sprite : spriteList) {
			sprite.animate(sprite.getX(), Constants.PLAYER_1_Y, 0.5f, false);
		}
	}
	
}
