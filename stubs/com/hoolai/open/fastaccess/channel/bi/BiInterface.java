/*
 * Stand-in for the FastSdk channel service's BI event engine; it logs each event instead of sending it, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel.bi;

import android.util.Log;

public class BiInterface {

	public void sendBIData(String type, String data, SendBICallback callback) {
		Log.i("FastSdk", "sendBIData " + type + " " + data);
		callback.onResult("sent " + type);
	}
}
