/*
 * Drives TalkingDataAppCpa under Robolectric against a local AttributionServer that records every
 * request URL. Each launch acts as a new process: it clears the private static instance through
 * reflection and quits the old looper, then idles the new instance's looper so its posted reports
 * run. Tests count the URLs that contain a fragment and read Prefs, whose shared-preference state
 * carries over between launches within one test.
 */
package com.tendcloud.appcpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AttributionServer;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataAppCpaTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Context context = RuntimeEnvironment.getApplication();
	private final Prefs prefs = new Prefs(context);
	private AttributionServer server;
	private Field instance;

	@Before
	public void setUp() throws Exception {
		instance = TalkingDataAppCpa.class.getDeclaredField("instance");
		instance.setAccessible(true);
		server = new AttributionServer().start();
		newProcess();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Drops the entry's instance, as a new process of the app would start without one. */
	private void newProcess() throws Exception {
		TalkingDataAppCpa old = (TalkingDataAppCpa) instance.get(null);
		if (old != null) {
			// Quitting the old looper means the previous instance handles no further messages once
			// a new instance exists.
			old.handler.getLooper().quit();
		}
		instance.set(null, null);
	}

	/** Lets the entry's thread run all that is posted to it now. */
	private void idle() throws Exception {
		TalkingDataAppCpa cpa = (TalkingDataAppCpa) instance.get(null);
		if (cpa != null) {
			// idle() runs every task due now on that looper, so the reports a launch posted have
			// been sent before the test asserts.
			shadowOf(cpa.handler.getLooper()).idle();
		}
	}

	private void launch(String appKey) throws Exception {
		newProcess();
		TalkingDataAppCpa.launchAppcpa(context, appKey);
		idle();
	}

	private int received(String part) {
		int count = 0;
		for (String url : server.received) {
			// Substring matching lets a test pin a fixed prefix or query fragment without knowing
			// the rest of the URL, such as its timestamp.
			if (url.contains(part)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void firstLaunchReportsActivationOnce() throws Exception {
		// An empty app key sends nothing; launching twice with key1 must still give one
		// activation, because the active-sent flag is saved after the first.
		launch("");
		assertEquals(0, server.received.size());

		launch("key1");
		launch("key1");
		assertEquals(1, received("/s?v=2.0.1.7&pt=1&tp=active&s=key1&"));
		assertTrue(prefs.isActiveSent());
	}

	@Test
	public void nextLaunchReportsTheSessionAndClearsIt() throws Exception {
		launch("key1");
		long start = prefs.getCursessionStart();
		assertEquals(0, received("tp=start"));

		launch("key1");
		assertEquals(1, received("tp=start&s=key1&"));
		// The second launch reports the first session, with its saved start time as at= and dn=1.
		assertEquals(1, received("&at=" + start + "&dn=1&"));
		assertTrue(prefs.getSessions().isEmpty());
	}

	@Test
	public void secondDayReportsRetentionOnce() throws Exception {
		// Moving the install time back one day makes these launches fall on the second day, so
		// exactly one d2 retention report goes out.
		prefs.setInstallTime(System.currentTimeMillis() - DAY);
		launch("key1");
		launch("key1");
		assertEquals(1, received("tp=use&s=key1&"));
		assertEquals(1, received("&use=d2&"));
		assertNull(prefs.getTrackValue("d2"));
	}

	@Test
	public void customizedTrackPointIsReportedOnce() throws Exception {
		TalkingDataAppCpa.customizedTrackPoint(context, "key1");
		// Both calls are queued before idle() runs, and still only one /ce report is expected.
		TalkingDataAppCpa.customizedTrackPoint(context, "key1");
		idle();
		assertEquals(1, received("/ce?v=2.0.1.7&pt=1&s=key1&"));
		assertTrue(prefs.isTrackSent());
	}

	@Test
	public void installReferrerIsReportedAtNextLaunchAndCleared() throws Exception {
		Prefs.savePlayUrl(context, "key1", "utm_source=test");
		launch("key1");
		assertEquals(1, received("/r?v=2.0.1.7&s=key1&"));
		assertEquals(1, received("&referer=utm_source=test&"));
		assertNull(prefs.getPlayUrl());
	}

	@Test
	public void unreachableServerKeepsReportsForALaterLaunch() throws Exception {
		// With every report failing, the activation flag stays false and the referrer stays saved,
		// so the next launch against a new server sends both.
		server.stop();
		Prefs.savePlayUrl(context, "key1", "utm_source=test");
		launch("key1");
		assertFalse(prefs.isActiveSent());
		assertTrue(prefs.getPlayUrl() != null);

		server = new AttributionServer().start();
		launch("key1");
		assertEquals(1, received("tp=active"));
		assertEquals(1, received("/r?"));
		assertTrue(prefs.isActiveSent());
		assertNull(prefs.getPlayUrl());
	}
}
