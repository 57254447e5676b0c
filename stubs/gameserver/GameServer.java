// Stand-in for the Karata game server (the real one cannot be had): a Java-WebSocket server on a
// loopback port that keeps the players (by email) with their nicknames, presence and statistics,
// answers the game's requests and passes game messages to the player named in "opponent".
// Start it with: mvn -q exec:java@server [-Dport=8083], then run the game with
// -Dkarata.server=ws://127.0.0.1:8083/
package gameserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer extends WebSocketServer {
	private static final long WEEK = 7L * 24 * 3600 * 1000;
	private static final String[] STATS = { "playedLocal", "wonLocal", "playedJoker", "wonJoker", "playedOnline", "wonOnline", "points" };

	static class Player {
		String email, nickname, gameId;
		WebSocket connection;
		boolean online;
		final Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
		final List<long[]> pointUploads = new ArrayList<long[]>();

		int total(String key) {
			Integer value = totals.get(key);
			return value == null ? 0 : value;
		}

		int weeklyPoints(long now) {
			int points = 0;
			for (long[] upload : pointUploads) if (now - upload[0] < WEEK) points += upload[1];
			return points;
		}
	}

	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private int nextGameId = 1;

	public GameServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(Integer.getInteger("port", 8083));
		server.start();
		System.out.println("Game server on ws://127.0.0.1:" + server.getPort() + "/");
	}

	public void onStart() {
	}

	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		for (Player player : players.values()) {
			if (player.connection == conn) {
				player.connection = null;
				player.online = false;
			}
		}
		sendOnlineCount();
	}

	public void onError(WebSocket conn, Exception ex) {
	}

	public synchronized void onMessage(WebSocket conn, String text) {
		try {
			JSONObject message = new JSONObject(text);
			Player player = player(conn, message);
			if (!message.has("serverAction")) {
				pass(message);
				return;
			}
			switch (message.getInt("serverAction")) {
			case 0:
				send(conn, new JSONObject().put("action", 11).put("nickname", player.nickname));
				break;
			case 4:
				pass(message);
				break;
			case 6:
			case 7:
				player.online = message.getInt("serverAction") == 6;
				sendOnlineCount();
				break;
			case 8:
				for (String key : STATS) player.totals.put(key, player.total(key) + message.optInt(key));
				player.pointUploads.add(new long[] { System.currentTimeMillis(), message.optInt("points") });
				send(conn, new JSONObject().put("action", 31).put("player", totals(player)));
				break;
			case 12: // the other players online
				List<Player> online = new ArrayList<Player>();
				for (Player other : players.values()) if (other.online && other != player) online.add(other);
				send(conn, new JSONObject().put("action", 25).put("players", entries(online, false)));
				break;
			case 13:
				send(conn, new JSONObject().put("action", 26).put("players", onlineCount()));
				break;
			case 14:
				send(conn, new JSONObject().put("action", 27).put("weeklyleaderboards", leaderboard(true)));
				break;
			case 15:
				send(conn, new JSONObject().put("action", 28).put("leaderboards", leaderboard(false)));
				break;
			case 16:
				String wanted = message.getString("newNickname");
				Player holder = byNickname(wanted);
				JSONObject reply = new JSONObject().put("action", 33);
				if (holder != null && holder != player) {
					reply.put("error", "Nickname taken");
				} else {
					player.nickname = wanted;
					reply.put("nickname", wanted);
				}
				send(conn, reply);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			System.err.println("Bad message: " + text);
		}
	}

	/** The sender, known by email; a new one gets the nickname it asks for, made unique. */
	private Player player(WebSocket conn, JSONObject message) throws JSONException {
		String email = message.getString("email");
		Player player = players.get(email);
		if (player == null) {
			player = new Player();
			player.email = email;
			player.gameId = Integer.toString(nextGameId++);
			String nickname = message.optString("nickname", "player");
			player.nickname = nickname;
			for (int i = 2; byNickname(player.nickname) != null; i++) player.nickname = nickname + i;
			players.put(email, player);
		}
		player.connection = conn;
		return player;
	}

	private Player byNickname(String nickname) {
		for (Player player : players.values()) if (player.nickname.equalsIgnoreCase(nickname)) return player;
		return null;
	}

	/** A game message goes on, unchanged, to the player named in "opponent". */
	private void pass(JSONObject message) {
		Player to = byNickname(message.optString("opponent"));
		if (to != null && to.connection != null && to.connection.isOpen()) to.connection.send(message.toString());
	}

	private int onlineCount() {
		int count = 0;
		for (Player player : players.values()) if (player.online) count++;
		return count;
	}

	private void sendOnlineCount() {
		for (Player player : players.values()) {
			if (player.online && player.connection != null && player.connection.isOpen()) {
				try {
					send(player.connection, new JSONObject().put("action", 26).put("players", onlineCount()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private int rank(Player player) {
		int rank = 1;
		for (Player other : players.values()) if (other.total("points") > player.total("points")) rank++;
		return rank;
	}

	private JSONObject totals(Player player) throws JSONException {
		JSONObject json = new JSONObject().put("rank", rank(player)).put("nickname", player.nickname);
		for (String key : STATS) json.put(key, player.total(key));
		return json;
	}

	private JSONArray entries(List<Player> list, boolean weekly) throws JSONException {
		long now = System.currentTimeMillis();
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Player player = list.get(i);
			array.put(new JSONObject().put("nickname", player.nickname).put("gameId", player.gameId)
					.put("rank", weekly ? i + 1 : rank(player))
					.put("points", weekly ? player.weeklyPoints(now) : player.total("points")));
		}
		return array;
	}

	/** All players by points, highest first; the weekly one counts the last seven days' points, top ten. */
	private JSONArray leaderboard(final boolean weekly) throws JSONException {
		final long now = System.currentTimeMillis();
		List<Player> ranked = new ArrayList<Player>(players.values());
		ranked.sort(Comparator.comparingInt((Player p) -> weekly ? p.weeklyPoints(now) : p.total("points")).reversed());
		return entries(weekly ? ranked.subList(0, Math.min(10, ranked.size())) : ranked, weekly);
	}

	private static void send(WebSocket conn, JSONObject message) {
		if (conn.isOpen()) conn.send(message.toString());
	}
}
