/*
 * Holds one player's cards and that player's rule state, and carries out the moves both sides
 * share. take makes a sprite at the deck and adds it to spriteList, while remove and
 * reorganizeCards keep the on-screen row in step with that list. playCard moves a card to the
 * table, adds it to the scene's table list and decides whether the game has ended. isValidMove
 * checks one card against the color, value and missile state on KarataScreen and
 * ClassicGameFunctions, and hasValidMove applies that check across the hand.
 */
package com.zalnoza.karata.classic;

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

public class ClassicHand {
    /**
     * The row's y coordinate, set by NewGame; reorganizeCards places every card on it.
     */
    public int y = 0;
    /**
     * Checked for the droid by hidePauseMenu and cleared by ClassicMyHand.pick; it is saved with
     * the game.
     */
    public boolean hasPendingPlay = false;
    /**
     * Counts the eights and queens strung in a row. ClassicMyHand.play adds it to the score and
     * resets it on any other card.
     */
    public int chainLength = 0;
    public boolean hasPendingAsk = false;
    public boolean hasPendingValueAsk = false;
    public int gameScore = 0;
    public boolean hasPicked = false;
    /**
     * True when this hand's last card was offensive or action; a final ace played then does not
     * open a request.
     */
    public boolean isActionOrOffensiveFinish = false;
    /**
     * Allows the next jack or king to open a kickback; ClassicMyHand.play sets it after ordinary
     * cards, eights and queens.
     */
    public boolean canKickBack = false;
    /**
     * The number of cards this hand must draw from missiles played against it. While it is not
     * zero, isValidMove accepts only missile answers, aces and jokers.
     */
    public int pendingMissles = 0;
    public ArrayList<CardSprite> spriteList;

    public ClassicHand() {
        spriteList = new ArrayList<>();

        isActionOrOffensiveFinish = false;
        canKickBack = false;
    }

    /**
     * The sprite starts hidden on the deck, and reorganizeCards makes it visible in the row. With
     * animate false, the caller must lay the hand out itself, as distributeCards does.
     */
    public CardSprite take(Card card, boolean animate) {
        CardSprite sprite = CommonGameFunctions.createSpriteFromCard(card, Constants.DECK_X, Constants.DECK_Y);

        sprite.setVisible(false);
        KarataScreen.addCard(sprite);

        spriteList.add(sprite);

        sprite.card.isOnTable = false;

        if (animate) {
            KarataScreen.playSound(KarataScreen.cardDrawSound);
            reorganizeCards(0.5f);
        }

        return sprite;
    }

    /**
     * Returns the sprite it was given; the remaining cards slide over half a unit to close the
     * gap.
     */
    public CardSprite remove(CardSprite s) {
        spriteList.remove(s);
        reorganizeCards(0.5f);
        return s;
    }

