/*
 * Stand-in for the FastSdk channel service's real-name check callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {

	void onSuccess(Boolean adult, Integer age, String msg);

	void notSupport();

	void onFail(String msg);
}
