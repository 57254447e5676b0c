/*
 * Handles the human player's hand: pick draws cards, play applies the scoring and turn rules for a
 * played card, and getBestCard returns the strongest valid card. play first goes through playCard
 * in ClassicHand. It then sets the table's value and color and chooses the next mover through
 * KarataScreen.toggleTurn, using shared flags on ClassicGameFunctions for kickbacks and the
 * droid's missiles.
 */
package com.zalnoza.karata.classic;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Value;

public class ClassicMyHand extends ClassicHand {

    public ClassicMyHand() {
        hasPendingAsk = false;
        hasPendingPlay = false;
    }

    /**
     * Picking ends any kickback. With no missiles the player draws one card and the turn passes;
     * otherwise a separate thread hands the missiles' draws to the update thread about 550 ms
     * apart, and the turn passes only after the last draw has been handed on.
     */
    public void pick() {
        hasPendingPlay = false;
        ClassicGameFunctions.isKickBack = false;

        if (pendingMissles == 0) {
            hasPendingPlay = false;
            hasPicked = true;
            Card d = KarataScreen.deck.draw();
            d.dragable = true;
            d.show = true;
            take(d, true);

            KarataScreen.toggleTurn(Turn.DROID, false);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The count is reset only after the loop, so it stays fixed while draws are
                    // scheduled; each draw makes its own sound and layout pass.
                    for (int i = 0; i < ClassicGameFunctions.myHand.pendingMissles; i++) {
                        KarataScreen.gs.runOnUpdateThread(new Runnable() {

                            @Override
                            public void run() {
                                Card c = KarataScreen.deck.draw();
                                c.dragable = true;
                                c.show = true;

                                ClassicGameFunctions.myHand.take(c, true);
                            }
                        });

                        try {
                            Thread.sleep(550);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    ClassicGameFunctions.myHand.pendingMissles = 0;
                    KarataScreen.toggleTurn(Turn.DROID, false);
                }
            }).start();

        }

    }

    public void play(CardSprite sprite) {
        Card c = sprite.card;

        // Any human card ends the droid's chain of eights and queens.
        ClassicGameFunctions.droidHand.chainLength = 0;

        // This is worked out before playCard removes the card. It is true when this was the last
        // card and it is offensive or action.
        isActionOrOffensiveFinish = spriteList.size() == 1
                && c.isOffensiveOrActionCard();

        playCard(sprite);
        // The scoring and turn rules run only if playCard did not end the game.
        if (!KarataScreen.gameOver) {
            // Each card scores the current chain length, so a card played after one eight or queen
            // earns 1 extra.
            KarataScreen.updateScores(chainLength * 1);
            if (c.mValue == Value.TWO || c.mValue == Value.THREE
                    || c.mValue == Value.JOKER) {
                // Twos, threes and jokers add their missile weight to the score and clear the
                // player's own pending missiles.
                KarataScreen.updateScores(c.getMissleWeight());

                // Missiles pending on the player add up with this card's weight for the droid.
                ClassicGameFunctions.droidHand.pendingMissles = c.getMissleWeight()
                        + pendingMissles;

                pendingMissles = 0;
            }

            // An ace played against missiles, during a chain or as a last action card clears the
            // table and passes the turn. Otherwise, a first ace opens a color request that scores
            // 1, plus 2 if one card remains, and keeps the turn. A second ace while that request
            // is pending switches to choosing a value.
            if (c.mValue == Value.ACE) {
                if (pendingMissles != 0 || chainLength != 0
                        || isActionOrOffensiveFinish) {
                    pendingMissles = 0;
                    KarataScreen.valueOnTable = null;
                    KarataScreen.colorOnTable = null;

                    KarataScreen.toggleTurn(Turn.DROID, false);
                } else {
                    if (hasPendingAsk) {
                        hasPendingValueAsk = true;

                        KarataScreen.showValueSprites();
                    } else {
                        KarataScreen.showAskSprites();
                        KarataScreen.updateScores(1);
                        if (spriteList.size() == 1)
                            KarataScreen.updateScores(2);

                        ClassicGameFunctions.myHand.hasPendingAsk = true;

                        KarataScreen.toggleTurn(Turn.MYTURN, false);
                    }
                }
            } else {
                KarataScreen.valueOnTable = sprite.card.mValue;
                KarataScreen.colorOnTable = sprite.card.mColor;

                // After an eight or queen the player must play again, so the turn stays here, the
                // chain grows and a later jack or king may kick back.
                if (c.mValue == Value.EIGHT || c.mValue == Value.QUEEN) {
                    KarataScreen.tipsManager.showTip("stringing_cards", sprite.getX() + 20,
                            sprite.getY() + 20);
                    chainLength++;

                    KarataScreen.toggleTurn(Turn.MYTURN, false);
                    canKickBack = true;
                } else if (c.mValue == Value.JACK || c.mValue == Value.KING) {
                    // A jack or king scores 1. Answering a kickback closes it and passes the turn.
                    KarataScreen.updateScores(1);

                    if (ClassicGameFunctions.isKickBack) {
                        ClassicGameFunctions.isKickBack = false;

                        KarataScreen.toggleTurn(Turn.DROID, false);
                    } else {
                        // With canKickBack set, a kickback opens, and hasValidMove, checked while
                        // it is open, asks whether the droid holds the same value. If it does, the
                        // droid must answer; if not, the kickback is dropped and the player moves
                        // again.
                        if (canKickBack) {
                            ClassicGameFunctions.isKickBack = true;

                            if (ClassicGameFunctions.droidHand.hasValidMove()) {


                                KarataScreen.toggleTurn(Turn.DROID, false);
                            } else {
                                ClassicGameFunctions.isKickBack = false;
                                canKickBack = false;

                                KarataScreen.toggleTurn(Turn.MYTURN, false);
                            }
                        } else {
                            canKickBack = true;
                            KarataScreen.toggleTurn(Turn.DROID, false);
                        }
                    }
                    chainLength = 0;
                } else {

                    // Any other card ends the chain and any kickback, arms canKickBack and passes
                    // the turn.
                    chainLength = 0;

                    ClassicGameFunctions.isKickBack = false;
                    canKickBack = true;

                    KarataScreen.toggleTurn(Turn.DROID, false);
                }
            }

        }
    }

    /**
     * Returns the valid card whose Value has the highest ordinal, keeping the earlier card on
     * ties, or null when no card is valid.
     */
    public CardSprite getBestCard() {
        CardSprite sprite = null;
        for (int i = 0; i < spriteList.size(); i++) {
            CardSprite currentSprite = spriteList.get(i);
            if (sprite == null && isValidMove(currentSprite.card)) {
                sprite = currentSprite;
            } else if (isValidMove(currentSprite.card)) {

                // prefer the valid card with the highest value
                if (currentSprite.card.mValue.ordinal() > sprite.card.mValue
                        .ordinal()) {
                    sprite = currentSprite;
                }
            }
        }

        return sprite;
    }
}
