/*
 * Sets up, saves and restores a classic game kept in static state: the two hands and the kickback
 * flag here, and the table state on KarataScreen. NewGame builds fresh hands and then, on a
 * background thread, either restores a saved game or deals four cards each and picks the first
 * turn at random. saveGame writes the table color and value, the turn, the kickback flag, both
 * hands' flags and scores, and the card names in each hand and on the table as one JSON string.
 * loadSavedGame reads that same layout back, so the keys written by one must match the keys read
 * by the other. hidePauseMenu resumes play and animates the pause scene away.
 */
package com.zalnoza.karata.classic;

import android.os.Looper;
import android.widget.Toast;

import com.zalnoza.karata.Card;
import com.zalnoza.karata.CardSprite;
import com.zalnoza.karata.Color;
import com.zalnoza.karata.CommonGameFunctions;
import com.zalnoza.karata.Constants;
import com.zalnoza.karata.KarataScreen;
import com.zalnoza.karata.LoadingGameScreen;
import com.zalnoza.karata.ScreenType;
import com.zalnoza.karata.Turn;
import com.zalnoza.karata.Utils;
import com.zalnoza.karata.Value;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicGameFunctions {
    /**
     * The hand classes reach each other through these statics, for example the human's play sets
     * the droid's missiles here, and NewGame replaces both hands on every call.
     */
    public static ClassicDroidHand droidHand;
    public static ClassicMyHand myHand;
    /**
     * Read inside the thread started by NewGame; when true, that thread sleeps about 100 ms before
     * dealing.
     */
    private static boolean newGameWait = true;
    /**
     * True while a kickback is open; isValidMove then accepts only cards with the table's value.
     * It is saved with the game and cleared by NewGame and by picking.
     */
    public static boolean isKickBack = false;

    /**
     * Always returns true. The hands are created before the thread starts because both dealing and
     * loading write into them.
     */
    public static boolean NewGame(boolean wait) {
        newGameWait = wait;
        isKickBack = false;

        myHand = new ClassicMyHand();
        // Row positions are design coordinates scaled by the screen's Y_FACTOR: the human row is
        // PLAYER_2_Y and the droid row is PLAYER_1_Y.
        myHand.y = (int) (Constants.PLAYER_2_Y * LoadingGameScreen.Y_FACTOR);
        myHand.hasPicked = false;

        droidHand = new ClassicDroidHand();
        droidHand.y = (int) (Constants.PLAYER_1_Y * LoadingGameScreen.Y_FACTOR);
        droidHand.hasPicked = false;

        // A deck is added only for a fresh deal; when a save exists, loadSavedGame creates the
        // deck sprite itself.
        if (Utils.getSavedGame(ScreenType.CLASSIC).length() == 0) {
            CommonGameFunctions.addDeck();
        }

        // load or deal on a background thread
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The save is read again on this thread. loadSavedGame clears it whether it
                // succeeds or fails, so a save is applied only once.
                if (Utils.getSavedGame(ScreenType.CLASSIC).length() != 0) loadSavedGame();
                else {
                    if (newGameWait) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    distributeCards();

                    // Random first move: a value of Math.random() below 0.5 gives the player the
                    // turn, otherwise the droid moves first.
                    KarataScreen.toggleTurn(Math.random() < 0.5 ? Turn.MYTURN : Turn.DROID, false);
                }
            }
        }).start();

        return true;
    }

    /**
     * Deals alternately, human first, for four rounds, so each hand gets four cards and eight
     * leave the deck. Human cards are face up and draggable; droid cards are face down and fixed.
     * take runs without animation, so one sound and one layout pass of duration 1 follow the whole
     * deal.
     */
    public static void distributeCards() {
        Card card = null;
        for (int i = 0; i < 4; i++) {
            // send cards to players
            card = KarataScreen.deck.draw();
            card.show = true;
            card.dragable = true;
            myHand.take(card, false);

            card = KarataScreen.deck.draw();
            card.show = false;
            card.dragable = false;
            droidHand.take(card, false);
        }

        KarataScreen.playSound(KarataScreen.cardDrawSound);

        myHand.reorganizeCards(1);
        droidHand.reorganizeCards(1);
    }

    /**
     * Cards are stored as strings in spriteList order, and loadSavedGame rebuilds them with
     * Card.valueOf in that same order. A null table color or value is written as an empty string,
     * which the loader reads as unset.
     */
    public static void saveGame() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (KarataScreen.colorOnTable != null) jsonObject.put("colorOnTable", KarataScreen.colorOnTable.toString());
            else jsonObject.put("colorOnTable", "");

            if (KarataScreen.valueOnTable != null) jsonObject.put("valueOnTable", KarataScreen.valueOnTable.toString());
            else jsonObject.put("valueOnTable", "");

            jsonObject.put("turn", KarataScreen.turn.toString());
            jsonObject.put("isKickback", isKickBack);

            JSONObject human = new JSONObject();

            human.put("hasPendingPlay", myHand.hasPendingPlay);
            human.put("hasPendingAsk", myHand.hasPendingAsk);
            human.put("pendingMissles", myHand.pendingMissles);
            human.put("hasPicked", myHand.hasPicked);
            human.put("score", myHand.gameScore);
            human.put("chainLength", myHand.chainLength);

            JSONArray hand = new JSONArray();

            for (CardSprite spr : myHand.spriteList) hand.put(spr.card.toString());
            human.put("cards", hand);
            jsonObject.put("humanHand", human);

            JSONObject ai = new JSONObject();

            ai.put("hasPendingPlay", droidHand.hasPendingPlay);
            ai.put("hasPendingAsk", droidHand.hasPendingAsk);
            ai.put("pendingMissles", droidHand.pendingMissles);
            ai.put("chainLength", droidHand.chainLength);
            ai.put("hasPicked", droidHand.hasPicked);
            ai.put("score", droidHand.gameScore);

            hand = new JSONArray();

            for (CardSprite spr : droidHand.spriteList) hand.put(spr.card.toString());

            ai.put("cards", hand);
            jsonObject.put("computerHand", ai);

            JSONArray deck = new JSONArray();

            // Only the scene's table list is written. Cards still in the deck are not saved; on
            // load, each saved card is removed from KarataScreen.deck instead.
            for (CardSprite spr : KarataScreen.scene.spriteList) deck.put(spr.card.toString());
            jsonObject.put("table", deck);


            Utils.Log(jsonObject.toString());

            Utils.saveGame(jsonObject.toString(), ScreenType.CLASSIC);
        } catch (Exception je) {
            // The game in progress is left as it is; only the save is reported as failed.
            Utils.Log("JSON Exception while saving game...." + je.getMessage());
            Toast.makeText(KarataScreen.gs,
                    "Failed to save game!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the thread started by NewGame, and Looper.prepare lets Toast be used there. Any
     * failure, such as a missing key or an unknown card or enum name, clears the save and starts a
     * new classic game.
     */
    public static void loadSavedGame() {
        Looper.prepare();

        try {
            JSONObject gameObject = new JSONObject(Utils.getSavedGame(ScreenType.CLASSIC));

            // An empty string means nothing was on the table when the game was saved, and the
            // field is then left as it is.
            if (gameObject.getString("colorOnTable").length() != 0)
                KarataScreen.colorOnTable = Color.valueOf(gameObject.getString("colorOnTable"));

            if (gameObject.getString("valueOnTable").length() != 0) {
                Utils.Log(gameObject.getString("valueOnTable"));
                KarataScreen.valueOnTable = Value.valueOf(gameObject.getString("valueOnTable"));
            }

            // The deck sprite is rebuilt at its fixed position because NewGame skipped addDeck
            // when a save existed.
            CardSprite spr = CommonGameFunctions.getDeck();
            spr.setPosition(Constants.DECK_X, Constants.DECK_Y);
            KarataScreen.addCard(spr);

            JSONObject human = gameObject.getJSONObject("humanHand");

            myHand.hasPendingAsk = human.getBoolean("hasPendingAsk");
            myHand.pendingMissles = human.getInt("pendingMissles");
            myHand.hasPendingPlay = human.getBoolean("hasPendingPlay");
            myHand.hasPicked = human.getBoolean("hasPicked");
            myHand.chainLength = human.getInt("chainLength");
            myHand.gameScore = human.getInt("score");

            JSONArray hand = human.getJSONArray("cards");

            // human
            int n = hand.length();
            Card card = null;
            Utils.Log("Human Hand:");
            for (int i = 0; i < n; i++) {
                card = Card.valueOf(hand.getString(i));
                Utils.Log(card.toString());
                card.show = true;
                card.isOnTable = false;
                card.dragable = true;
                // Each card starts at x 300 on its row; the reorganizeCards calls after the loops
                // slide it into its slot.
                CardSprite sprite = CommonGameFunctions.createSpriteFromCard(card, 300, Constants.PLAYER_2_Y);
                KarataScreen.addCard(sprite);

                // add the sprite to human hand
                myHand.spriteList.add(sprite);
                // Taking each restored card out of the deck stops it from being drawn a second
                // time.
                KarataScreen.deck.remove(card);
            }

            JSONObject ai = gameObject.getJSONObject("computerHand");

            droidHand.hasPendingAsk = ai.getBoolean("hasPendingAsk");
            droidHand.pendingMissles = ai.getInt("pendingMissles");
            droidHand.hasPendingPlay = ai.getBoolean("hasPendingPlay");
            droidHand.chainLength = ai.getInt("chainLength");
            // saves written before the droid's score and picked flag were stored lack them
            droidHand.hasPicked = ai.optBoolean("hasPicked");
            droidHand.gameScore = ai.optInt("score");

            hand = ai.getJSONArray("cards");
            n = hand.length();
            Utils.Log("Computer hand: ");
            // computer
            for (int i = 0; i < n; i++) {
                card = Card.valueOf(hand.getString(i));
                Utils.Log(card.toString());
                card.show = false;
                card.isOnTable = false;
                card.dragable = false;
                CardSprite sprite = CommonGameFunctions.createSpriteFromCard(card, 300, Constants.PLAYER_1_Y);

                KarataScreen.scene.attachChild(sprite);

                // add the sprite to droid hand
                droidHand.spriteList.add(sprite);
                KarataScreen.deck.remove(card);
            }

            // table
            hand = gameObject.getJSONArray("table");
            n = hand.length();
            CardSprite sprite = null;

            float tableX = KarataScreen.table.getX();
            // The y base is read from getX, unlike playCard; with the 1.2 divisor below this
            // keeps restored table cards on the table.
            float tableY = KarataScreen.table.getX();


            Utils.Log("Table");
            for (int i = 0; i < n; i++) {
                card = Card.valueOf(hand.getString(i));
                Utils.Log(card.toString());
                card.isOnTable = true;
                card.show = true;
                card.dragable = false;
                // Table cards use the same x offset as playCard, a quarter of the table width from
                // its left edge, with y from (base + height) / 1.2 and a random rotation from 0 to
                // 359 degrees.
                sprite = CommonGameFunctions.createSpriteFromCard(card, (int) (tableX + (KarataScreen.table.getWidth() / 4)), (int) ((tableY + KarataScreen.table.getHeight()) / 1.2));
                sprite.setRotation((int) (Math.random() * 360));

                KarataScreen.addCard(sprite);

                // add the sprite to table spritelist to be removed later when game is over
                KarataScreen.scene.spriteList.add(sprite);
                KarataScreen.deck.remove(card);
            }

            KarataScreen.playSound(KarataScreen.cardDrawSound);

            // Half-duration layout passes move every restored hand card from its start spot into
            // its row slot.
            myHand.reorganizeCards(0.5f);
            droidHand.reorganizeCards(.5f);

            Toast.makeText(KarataScreen.gs, "Loading saved game...", Toast.LENGTH_SHORT).show();

            // The save is cleared only after the cards are rebuilt, so the next NewGame does not
            // load it again.
            Utils.saveGame("", ScreenType.CLASSIC);
            // Kickback is restored before the turn is handed over, so the first move after loading
            // is checked against it.
            isKickBack = gameObject.getBoolean("isKickback");
            KarataScreen.toggleTurn(Turn.valueOf(gameObject.getString("turn")), false);
            // If the player played an ace and still has to choose, the ask sprites come back.
            // Otherwise, a color on the table with no value is registered again as a pending color
            // request.
            if (myHand.hasPendingAsk && KarataScreen.turn == Turn.MYTURN) KarataScreen.showAskSprites();
            else {
                if (KarataScreen.colorOnTable != null && KarataScreen.valueOnTable == null) {
                    // restore the pending color request
                    KarataScreen.registerCardRequest(KarataScreen.colorOnTable, false);
                }
            }
        } catch (Exception e) {
            Utils.Log("Exception while loading game...." + e.getMessage());
            Toast.makeText(KarataScreen.gs,
                    "Failed to load saved game!", Toast.LENGTH_SHORT).show();

            // Clearing the save before newGame stops the new game from trying to load the same
            // broken save.
            Utils.saveGame("", ScreenType.CLASSIC);
            CommonGameFunctions.newGame(ScreenType.CLASSIC, CommonGameFunctions.showInGameTips);
        }
    }

    public static void hidePauseMenu() {
        KarataScreen.isPaused = false;

        // A droid move marked as pending runs here, and its flag is cleared first so the move runs
        // only once.
        if (droidHand.hasPendingPlay) {
            droidHand.hasPendingPlay = false;
            droidHand.Play();
        }
        // The pause scene shrinks from scale 1 to 0 over 0.2 seconds and is detached only when
        // that animation finishes.
        KarataScreen.mPauseScene.registerEntityModifier(
                new ScaleModifier(0.2f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier,
                                                   IEntity pItem) {
                        KarataScreen.scene.clearChildScene();
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier,
                                                  IEntity pItem) {
                    }
                }));
    }
}
