/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. No Lua VM stands behind it: each call is written
 * to the Android log under the tag "Cocos2dxLuaJavaBridge", so that a run or a test reads exactly
 * what Lua would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "releaseLuaFunction " + luaFunctionId);
		return 0;
	}
}
