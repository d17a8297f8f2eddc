/*
 * Starts the game with Robolectric as the Android host and plays the Lua scripts' part with a few
 * calls of the Lua entry points. Prints what reaches Lua; it asserts nothing and is no test.
 * Run with: mvn -B -q test -Dtest=LuaGameExample
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bririrex.sdk.LuaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaGameExample {

	@Test
	public void play() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.initSDK("{}", 1, 0);
		LuaHelper.loadPhoneInfo(2);
		AppActivity.login("{}", 3);
		AppActivity.pay("{\"productId\":\"p1\",\"goodsName\":\"60 gems\",\"amount\":6,\"markMsg\":\"order-1\"}", 4);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
