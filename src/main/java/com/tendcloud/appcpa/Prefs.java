package com.tendcloud.appcpa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps all persistent state in several SharedPreferences files, each write finished with
 * commit(). cpastablepref holds the one-time flags (actived, activesent, tracked, trackSent and
 * the retention names) and the install time. cpa.active.track holds URLs waiting to be sent, and
 * play holds the referrer URL. sessions holds the finished session; cursession and sessiontmpend
 * hold the running session's start and last heartbeat, and scount holds how many timed sessions
 * remain. Tasks use these from the handler thread, but static savePlayUrl runs on its caller's
 * thread.
 */
public class Prefs {
	private Context context;
	/**
	 * The cpastablepref file: flags and install time.
	 */
	private SharedPreferences mainPrefs;
	/**
	 * The sessiontmpend file, holding only the heartbeat time under tt.
	 */
	private SharedPreferences sessionPrefs;

	public Prefs(Context context) {
		this.context = context;
		mainPrefs = this.context.getSharedPreferences("cpastablepref", 0);
		sessionPrefs = this.context.getSharedPreferences("sessiontmpend", 0);
	}

	/**
	 * Builds the referrer URL at once and stores it under play, where MainTrackTask picks it up.
	 * Always returns true.
	 */
	public static boolean savePlayUrl(Context context, String appKey,
			String referInfo) {
		String playUrl = UrlBuilder.buildReferUrl(context, appKey,
				referInfo);
		SharedPreferences prefs = context.getSharedPreferences("play", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("play", playUrl);
		editor.commit();
		return true;
	}

	public void setSessionCount(int count) {
		SharedPreferences prefs = this.context.getSharedPreferences("scount", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("count", count);
		editor.commit();
	}

	void setInstallTime(long time) {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putLong("itime", time);
		editor.commit();
	}

	/**
	 * Duration is stored in whole seconds, rounded up unless the remainder is under 10 ms. For
	 * example, start 10,000 and track 12,500 give (2,500 + 990) / 1000 = 3. Both values are
	 * strings, and the fixed keys replace any earlier unsent session.
	 */
	public void saveSession(long startTime, long trackTime) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"sessions", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("start", String.valueOf(startTime));
		editor.putString("duration",
				String.valueOf((trackTime - startTime + 990) / 1000));
		editor.commit();
	}

	/**
	 * Stores a retention URL under its flag name, the same key that getTrackValue and
	 * removeTrackValue use.
	 */
	void saveTrackUrl(String key, String value) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Removes each key present in the given map from the sessions file.
	 */
	public void removeSessions(Map map) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"sessions", 0);
		SharedPreferences.Editor editor = prefs.edit();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			editor.remove((String) entry.getKey());
		}
		editor.commit();
	}

	public boolean isActived() {
		return mainPrefs.getBoolean("actived", false);
	}

	/**
	 * Retention flags share the main file with the fixed flags, so a flag name must not equal
	 * actived, tracked or the other keys.
	 */
	boolean isFlagSet(String s) {
		return mainPrefs.getBoolean(s, false);
	}

	public void setActived() {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putBoolean("actived", true);
		editor.commit();
	}

	public void setFlag(String flag) {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putBoolean(flag, true);
		editor.commit();
	}

	public void setTrackTime(long time) {
		SharedPreferences.Editor editor = sessionPrefs.edit();
		editor.putLong("tt", time);
		editor.commit();
	}

	public void setStartTime(long startTime) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cursession", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("st", startTime);
		editor.commit();
	}

	public boolean isActiveSent() {
		return mainPrefs.getBoolean("activesent", false);
	}

	public boolean saveGetDest(String destUrl) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("getdest", destUrl);
		editor.commit();
		return true;
	}

	String getTrackValue(String key) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		return prefs.getString(key, null);
	}

	public void setActiveSent() {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putBoolean("activesent", true);
		editor.commit();
	}

	void removeTrackValue(String key) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public boolean isTrackSent() {
		return mainPrefs.getBoolean("trackSent", false);
	}

	public void setTrackSent() {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putBoolean("trackSent", true);
		editor.commit();
	}

	public boolean saveTrack(String trackUrl) {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("track", trackUrl);
		editor.commit();
		return true;
	}

	long getInstallTime() {
		return mainPrefs.getLong("itime", 0L);
	}

	public boolean isTracked() {
		return mainPrefs.getBoolean("tracked", false);
	}

	public void setTracked() {
		SharedPreferences.Editor editor = mainPrefs.edit();
		editor.putBoolean("tracked", true);
		editor.commit();
	}

	/**
	 * Returns the empty string when no activation URL is stored. Callers test with
	 * TextUtils.isEmpty, which also covers the null default of getPlayUrl.
	 */
	public String getDestUrl() {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		return prefs.getString("getdest", "");
	}

	public String getPlayUrl() {
		SharedPreferences prefs = this.context.getSharedPreferences("play", 0);
		return prefs.getString("play", null);
	}

	public void clearPlay() {
		SharedPreferences prefs = this.context.getSharedPreferences("play", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("play");
		editor.commit();
	}

	public String getTrackUrl() {
		SharedPreferences prefs = this.context.getSharedPreferences(
				"cpa.active.track", 0);
		return prefs.getString("track", "");
	}

	/**
	 * Defaults to 0 when no heartbeat has been written.
	 */
	public long getTrackTime() {
		return sessionPrefs.getLong("tt", 0L);
	}

	/**
	 * 0 means no session is open. RetentionTask resets it to 0 after saving a session.
	 */
	public long getCursessionStart() {
		return this.context.getSharedPreferences("cursession", 0).getLong("st",
				0L);
	}

	/**
	 * Defaults to 1, so a fresh install allows one timed session before the stored count reaches
	 * 0.
	 */
	public int getSessionCount() {
		return this.context.getSharedPreferences("scount", 0).getInt("count",
				1);
	}

	/**
	 * Returns every entry of the sessions file; on any failure the result stays null.
	 */
	public Map getSessions() {
		Map map = null;
		try {
			SharedPreferences prefs = this.context.getSharedPreferences(
					"sessions", 0);
			map = prefs.getAll();
		} catch (Throwable t) {
		}
		return map;
	}
}
