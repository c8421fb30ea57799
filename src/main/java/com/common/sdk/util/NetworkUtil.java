/*
 * Looks up the active network through ConnectivityManager. getActiveNetwork turns both "no
 * network" and any exception into null, which isNetworkAvailable reads as false and getNetworkType
 * turns into an empty string through DeviceInfo.orEmpty.
 */
package com.common.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	private static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return DeviceInfo.orEmpty(info == null ? null : info.getTypeName());
	}
}
