/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, with only the members this project calls.
 * There is no renderer and no GL thread: work for the GL thread is posted to the main looper, in
 * order.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(final Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
