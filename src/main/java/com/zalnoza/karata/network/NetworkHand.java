/*
 * Holds one player's cards in a network match and the rules for moving them. take adds a sprite,
 * reorganizeCards lays out the row, playCard moves a card to the table and decides a finish, and
 * isValidMove judges a card against the value, colour, kickback and missile state kept in
 * KarataScreen and NetworkGameFunctions. spriteList order is both the left-to-right layout order
 * and the z order. playCard tells NetworkMyHand from NetworkRemoteHand with instanceof to choose
 * the next turn and where the finishing score goes.
 */
package com.zalnoza.karata.network;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.Color;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Utils;
import com.zalnoza.karata.Value;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkHand
{
	public boolean hasPendingAsk, hasPendingMissileHit;
	/**
	 * y is the screen row given to every card in reorganizeCards; a nonzero pendingMissles
	 * switches isValidMove to its missile rules.
	 */
	public int y = 0, chainLength, gameScore = 0, totalScore = 0, pendingMissles = 0;
	public ArrayList<CardSprite> spriteList;
	/**
	 * playCard reads hasPicked on a finish: a hand that never picked earns a doubled bonus.
	 */
	public boolean hasPendingPlay,  hasPicked = false, isActionOrOffensiveFinish = false, canKickBack = false;

	
	/**
	 * Starts with an empty hand, no pending missiles or plays, and kickback allowed.
	 */
	public NetworkHand()
	{
		pendingMissles = 0;
		isActionOrOffensiveFinish = false;
		hasPendingMissileHit = false;
		hasPendingPlay = false;
		canKickBack = true;
		chainLength = 0;
		spriteList = new ArrayList<CardSprite>();
	}

	/**
	 * The sprite starts hidden at the deck position and only becomes visible and moves when
	 * reorganizeCards runs. That happens here only if animate is true, so callers passing false
	 * must lay out the hand themselves.
	 */
	public CardSprite take(Card card, boolean animate)
	{
		CardSprite sprite = CommonGameFunctions.createSpriteFromCard(card, Constants.DECK_X, Constants.DECK_Y);
		sprite.setVisible(false);
		KarataScreen.addCard(sprite);

		this.spriteList.add(sprite);
		if(animate)
		{
			KarataScreen.playSound(KarataScreen.cardDrawSound);
			reorganizeCards(0.5f);
		}
		return sprite;
	}

	/**
	 * Drops the sprite from the list and re-lays the remaining cards.
	 */
	public CardSprite remove(final CardSprite sprite)
	{
		this.spriteList.remove(sprite);
		reorganizeCards(0.5f);
		return sprite;
	}

	public void playCard(final CardSprite sprite)
	{
		Card card = sprite.card;
		
		hasPendingMissileHit = false;

		float tableX = KarataScreen.table.getX(), tableY = KarataScreen.table.getY();

		// Any card but an ace removes the ask sprites and hides the value sprites if they are
		// showing.
		if (card.mValue != Value.ACE && KarataScreen.askSpritesShowing)
		{
			KarataScreen.removeAskSprites();
		}

		if (card.mValue != Value.ACE && KarataScreen.valueSpritesShowing)
		{
			KarataScreen.hideValueSprites(null);
		}

		CardSprite newSprite;
		// A face-down card gets a new face-up sprite at the old sprite's layout position,
		// replacing it in the scene; the old sprite is still the one removed from spriteList
		// below.
		if (!card.show)
		{
			card.show = true;
			newSprite = CommonGameFunctions.createSpriteFromCard(card, sprite.initialX, sprite.initialY);
			KarataScreen.removeCard(sprite);
			KarataScreen.addCard(newSprite);
		} else
		{
			newSprite = sprite;
		}
		card.dragable = false;
		card.isOnTable = true;
		
		// Random rotation from 0 to 359 degrees, and a z index one above the highest so far, so
		// the card lands on top of the pile.
		newSprite.setRotation((int) (Math.random()*360));
		
		newSprite.setZIndex(++KarataScreen.scene.highestZ);
		try
		{
			KarataScreen.scene.sortChildren();
		} catch (Exception e)
		{
			Utils.Log("Error while sorting...");
		}

		// Target point: a quarter of the table width right of its x, and (y + height) / 1.5
		// vertically.
		newSprite.animate(tableX + KarataScreen.table.getWidth() / 4, (tableY + KarataScreen.table.getHeight()) / 1.5f, 1, true);
		KarataScreen.scene.spriteList.add(newSprite);

		remove(sprite);
		
		KarataScreen.playSound(KarataScreen.cardDropSound);

		// Emptying the hand ends the game only when the last card is neither offensive nor action;
		// otherwise the turn passes to the other side.
		if (spriteList.isEmpty())
		{
			if(card.isOffensiveOrActionCard())
			{
				if (this instanceof NetworkRemoteHand)
				{
					KarataScreen.toggleTurn(Turn.MYTURN, false);
				} else
				{
					KarataScreen.toggleTurn(Turn.REMOTEPLAYER, false);
				}
			} else
			{
				KarataScreen.gameOver = true;
				// The finisher scores 5, plus another 5 if that hand never picked. For example, a
				// local finish without picking calls updateScores(5) twice, 10 in all, while an
				// opponent finish without picking adds 10 straight to remoteHand.gameScore.
				if (this instanceof NetworkMyHand)
				{
					KarataScreen.updateScores(5);
					if(!NetworkGameFunctions.myHand.hasPicked)
						KarataScreen.updateScores(5);
				} else
				{
					if(!NetworkGameFunctions.remoteHand.hasPicked)
						NetworkGameFunctions.remoteHand.gameScore += 5;
					NetworkGameFunctions.remoteHand.gameScore += 5;
				}
				
				KarataScreen.showGameOver(this instanceof NetworkMyHand);
			}
		}
	}

	/**
	 * Lays out cards in a 595-wide strip at row y. Up to seven cards sit 85 apart and centred: for
	 * 3 cards the width is 255, so they land at 175, 260 and 345. From eight cards on they share
	 * the strip: 10 cards get 595 / 10 = 59 each, from 5 up to 536. Each sprite's initialX and
	 * initialY are recorded for playCard to reuse.
	 */
	public void reorganizeCards(final float durationFactor)
	{
		final int height = y;

		final int totalWidth = 595;

		int startX = 5;
		final int MARGIN = 85;
		final int count = spriteList.size();

		if (count <= 7)
		{
			final int width = count * MARGIN;
			startX = (totalWidth - width) / 2 + 5;

			for (int i = 0; i < count; i++)
			{
				CardSprite sprite = spriteList.get(i);
				// The z index equals the list position, so later cards overlap earlier ones.
				sprite.setZIndex(i);
				sprite.setVisible(true);
				sprite.animate(startX, height, 0.5f, false);
				sprite.initialX = startX;
				sprite.initialY = height;
				startX += MARGIN;
			}

		} else
		{
			startX = 5;

			final int maxWidthPerCard = totalWidth / count;

			for (int i = 0; i < count; i++)
			{
				CardSprite sprite = spriteList.get(i);
				sprite.setZIndex(i);
				sprite.setVisible(true);
				sprite.animate(startX, height, 0.5f, false);
				sprite.initialX = startX;
				sprite.initialY = height;
				startX += maxWidthPerCard;
			}
		}

	}

	/**
	 * Sums the weight of every card in the hand; an empty hand gives 0.
	 */
	public int getCount()
	{
		int count = 0;
		for (int i = 0; i < spriteList.size(); i++)
		{
			count += spriteList.get(i).card.getWeight();
		}
		return count;
	}
	
	/**
	 * Checks run in order: kickback needs only the same value; with value sprites showing, both
	 * value and colour must match; an empty table allows anything. The remaining cases split on
	 * pendingMissles.
	 */
	public boolean isValidMove(Card card)
	{
		boolean valid = true;

		if (NetworkGameFunctions.isKickBack)
		{
			if (card.mValue != KarataScreen.valueOnTable)
				valid = false;
		} else
		{
			if (KarataScreen.valueSpritesShowing)
			{
				if (card.mValue != KarataScreen.valueOnTable || card.mColor != KarataScreen.colorOnTable)
					valid = false;
			} else
			{
				if (KarataScreen.colorOnTable == null && KarataScreen.valueOnTable == null)
				{
					// Nothing on the table yet, so any card may be played
				} else
				{
					if (pendingMissles != 0)
					{
						// With missiles pending on a RED or BLACK table, a card must be of that
						// shade and carry missile weight unless it is an ace or joker; && binds
						// tighter than || here.
						if (KarataScreen.colorOnTable == Color.RED)
						{
							if (card.mColor.isRed() && card.getMissleWeight() != 0 || card.mValue == Value.ACE || card.mValue == Value.JOKER)
							{
							} else
							{
								valid = false;
							}
						} else if (KarataScreen.colorOnTable == Color.BLACK)
						{
							if (card.mColor.isBlack() && card.getMissleWeight() != 0 || card.mValue == Value.ACE || card.mValue == Value.JOKER)
							{
							} else
							{
								valid = false;
							}
						} else
						{
							// On any other table colour, a missile card must match the table
							// colour or value; an ace passes, and so does a card whose colour is
							// exactly RED or BLACK on a table of that shade.
							if (card.getMissleWeight() != 0 && (card.mColor == KarataScreen.colorOnTable || card.mValue == KarataScreen.valueOnTable) || card.mValue == Value.ACE || card.mColor == Color.RED && KarataScreen.colorOnTable.isRed()
									|| card.mColor == Color.BLACK && KarataScreen.colorOnTable.isBlack())
							{

							} else
							{
								valid = false;
							}
						}
					} else
					{
						// A black or red joker needs a table suit of its shade or a joker already
						// there; a joker of any other colour needs a joker on the table.
						if (card.mValue == Value.JOKER)
						{
							if (card.mColor == Color.BLACK)
							{
								if (KarataScreen.colorOnTable == Color.SPADE || KarataScreen.colorOnTable == Color.CLUB || KarataScreen.valueOnTable == Value.JOKER)
								{

								} else
								{
									valid = false;
								}
							} else if (card.mColor == Color.RED)
							{
								if (KarataScreen.colorOnTable == Color.HEART || KarataScreen.colorOnTable == Color.DIAMOND || KarataScreen.valueOnTable == Value.JOKER)
								{
								} else
								{
									valid = false;
								}
							} else
							{
								if (KarataScreen.valueOnTable == Value.JOKER)
								{
								} else
								{
									valid = false;
								}
							}
						} else if (card.mValue != Value.ACE)
						{
							// After an ace, only the exact table colour counts; an ace itself
							// falls through every check here and is always valid when no missiles
							// are pending.
							if (KarataScreen.valueOnTable == Value.ACE)
							{
								if (card.mColor != KarataScreen.colorOnTable)
								{
									valid = false;
								}
							} else
							{
								// Otherwise the value or colour must match, and a BLACK or RED
								// table also accepts any card of that shade.
								if (KarataScreen.valueOnTable == card.mValue || KarataScreen.colorOnTable == card.mColor)
								{
								} else
								{
									valid = false;
									if (KarataScreen.colorOnTable == Color.BLACK)
									{
										if (card.mColor.isBlack())
											valid = true;
									} else if (KarataScreen.colorOnTable == Color.RED)
									{
										if (card.mColor.isRed())
											valid = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return valid;
	}
	
	/**
	 * Picks from the deck; the hands that pick override it.
	 */
	public void pick()
	{
	}

	/**
	 * Plays a card of this hand; overridden by the local hand.
	 */
	public void play(CardSprite sprite)
	{
	}

	/**
	 * Plays a card named in a message; overridden by the remote hand.
	 */
	public void play(JSONObject json)
	{
	}

	public void flashCards()
	{
		for (int i = 0; i < spriteList.size(); i++)
		{
			spriteList.get(i).glow();
		}
	}
	
	/**
	 * Stops at the first playable card; an empty hand gives false.
	 */
	public boolean hasValidMove()
	{		
		boolean result = false;
		for(CardSprite c : spriteList)
		{
			if(isValidMove(c.card))
			{
				result = true;
				break;
			}
		}
		return result;
	}

}
