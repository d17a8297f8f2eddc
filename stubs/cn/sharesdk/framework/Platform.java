/*
 * Stand-in for ShareSDK's Platform: the stand-in's one platform, which shares by a dialog.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_SHARE = 9;
}
