/*
 * Stand-in for JPush's client, with only the members this project calls. There is no push server:
 * an alias is accepted, code 0, when it holds only letters, digits and underscores, and refused
 * otherwise with code 6003, an invalid alias.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		int code = alias.matches("\\w+") ? 0 : 6003;
		Log.i("JPush", "setAlias " + alias + " code " + code);
		callback.gotResult(code, alias, null);
	}
}
