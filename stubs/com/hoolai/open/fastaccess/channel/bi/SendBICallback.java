/*
 * Stand-in for the FastSdk channel service's BI event callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel.bi;

public interface SendBICallback {

	void onResult(String result);
}
