/*
 * Stand-in for the FastSdk channel service's exit callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public interface ExitCallback {

	void onExitSuccess(String msg);

	void onCustomExit(String msg);
}
