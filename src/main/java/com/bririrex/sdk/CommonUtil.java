/*
 * Reads the device identifiers that LuaHelper.init caches for Lua.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class CommonUtil {

	/**
	 * Returns "" when Android refuses the device id, as it does without READ_PHONE_STATE and for
	 * ordinary apps on Android 10 and later.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public static String getMacID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	// width x height in pixels, e.g. "1080x1920"
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