    /**
     * A face-down card, such as a droid card, is swapped for a new face-up sprite at the old
     * sprite's resting spot. The old sprite leaves the screen and spriteList, and the new one goes
     * to the table list.
     */
    public void playCard(final CardSprite sprite) {
        Card c = sprite.card;
        float tableX = KarataScreen.table.getX();
        float tableY = KarataScreen.table.getY();

        // Any card but an ace answers an open request, so the ask and value pickers are closed.
        if (c.mValue != Value.ACE && KarataScreen.askSpritesShowing) {
            KarataScreen.removeAskSprites();
        }
        if (c.mValue != Value.ACE && KarataScreen.valueSpritesShowing) {
            KarataScreen.hideValueSprites(null);
        }

        CardSprite spr = sprite;
        if (!c.show) {
            c.show = true;
            spr = CommonGameFunctions.createSpriteFromCard(c, sprite.initialX, sprite.initialY);

            KarataScreen.removeCard(sprite);
            KarataScreen.addCard(spr);

        }

        c.dragable = false;
        c.isOnTable = true;

        spr.setRotation((int) (Math.random() * 360));
        // Each played card gets a z index one above any before it, so the newest table card draws
        // on top; a failed sort is only logged.
        spr.setZIndex(++KarataScreen.scene.highestZ);

        try {
            KarataScreen.scene.sortChildren();
        } catch (Exception e) {
            Utils.Log("Error while sorting...");
        }
        // The card flies to a quarter of the table width right of the table's left edge, at (top +
        // height) / 1.5 vertically.
        spr.animate(tableX + (KarataScreen.table.getWidth() / 4), (tableY + KarataScreen.table.getHeight()) / 1.5f, 1f, true);

        KarataScreen.scene.spriteList.add(spr);
        remove(sprite);

        KarataScreen.playSound(KarataScreen.cardDropSound);

        // Emptying the hand with an offensive or action card does not win; if the droid did it,
        // the player gets the turn. Any other last card ends the game and scores the winner 5,
        // plus 5 more if they never picked, so 10 in total.
        if (spriteList.isEmpty()) {
            if (c.isOffensiveOrActionCard()) {
                if (this instanceof ClassicDroidHand) KarataScreen.toggleTurn(Turn.MYTURN, false);
            } else {
                KarataScreen.gameOver = true;
                if (this instanceof ClassicMyHand) {
                    KarataScreen.updateScores(5);
                    if (!ClassicGameFunctions.myHand.hasPicked) KarataScreen.updateScores(5);
                } else {
                    if (!ClassicGameFunctions.droidHand.hasPicked) {
                        ClassicGameFunctions.droidHand.gameScore += 5;
                        Utils.Log("Droid award -> 5: winning without picking" + ClassicGameFunctions.droidHand.gameScore);
                    }
                    ClassicGameFunctions.droidHand.gameScore += 5;
                    Utils.Log("Droid award -> 5: winning" + ClassicGameFunctions.droidHand.gameScore);
                }

                KarataScreen.showGameOver(this instanceof ClassicMyHand);
            }
        }
    }

    /**
     * With up to seven cards, each slot is 85 wide and the row is centered in 595; for 3 cards the
     * row is 255 wide and sits at x 175, 260 and 345. With more cards, they overlap at 595 / n
     * spacing from x 5, so 10 cards sit 59 apart. The target spot is stored in initialX and
     * initialY.
     */
    public void reorganizeCards(float dur) {
        int maxWidth = 595;
        int n = spriteList.size();
        int minWidth = 0;
        int pad = 5;
        CardSprite s = null;

        if (n <= 7) {
            minWidth = n * 85;
            maxWidth = (maxWidth - minWidth) / 2 + pad;

            for (int i = 0; i < n; i++) {
                s = spriteList.get(i);

                s.setVisible(true);

                s.setZIndex(i);
                s.animate(maxWidth, y, dur, false);

                s.initialX = maxWidth;
                s.initialY = y;

                maxWidth += 85;
            }
        } else {
            int spacing = (maxWidth) / n;

            for (int i = 0; i < n; i++) {
                s = spriteList.get(i);

                s.setVisible(true);

                s.setZIndex(i);
                s.animate(pad, y, dur, false);

                s.initialX = pad;
                s.initialY = y;

                pad += spacing;
            }
        }
    }

    /**
     * Adds up Card.getWeight for every card in the hand and gives 0 for an empty hand.
     */
    public int getCount() {
        int count = 0;
        CardSprite spr = null;
        for (int i = 0; i < spriteList.size(); i++) {
            spr = spriteList.get(i);
            count += spr.card.getWeight();
        }

        return count;
    }

