package com.zalnoza.karata;

import static org.junit.Assert.fail;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/** The other player: a plain WebSocket client speaking the game's protocol. */
public class Rival extends WebSocketClient {
	private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
	private final List<JSONObject> passedOver = new ArrayList<JSONObject>();
	final String nickname;
	String opponent = "";

	Rival(String nickname) throws Exception {
		super(new URI(Constants.SERVER_URL));
		this.nickname = nickname;
		// a server just started may not take connections yet
		boolean open = connectBlocking(5, TimeUnit.SECONDS);
		// After the first 5-second wait, up to 20 more tries 250 ms apart, about five seconds
		// more; the loop stops at the first successful one.
		for (int i = 0; i < 20 && !open; i++) {
			Thread.sleep(250);
			open = reconnectBlocking();
		}
		say(new JSONObject().put("serverAction", 0));
		say(new JSONObject().put("serverAction", 6));
	}

	public void onOpen(ServerHandshake handshake) {
	}

	public void onMessage(String message) {
		try {
			// This runs on the client's own thread; the queue hands each message over to the test
			// thread that calls await.
			inbox.add(new JSONObject(message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onClose(int code, String reason, boolean remote) {
	}

	public void onError(Exception ex) {
	}

	void say(JSONObject message) throws JSONException {
		message.put("gameId", "rival-game").put("nickname", nickname).put("facebookId", "")
				.put("email", nickname + "@example.com").put("version", 1).put("source", "test");
		// An opponent set by the caller takes precedence over the stored one.
		if (!message.has("opponent")) message.put("opponent", opponent);
		send(message.toString());
	}

	/**
	 * The first message with this action; others are kept for later calls, as the game sends each
	 * message on a thread of its own and two sent together may come in either order.
	 */
	JSONObject await(int action) throws Exception {
		// Removing inside the for-each is only sound because the method returns right after.
		for (JSONObject message : passedOver)
			if (message.optInt("action", -1) == action) {
				passedOver.remove(message);
				return message;
			}
		// Each poll waits at most 100 ms, so the 15-second deadline is overshot by at most that.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			JSONObject message = inbox.poll(100, TimeUnit.MILLISECONDS);
			if (message == null) continue;
			if (message.optInt("action", -1) == action) return message;
			passedOver.add(message);
		}
		// fail throws, so the return below is never reached.
		fail("no message with action " + action);
		return null;
	}
}
