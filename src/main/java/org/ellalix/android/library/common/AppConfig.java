/*
 * Reads device identity and app version from the platform, returning an empty string instead of
 * null when no value is found.
 */
package org.ellalix.android.library.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AppConfig {

	/**
	 * 设备IMEI;没有权限读取时(新系统的普通应用)用ANDROID_ID代替
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		// A null device id and a SecurityException both fall through to ANDROID_ID; other
		// exceptions are not caught here.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		// Looks up the calling app's own package, so the not-found branch is only a required
		// catch.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
