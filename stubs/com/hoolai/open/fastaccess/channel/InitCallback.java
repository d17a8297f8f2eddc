/*
 * Stand-in for the FastSdk channel service's init callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public interface InitCallback {

	void onInitSuccess(String msg);

	void onInitFail(String msg);
}
