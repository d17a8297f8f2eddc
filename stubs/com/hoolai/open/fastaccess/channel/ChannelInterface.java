/*
 * Stand-in for the FastSdk channel service's channel calls, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

import android.app.Activity;
import android.util.Log;

public class ChannelInterface {

	public void selectServer(Activity activity, String serverId) {
		Log.i("FastSdk", "selectServer " + serverId);
	}
}
