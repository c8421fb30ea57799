/*
 * Builds the query strings that UrlBuilder appends after its fixed prefix, one builder per request
 * type. Each joins device identifiers from the helper classes with request-specific values such as
 * the start time, referrer or stored session, as key=value pairs separated by &. Only the device
 * model, operator and network type pass through URLEncoder with UTF-8; every other value is
 * appended exactly as the helper returns it.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.common.sdk.util.DeviceInfo;
import com.common.sdk.util.NetworkUtil;
import com.common.sdk.util.SystemInfo;
import com.common.sdk.util.UdidHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

public class ParamBuilder {
	private Context context;

	public ParamBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Chooses the install time by platform level. Below Gingerbread it uses the APK file's
	 * modification time, otherwise PackageInfo.firstInstallTime. Any failure is printed and yields
	 * 0.
	 */
	private long getInstallTime() {
		long time = 0L;
		try {
			time = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? getApkModifiedTime()
					: getFirstInstallTime();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return time;
	}

	/**
	 * Multiplies block count by block size as long. For example, 2,000,000 blocks of 4096 bytes
	 * give 8,192,000,000, which an int product would overflow. Any failure returns 0.
	 */
	private long getStorageTotal() {
		long storage = 0L;
		try {
			StatFs statFs = new StatFs(Environment.getDataDirectory()
					.getAbsolutePath());
			int total = statFs.getBlockCount();
			int blockSize = statFs.getBlockSize();
			storage = (long) total * blockSize;
		} catch (Throwable t) {
		}
		return storage;
	}

	private long getApkModifiedTime() throws PackageManager.NameNotFoundException {
		String path = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), 0).sourceDir;
		File file = new File(path);
		return file.lastModified();
	}

	private long getFirstInstallTime() throws PackageManager.NameNotFoundException,
			IllegalAccessException, NoSuchFieldException {
		PackageInfo info = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		// Read by reflection, so a missing field throws NoSuchFieldException, which getInstallTime
		// catches.
		Field field = PackageInfo.class.getField("firstInstallTime");
		return field.getLong(info);
	}

	/**
	 * Parameters for the activation request. The caller's launch time becomes at, os comes from
	 * SystemInfo rather than the SDK level, and it is the only builder that sends the install time
	 * it.
	 */
	public String buildStartParams(long startTime)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append("tdudid=").append(UdidHelper.getUdid(context));
		builder.append("&did=").append(DeviceInfo.getDeviceId(context));
		builder.append("&it=").append(getInstallTime());
		builder.append("&mc=").append(DeviceInfo.getMacAddress(context));
		builder.append("&at=").append(String.valueOf(startTime));
		builder.append("&os=").append(SystemInfo.getOsVersion());
		builder.append("&dt=").append(
				URLEncoder.encode(SystemInfo.getDeviceModel(), "UTF-8"));
		builder.append("&o=").append(
				URLEncoder.encode(SystemInfo.getOperator(context), "UTF-8"));
		builder.append("&nt=").append(
				URLEncoder.encode(NetworkUtil.getNetworkType(context), "UTF-8"));
		builder.append("&me=").append(String.valueOf(getStorageTotal()));
		builder.append("&aid=").append(DeviceInfo.getAndroidId(context));
			builder.append("&mr=").append(android.os.Build.MANUFACTURER);
		return builder.toString();
	}

	/**
	 * Parameters for a retention request. use carries the flag name, such as d2, and at is the
	 * time this string is built, not an event time. Nothing here is URL-encoded, so no checked
	 * exception is declared.
	 */
	public String buildUseParams(String use) {
		return new StringBuilder().append("tdudid=")
				.append(UdidHelper.getUdid(this.context))
				.append("&did=").append(DeviceInfo.getDeviceId(this.context))
				.append("&mc=").append(DeviceInfo.getMacAddress(this.context))
				.append("&use=").append(use).append("&aid=")
				.append(DeviceInfo.getAndroidId(this.context)).append("&at=")
				.append(System.currentTimeMillis()).toString();
	}

	/**
	 * Reads start and duration from the sessions map. Prefs.saveSession stores both as strings,
	 * which is what makes the casts hold; a missing key appends the text null.
	 */
	public String buildSessionParams(Map map) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append("tdudid=").append(UdidHelper.getUdid(context));
		builder.append("&mc=").append(DeviceInfo.getMacAddress(context));
		builder.append("&nt=").append(
				URLEncoder.encode(NetworkUtil.getNetworkType(context), "UTF-8"));
		builder.append("&at=").append((String) map.get("start"));
		builder.append("&dn=").append((String) map.get("duration"));
		builder.append("&did=").append(DeviceInfo.getDeviceId(context));
		builder.append("&aid=").append(DeviceInfo.getAndroidId(context));
		return builder.toString();
	}

	/**
	 * Same fields as buildStartParams except the install time, but os is the numeric SDK level and
	 * dt is Build.MODEL. ActivateTask's event URLs use it.
	 */
	public String buildTimeParams(long startTime)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append("tdudid=").append(UdidHelper.getUdid(context));
		builder.append("&did=").append(DeviceInfo.getDeviceId(context));
		builder.append("&mc=").append(DeviceInfo.getMacAddress(context));
		builder.append("&at=").append(String.valueOf(startTime));
		builder.append("&os=").append(Build.VERSION.SDK_INT);
		builder.append("&dt=").append(
				URLEncoder.encode(Build.MODEL, "UTF-8"));
		builder.append("&o=").append(
				URLEncoder.encode(SystemInfo.getOperator(context), "UTF-8"));
		builder.append("&nt=").append(
				URLEncoder.encode(NetworkUtil.getNetworkType(context), "UTF-8"));
		builder.append("&me=").append(String.valueOf(getStorageTotal()));
		builder.append("&aid=").append(DeviceInfo.getAndroidId(context));
			builder.append("&mr=").append(android.os.Build.MANUFACTURER);
		return builder.toString();
	}

	/**
	 * Parameters for the referrer URL. referInfo is appended as given, so any & or = inside it
	 * splits it into extra parameters.
	 */
	public String buildReferParams(String referInfo)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append("tdudid=").append(UdidHelper.getUdid(this.context));
		builder.append("&referer=").append(referInfo);
		builder.append("&did=").append(DeviceInfo.getDeviceId(this.context));
		builder.append("&dt=").append(
				URLEncoder.encode(Build.MODEL, "UTF-8"));
		builder.append("&os=").append(Build.VERSION.SDK_INT);
		builder.append("&mc=").append(DeviceInfo.getMacAddress(context));
		builder.append("&me=").append(String.valueOf(getStorageTotal()));
		builder.append("&at=")
				.append(String.valueOf(System.currentTimeMillis()));
		builder.append("&aid=").append(DeviceInfo.getAndroidId(context));
		return builder.toString();
	}
}
