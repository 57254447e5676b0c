/*
 * Keeps the draw pile of Card values and refills it from the cards lying on the table once it runs
 * dry. draw removes a random card and, when that empties the pile, calls resetCards for local play
 * or resetCardsForNetwork in multiplayer. resetCardsForNetwork sends the returned cards under
 * "cards" with action 7, the same key resetFromNetwork reads to rebuild a pile. The Card values
 * are shared, so their isOnTable and dragable flags are state that any Deck and the scene both
 * touch.
 */
package com.zalnoza.karata;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deck {

	public ArrayList<Card> cardList = null;
	private Random random = null;

	/**
	 * Starts from every Card value and clears isOnTable on each, since those flags persist across
	 * decks.
	 */
	public Deck() {
		cardList = new ArrayList<Card>();
		random = new Random();
		for (Card c : Card.values()) {
			c.isOnTable = false;
			cardList.add(c);
		}
	}

	/**
	 * Takes out of the deck the first card matching the given value and color, the value alone, or the color alone.
	 * @param v value to match, or null
	 * @param c color to match, or null
	 * @return the removed card, or null if none matched
	 */
	public Card drawSpecial(Value v, Color c) {
		Card card = null;
		for (Card cd : cardList) {
			if (v != null && c != null && cd.mColor == c
					&& cd.mValue == v) {
				card = cd;
				break;
			} else if (v != null && c == null && cd.mValue == v) {
				card = cd;
				break;
			} else if (c != null && v == null && cd.mColor == c) {
				card = cd;
				break;
			}
		}
		// With both arguments null no branch matches, so null comes back and the pile is
		// unchanged. Removal waits until after the loop because removing from the list inside a
		// for-each throws ConcurrentModificationException.
		if (card != null) {
			this.cardList.remove(card);
		}
		return card;
	}

	public Card draw() {
		// The pile must hold at least one card here, as nextInt(0) throws
		// IllegalArgumentException.
		int pos = random.nextInt(cardList.size());
		Card aCard = cardList.get(pos);
		cardList.remove(pos);
		if (cardList.isEmpty()) {
			if (KarataScreen.screenType != ScreenType.MULTIPLAYER) {
				resetCards();
			} else {
				resetCardsForNetwork();
			}
		}
		return aCard;
	}

	public void remove(Card card) {
		cardList.remove(card);
	}

	public void resetCards() {
		ArrayList<CardSprite> remove = new ArrayList<CardSprite>();
		// Walks every sprite but the last in the list and returns each card to the pile. The
		// sprites are removed in a second loop so the indices stay valid during this one.
		for (int i = 0; i < KarataScreen.scene.spriteList.size() - 1; i++) {
			CardSprite s = KarataScreen.scene.spriteList.get(i);
			Card c = s.card;
			c.isOnTable = false;
			c.dragable = false;
			CustomScene.removeEntity(s);
			cardList.add(c);
			remove.add(s);
		}
		for (int i = 0; i < remove.size(); i++) {
			KarataScreen.scene.spriteList.remove(remove.get(i));
		}
	}

	public void resetFromNetwork(JSONObject object) {
		try {
			for (int i = 0; i < object.getJSONArray("cards").length(); i++) {
				Card c = Card.valueOf(object.getJSONArray("cards").get(i).toString());
				c.isOnTable = false;
				for (int j = 0; j < KarataScreen.scene.spriteList.size(); j++) {
					CardSprite s = KarataScreen.scene.spriteList.get(j);
					if (s.card == c) {
						KarataScreen.scene.spriteList.remove(s);
						CustomScene.removeEntity(s);
					}
				}
				cardList.add(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void resetCardsForNetwork() {
		JSONObject object = new JSONObject();
		JSONArray resetCardList = new JSONArray();
		ArrayList<CardSprite> remove = new ArrayList<CardSprite>();
		try {
			object.put("action", 7);
			for (int i = 0; i < KarataScreen.scene.spriteList.size() - 1; i++) {
				CardSprite s = KarataScreen.scene.spriteList.get(i);
				Card c = s.card;
				resetCardList.put(c.toString());
				c.isOnTable = false;
				CustomScene.removeEntity(s);
				cardList.add(c);
				remove.add(s);
			}
			object.put("cards", resetCardList);
			NetworkGame.sendMessage(object, true);
			for (int i = 0; i < remove.size(); i++) {
				KarataScreen.scene.spriteList.remove(remove.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
