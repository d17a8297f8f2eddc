/*
 * Stand-in for ShareSDK's OnekeyShare, with only the members this project calls. No share service
 * stands behind it: show opens a dialog with the title and the text. Share completes, unless an
 * image path is given and no file is there; cancel reports onCancel.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OnekeyShare {

	private final Platform platform = new Platform();
	private String title;
	private String text;
	private String imagePath;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		AlertDialog.Builder bd = new AlertDialog.Builder(context);
		bd.setTitle(title);
		bd.setMessage(text);
		bd.setPositiveButton("分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (imagePath != null && !imagePath.isEmpty() && !new File(imagePath).exists()) {
					callback.onError(platform, Platform.ACTION_SHARE, new FileNotFoundException(imagePath));
				} else {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
		bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancel(platform, Platform.ACTION_SHARE);
			}
		});
		bd.create().show();
	}
}