    /**
     * The first matching case decides. An open kickback needs the same value, and showing value
     * sprites needs the exact value and color. An empty table allows anything except a joker for
     * the droid; otherwise missiles, jokers and ordinary cards are checked, and aces pass the last
     * two checks.
     */
    public boolean isValidMove(Card c) {
        boolean result = true;

        if (ClassicGameFunctions.isKickBack) {
            if (c.mValue != KarataScreen.valueOnTable) {
                result = false;
            }
        } else if (KarataScreen.valueSpritesShowing) {
            if (c.mValue != KarataScreen.valueOnTable || c.mColor != KarataScreen.colorOnTable) {
                result = false;
            }
        } else if (KarataScreen.colorOnTable == null && KarataScreen.valueOnTable == null) {
            if (this instanceof ClassicDroidHand) {
                if (c.mValue == Value.JOKER) {
                    result = false;
                }
            }
        } else {

            // If missiles are pending and the table color is RED or BLACK, only a missile card of
            // that shade, an ace or a joker passes. Otherwise, a missile card matching color or
            // value passes, as does an ace or a card colored RED or BLACK itself that matches the
            // table's shade.
            if (pendingMissles != 0) {
                if (KarataScreen.colorOnTable == Color.RED) {
                    if (!((c.mColor.isRed() && c.getMissleWeight() != 0)) && c.mValue != Value.ACE && c.mValue != Value.JOKER) {
                        result = false;
                    }
                } else if (KarataScreen.colorOnTable == Color.BLACK) {
                    if (!((c.mColor.isBlack() && c.getMissleWeight() != 0)) && c.mValue != Value.ACE && c.mValue != Value.JOKER) {
                        result = false;
                    }
                } else if (!((c.getMissleWeight() != 0) &&
                        (c.mColor == KarataScreen.colorOnTable || c.mValue == KarataScreen.valueOnTable)) && c.mValue != Value.ACE && !(c.mColor == Color.RED &&
                        KarataScreen.colorOnTable.isRed()) && !(c.mColor == Color.BLACK && KarataScreen.colorOnTable.isBlack())) {
                    result = false;
                }
            } else if (c.mValue == Value.JOKER) {
                // A joker colored BLACK follows spades, clubs or a joker, and one colored RED
                // follows hearts, diamonds or a joker. Any other joker follows only a joker.
                if (c.mColor == Color.BLACK) {
                    if (KarataScreen.colorOnTable != Color.SPADE && KarataScreen.colorOnTable != Color.CLUB && KarataScreen.valueOnTable != Value.JOKER) {
                        result = false;
                    }
                } else if (c.mColor == Color.RED) {
                    if (KarataScreen.colorOnTable != Color.HEART && KarataScreen.colorOnTable != Color.DIAMOND && KarataScreen.valueOnTable != Value.JOKER) {
                        result = false;
                    }
                } else {
                    if (KarataScreen.valueOnTable != Value.JOKER) {
                        result = false;
                    }
                }


            } else if (c.mValue != Value.ACE) {

                // After an ace, the color must match. Otherwise, a same value or same color
                // passes; when neither matches, a table color of BLACK or RED accepts any card of
                // that shade.
                if (KarataScreen.valueOnTable == Value.ACE) {
                    if (c.mColor != KarataScreen.colorOnTable) {
                        result = false;
                    }
                } else {
                    if (KarataScreen.valueOnTable != c.mValue && KarataScreen.colorOnTable != c.mColor) {
                        if (KarataScreen.colorOnTable == Color.BLACK) {
                            result = c.mColor.isBlack();
                        } else {
                            result = (KarataScreen.colorOnTable == Color.RED) ? c.mColor.isRed() : false;
                        }
                    }
                }

            }
        }

        return result;
    }

    public void flashCards() {
        for (int i = 0; i < spriteList.size(); i++) spriteList.get(i).glow();
    }

    /**
     * Stops at the first card that passes isValidMove and returns false for an empty hand.
     */
    public boolean hasValidMove() {
        boolean hasValidMove = false;
        /*
         * Loop through all the cards on my hand and if at least one valid
		 * move is present
		 */
        for (CardSprite s : spriteList) {
            if (isValidMove(s.card)) {
                hasValidMove = true;
                break;
            }
        }

        return hasValidMove;
    }
}
