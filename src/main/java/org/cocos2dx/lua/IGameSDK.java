/*
 * The requests a channel SDK answers for the Lua game layer. Built on LuaHelper, whose activity,
 * log and Lua delivery methods each SDK uses as its own.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.bririrex.sdk.LuaHelper;

public abstract class IGameSDK extends LuaHelper {

	protected String serverID = "";

	protected abstract void onCreate(Bundle savedInstanceState);

	public abstract void initSDK(String params, int functionId, int onresume);

	public abstract void login(String params, int functionId);

	public abstract void logout(String params, int functionId);

	public abstract void pay(String params, int functionId);

	public abstract void submmitData(String params, int functionId);

	public abstract void exitGame(String params, int functionId);

	public abstract void antiAddiction(String params, int functionId);

	public abstract void realNameRegistration(String params, int functionId);

	public abstract void openChannelFunc(String pubChannel, int functionId);

	public abstract void expansionFilesDelivered(int functionId);

	// keeps the chosen server id
	public void setServerID(String serverID, String payurl) {
		this.serverID = serverID;
	}
}
