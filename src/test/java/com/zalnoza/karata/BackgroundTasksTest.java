/*
 * Drives the game under Robolectric to check its background work: the daily alarm, which counts
 * idle days and checks for updates, and the connectivity receiver. A local HTTP server, bound to
 * the port of Constants.VERSION_CODE_URL, answers each request with the current version field and
 * counts the answers. That count lets a test fire the alarm and wait until its check is answered.
 * The connectivity test instead starts GameServer on the port of Constants.SERVER_URL and follows
 * the game joining and leaving through a Rival client.
 */
package com.zalnoza.karata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {
	private final GameDriver game = new GameDriver();
	private HttpServer versionServer;
	/**
	 * The handler reads this afresh on each request, so a test can change it between firings.
	 */
	private String version = "1";
	/**
	 * Incremented only after the body is written and closed, so a higher count means the game has
	 * received its whole answer.
	 */
	private final AtomicInteger versionRequests = new AtomicInteger();

	@After
	public void tearDown() {
		game.close();
		if (versionServer != null) versionServer.stop(0);
	}

	private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
		AlarmManager alarms = (AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(alarms).peekNextScheduledAlarm();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The alarm goes off as the system would fire it; waits for its version check. */
	private void fire() throws Exception {
		// The count is read before firing, so the wait ends only on a request made by this firing,
		// not an earlier one. The settle then gives the receiver time to act on the answer, for
		// example by posting a notice.
		int served = versionRequests.get();
		dailyAlarm().operation.send();
		game.waitFor(() -> versionRequests.get() > served);
		game.settle(300);
	}

	private void serveVersions() throws Exception {
		// Listens on loopback at the port taken from the game's own URL, so the game's request
		// reaches this server unchanged.
		versionServer = HttpServer.create(new InetSocketAddress("127.0.0.1", new URI(Constants.VERSION_CODE_URL).getPort()), 0);
		versionServer.createContext("/", exchange -> {
			byte[] body = version.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			versionRequests.incrementAndGet();
		});
		versionServer.start();
	}

	@Test
	public void theGameSchedulesTheDailyAlarm() {
		game.toMenu();
		ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theAlarmCountsIdleDaysAndMissesThePlayerFromTheSeventh() throws Exception {
		serveVersions();
		game.toMenu();
		// Starting from 6, the first firing makes 7 and posts no notice with id 2. The second
		// firing makes 8 and posts it.
		Statistics.saveDaysSinceLastPlayed(6, game.activity);
		fire();
		assertEquals(7, Statistics.getDaysSinceLastPlayed(game.activity));
		assertNull(notifications().getNotification(2));
		fire();
		assertEquals(8, Statistics.getDaysSinceLastPlayed(game.activity));
		Notification missed = notifications().getNotification(2);
		assertEquals("It's Been Long", missed.tickerText.toString());
		Intent open = shadowOf(missed.contentIntent).getSavedIntent();
		assertEquals(KarataScreen.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void aHigherVersionOnTheServerPostsTheUpdateNotice() throws Exception {
		serveVersions();
		game.toMenu();
		// "1" is equal, "0" is lower and "one" is not a number; none of them posts notice 1. Only
		// "2" does.
		for (String same : new String[] { "1", "0", "one" }) {
			version = same;
			fire();
			assertNull(notifications().getNotification(1));
		}
		version = "2";
		fire();
		assertEquals("Update Available", notifications().getNotification(1).tickerText.toString());
	}

	@Test
	public void aConnectivityChangeReconnectsOnlineInFrontAndOfflineBehind() throws Exception {
		game.toMenu();
		assertTrue(!NetworkGame.isConnected);
		GameServer server = new GameServer(new URI(Constants.SERVER_URL).getPort());
		server.start();
		// Gives the server time to start listening before anything connects.
		Thread.sleep(300);
		Rival rival = null;
		try {
			rival = new Rival("rival");
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			game.waitFor(() -> NetworkGame.isConnected);
			while (rival.await(26).getInt("players") != 2) continue;

			// Pausing sends the game to the background, and the server's count drops back to one
			// player. Everything after this runs while the game is behind.
			game.controller.pause();
			while (rival.await(26).getInt("players") != 1) continue;
			// Stopping the server drops the connection, so the game's connected flag falls before
			// the restart.
			server.stop(1000);
			game.waitFor(() -> !NetworkGame.isConnected);
			server = new GameServer(new URI(Constants.SERVER_URL).getPort());
			server.start();
			Thread.sleep(300);
			rival = new Rival("rival");
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			game.waitFor(() -> NetworkGame.isConnected);
			// After reconnecting in the background, the game is connected but missing from the
			// players list the rival gets back.
			rival.say(new JSONObject().put("serverAction", 12));
			game.settle(500);
			assertEquals(0, rival.await(25).getJSONArray("players").length());
		} finally {
			// Closes the last rival and stops whichever server is current, even when an assertion
			// failed, so the port is free for the next test.
			if (rival != null) rival.closeBlocking();
			server.stop(1000);
		}
	}
}
