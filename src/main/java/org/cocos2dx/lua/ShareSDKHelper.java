/*
 * Lets Lua scripts open a share dialog and get the result back through a Lua function handle.
 * shareMessage parses the JSON request on the UI thread and builds and shows the share dialog. It
 * registers a listener whose three outcomes each send a small table to Lua.
 * callLuaFunctionWithString carries that reply back to the GL thread, where Lua runs, and releases
 * the handle afterwards.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import com.bririrex.sdk.LuaTable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSDKHelper {
	/**
	 * Posts the call to the GL thread rather than calling directly, because the share listener and
	 * UI code run on other threads.
	 */
	public static void callLuaFunctionWithString(final String data,
			final int functionId) {
		AppActivity.appActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {

				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId,
						data);
				// The handle is released right after its single call, so each functionId can
				// receive only one reply; a second outcome for the same share would reach a
				// released function.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);

			}
		});
	}

	public static  void shareMessage(final String params, final int functionId) {
		AppActivity.appActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {

				try {
					// All seven keys must be present, because getString and getInt throw
					// JSONException on a missing key. Parsing stops before the dialog is built,
					// and the catch below replies to Lua with success false.
					JSONObject jsonObject = new JSONObject(params);
					String content = jsonObject.getString("content");
					String defaultContent = jsonObject.getString("defaultContent");
					final String image  = jsonObject.getString("image");
					String title = jsonObject.getString("title");
					String url = jsonObject.getString("url");
					String description =  jsonObject.getString("description");
					int mediaType = jsonObject.getInt("mediaType");

					OnekeyShare oks = new OnekeyShare();
					
					oks.disableSSOWhenAuthorize(); 
					
					// title标题
					oks.setTitle(title);
				
					// text是分享文本
					oks.setText(content);
					// imagePath是图片的本地路径
					oks.setImagePath(image);
					
					// Each outcome maps to a table with a boolean success and a msg; only
					// onComplete reports success true, and errors carry the numeric code, e.g.
					// "onError Code:4".
					oks.setCallback(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable t) {
							t.printStackTrace();
							LuaTable ret = new LuaTable();
							ret.add("success", false);
							ret.add("msg", "onError Code:"+action);
							callLuaFunctionWithString(ret.toString(), functionId);
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							LuaTable ret = new LuaTable();
							ret.add("success", true);
							ret.add("msg", "onComplete");
							callLuaFunctionWithString(ret.toString(), functionId);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							LuaTable ret = new LuaTable();
							ret.add("success", false);
							ret.add("msg", "onCancel");
							callLuaFunctionWithString(ret.toString(), functionId);						
						}
					});
					// 启动分享GUI
					oks.show(AppActivity.appActivity);
				} catch (JSONException e) {
					e.printStackTrace();
					LuaTable ret = new LuaTable();
					ret.add("success", false);
					ret.add("msg", "onError " + e.getMessage());
					callLuaFunctionWithString(ret.toString(), functionId);
				}

			}
		});
	}

}
