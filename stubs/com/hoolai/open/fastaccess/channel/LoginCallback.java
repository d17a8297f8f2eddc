/*
 * Stand-in for the FastSdk channel service's login callback, with only the members this project calls.
 */
package com.hoolai.open.fastaccess.channel;

public interface LoginCallback {

	void onLoginSuccess(UserLoginResponse response, Object customParams);

	void onLoginFailed(ReturnValue<?> returnValue, Object customParams);

	void onLogout(Object customParams);
}
