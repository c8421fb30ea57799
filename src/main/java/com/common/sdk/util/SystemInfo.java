/*
 * Reports the OS release and device model straight from Build fields, and the network operator
 * name from TelephonyManager, where null or any exception gives an empty string.
 */
package com.common.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemInfo {
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOperator(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return DeviceInfo.orEmpty(manager.getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}
}
