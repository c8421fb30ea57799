/*
 * Reads device identifiers from Android system services and secure settings. Each getter turns
 * both a null result and any thrown exception, such as a missing service or permission, into an
 * empty string, so callers always get a non-null String. orEmpty is the shared null guard that
 * NetworkUtil and SystemInfo also call.
 */
package com.common.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(manager.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(manager.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return orEmpty(Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
