/*
 * Stand-in for JPush's alias result callback, with only the members this project calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
