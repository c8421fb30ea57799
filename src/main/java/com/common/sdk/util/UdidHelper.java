/*
 * Creates a random UUID on the first call, saves it with a synchronous commit, and returns that
 * saved value on every later call; synchronized keeps two first calls from saving different ones.
 */
package com.common.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UdidHelper {
	public static synchronized String getUdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("tdudid", 0);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).commit();
		}
		return udid;
	}
}
