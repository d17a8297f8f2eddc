/*
 * The activity Android starts. It hands itself to LuaHelper, creates the one WandaGameSDK and
 * forwards its lifecycle to it. The static methods are the Lua entry points: the engine's Lua
 * bridge reaches static methods only, on the GL thread, so each runs the SDK's request on the UI
 * thread.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;

import com.bririrex.sdk.LuaHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate and read by every static entry point below, so Lua may call them only after
	 * the activity was created; each new activity replaces the previous one here.
	 */
	public static AppActivity appActivity = null;
	/**
	 * Created once per onCreate and package-visible, so tests in this package call its callbacks
	 * directly; every lifecycle override and entry point goes through it.
	 */
	static WandaGameSDK gameSDK = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before LuaHelper.init runs and before the SDK is created, so anything they reach
		// through appActivity already sees this activity.
		appActivity = this;
		LuaHelper.init(this);
		gameSDK = new WandaGameSDK();
		// The SDK's own onCreate runs after the platform's, with the same saved state, which is
		// null on a first start.
		gameSDK.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		gameSDK.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameSDK.onResume();
	}

	@Override
	protected void onPause() {
		// Each override calls the platform first and then the SDK; AppActivityTest checks that a
		// pause and a resume reach the channel as onPause then onResume.
		super.onPause();
		gameSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameSDK.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gameSDK.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		gameSDK.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gameSDK.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity by itself; whether to leave is
		// up to the SDK.
		gameSDK.onBackPressed();
	}

	public static void initSDK(final String params, final int functionId, final int onresume) {
		// runOnUiThread runs the task at once when the caller already is on the UI thread, as in
		// the Robolectric tests, and otherwise queues it; either way the reply to Lua comes from
		// the SDK, keyed by functionId.
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.initSDK(params, functionId, onresume);
			}
		});
	}

	public static void login(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.login(params, functionId);
			}
		});
	}

	public static void logout(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.logout(params, functionId);
			}
		});
	}

	/**
	 * params is JSON; AppActivityTest passes an amount of 6 and sees the channel asked for 600,
	 * and params without an amount get a failure reply at once.
	 */
	public static void pay(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.pay(params, functionId);
			}
		});
	}

	public static void submmitData(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.submmitData(params, functionId);
			}
		});
	}

	public static void exitGame(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.exitGame(params, functionId);
			}
		});
	}

	public static void antiAddiction(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.antiAddiction(params, functionId);
			}
		});
	}

	public static void realNameRegistration(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.realNameRegistration(params, functionId);
			}
		});
	}

	/**
	 * AppActivityTest shows code 2 reaching the channel whatever pubChannel says, and code 5,
	 * which the channel's special-function list lacks, reaching nothing.
	 */
	public static void openChannelFunc(final String pubChannel, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.openChannelFunc(pubChannel, functionId);
			}
		});
	}

	/**
	 * Unlike the other entry points it takes no functionId, so no reply goes to Lua;
	 * AppActivityTest shows the server id reaching the channel's selectServer.
	 */
	public static void setServerID(final String serverID, final String payurl) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.setServerID(serverID, payurl);
			}
		});
	}

	/**
	 * Takes no arguments and sends no reply to Lua.
	 */
	public static void openBBS() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.openBBS();
			}
		});
	}

	public static void expansionFilesDelivered(final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.expansionFilesDelivered(functionId);
			}
		});
	}

	public static void starDownloadExpansionFile(final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK method declares AndroidException; when it is thrown the trace is only
				// printed and this wrapper sends Lua nothing.
				try {
					gameSDK.starDownloadExpansionFile(functionId);
				} catch (AndroidException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void startUnZip(final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameSDK.startUnZip(functionId);
			}
		});
	}

	/**
	 * Runs on the caller's thread rather than the UI thread, because runOnUiThread cannot hand a
	 * value back; like every entry point it needs gameSDK set.
	 */
	public static String getPubChannel() {
		return gameSDK.getPubChannel();
	}
}
