/*
 * Tests ShareSDKHelper.shareMessage against OnekeyShare's dialog, whose buttons and image path
 * decide whether Lua hears success, cancel or an error.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKHelperTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static String params(String image) {
		// Holds every key shareMessage reads; the last test removes url to make parsing fail.
		return "{\"content\":\"text\",\"defaultContent\":\"d\",\"image\":\"" + image + "\",\"title\":\"title\",\"url\":\"u\",\"description\":\"x\",\"mediaType\":1}";
	}

	// shares and presses the dialog's button, then returns what reached Lua
	private static String share(String image, int button) {
		// shareMessage shows the dialog and returns; the click runs the listener and idling the
		// looper delivers the reply.
		ShareSDKHelper.shareMessage(params(image), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String sent = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			sent += item.msg + "\n";
		}
		return sent;
	}

	@Test
	public void shareCompletes() throws IOException {
		// A real file, so the positive button completes rather than failing.
		File image = File.createTempFile("share", ".png");
		image.deleteOnExit();
		assertEquals("callLuaFunctionWithString 1 {[\"success\"]=true,[\"msg\"]=\"onComplete\"}\nreleaseLuaFunction 1\n", share(image.getPath(), AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void shareCancelled() {
		assertEquals("callLuaFunctionWithString 1 {[\"success\"]=false,[\"msg\"]=\"onCancel\"}\nreleaseLuaFunction 1\n", share("", AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void shareOfAMissingImageFails() {
		// A path with no file makes the positive button report an error; the 9 in the message
		// matches Platform.ACTION_SHARE.
		assertEquals("callLuaFunctionWithString 1 {[\"success\"]=false,[\"msg\"]=\"onError Code:9\"}\nreleaseLuaFunction 1\n", share("/no/such/image.png", AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void paramsWithoutAKeyShowNothingAndFail() {
		// Without url no dialog is shown and Lua gets org.json's "No value for url" message; only
		// the first bridge line is checked.
		ShareSDKHelper.shareMessage(params("").replace("\"url\":\"u\",", ""), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("callLuaFunctionWithString 1 {[\"success\"]=false,[\"msg\"]=\"onError No value for url\"}", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(0).msg);
	}
}
