/*
 * Stand-in for the FastSdk channel service's pay callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public interface PayCallback {

	void onSuccess(String msg);

	void onFail(String msg);
}
