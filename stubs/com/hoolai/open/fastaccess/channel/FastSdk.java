/*
 * Stand-in for Hoolai's FastSdk channel service, with only the members this project calls. There
 * is no channel server: a guest is signed in at once, every payment is answered unpaid, there is
 * no real-name service and no exit screen. What it is given is logged under the tag "FastSdk".
 * Login, logout and pay answer later on the main looper, as the channel's own screens would.
 */
package com.hoolai.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hoolai.open.fastaccess.channel.bi.BiInterface;
import com.hoolai.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class FastSdk {

	private static final String TAG = "FastSdk";
	private static final long GUEST_UID = 100000 + new Random().nextInt(900000);
	private static final ChannelInfo channelInfo = new ChannelInfo();
	private static final ChannelInterface channelInterface = new ChannelInterface();
	private static Activity activity;
	private static LoginCallback loginCallback;
	private static PayCallback payCallback;

	public static void init(Activity act) {
		activity = act;
		Log.i(TAG, "init");
	}

	public static void onCreate(Activity act) {
		activity = act;
		Log.i(TAG, "onCreate");
	}

	public static String getSdkVersion() {
		return "stand-in 1.0";
	}

	public static BiInterface getBiInterface(Activity act) {
		return new BiInterface();
	}

	public static void applicationInit(Activity act, InitCallback initCallback, LoginCallback login, PayCallback pay) {
		loginCallback = login;
		payCallback = pay;
		initCallback.onInitSuccess("init success");
	}

	public static void login(Activity act, Object customParams) {
		Log.i(TAG, "login");
		final String channel = channelInfo.getChannel();
		final UserLoginResponse response = new UserLoginResponse(GUEST_UID, UUID.randomUUID().toString(), channel, channel + "_" + GUEST_UID);
		post(new Runnable() {
			@Override
			public void run() {
				loginCallback.onLoginSuccess(response, null);
			}
		});
	}

	public static void logout(Activity act, Object customParams) {
		Log.i(TAG, "logout");
		post(new Runnable() {
			@Override
			public void run() {
				loginCallback.onLogout(null);
			}
		});
	}

	public static void pay(Activity act, String goodsName, int amount, String markMsg) {
		Log.i(TAG, "pay " + goodsName + " " + amount + " " + markMsg);
		post(new Runnable() {
			@Override
			public void run() {
				payCallback.onFail("unpaid");
			}
		});
	}

	public static void setUserExtData(Activity act, Map<String, String> userExtData) {
		Log.i(TAG, "setUserExtData " + userExtData);
	}

	public static void exit(Activity act, Object customParams, ExitCallback callback) {
		callback.onCustomExit("no exit screen");
	}

	public static ChannelInterface getChannelInterface() {
		return channelInterface;
	}

	public static ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public static Map<Integer, String> getSpecialFunctionCodes() {
		Map<Integer, String> codes = new HashMap<Integer, String>();
		codes.put(2, "forum");
		return codes;
	}

	public static void invokeSpecialFunction(int code) {
		Log.i(TAG, "invokeSpecialFunction " + code);
	}

	public static void getRealNameAuth(Activity act, RealNameAuthCallBack callback, boolean showUi) {
		callback.notSupport();
	}

	public static void onRestart(Activity act) {
		Log.i(TAG, "onRestart");
	}

	public static void onStart(Activity act) {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity act) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity act) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity act) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity act) {
		Log.i(TAG, "onDestroy");
	}

	public static void onConfigurationChanged(Activity act, Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
	}

	public static void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	public static void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
	}

	public static void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
