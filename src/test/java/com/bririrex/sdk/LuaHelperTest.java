/*
 * Robolectric tests for LuaHelper's replies to Lua and for LuaTable's text. Each test that uses
 * LuaHelper first sets up an AppActivity, whose onCreate runs LuaHelper.init, and then calls
 * LuaHelper's static methods with a functionId. What reaches Lua is read back from the log lines
 * under the tag Cocos2dxLuaJavaBridge, each reply being a callLuaFunctionWithString line followed
 * by a releaseLuaFunction line with the same id. setUp fixes the IMEI and the Android id so the
 * expected strings can name them.
 */
package com.bririrex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {

	// a self-signed X.509 certificate, DER, as a package's signature
	private static final String CERT = "MIIBczCCARmgAwIBAgIUOXEjjMgFFRrZJyeqnC9e7Q3WfIYwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEyMTYxNTU4MzdaFw0zNjEyMTMxNTU4MzdaMA8xDTALBgNVBAMMBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASAtwHvB9t5nMvDuJixootHCDM6dgpoynIL6y8kL7vF/hXCkHyc4Ry5fB2M/4yDmx/050kSb98Hx1Vs/xEXJrlEo1MwUTAdBgNVHQ4EFgQURpU8l4gXuIzO64IZtrgR5pXsVwswHwYDVR0jBBgwFoAURpU8l4gXuIzO64IZtrgR5pXsVwswDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiBnF8Z9PjhoVtHKajBV9A9JSbci9GQosKGLr4x2z2sgcwIhANCNYSSvpllaChDibDgYX+2siKQYieGrd+HTSBNUZ1ZY";
	private static final String PKG = "com.mirero.xuankongcheng";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Returned to CommonUtil.getIMEI only while the phone-state permission is allowed; the
		// denied test turns that off.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866123456789012");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/**
	 * Idles the main looper first, so replies queued there are in the log; it does not reset the
	 * log, so lines from earlier calls in the same test stay in the result.
	 */
	private static String lua() {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			sb.append(item.msg).append("\n");
		}
		return sb.toString();
	}

	@Test
	public void loadPhoneInfoSendsTheDeviceData() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// setup() drives the activity through onCreate, so LuaHelper.init runs after the
		// permission was granted.
		Robolectric.buildActivity(AppActivity.class).setup();
		LuaHelper.loadPhoneInfo(3);
		String sent = lua();
		// Keys come out in the order they were added, so the prefix can be matched exactly up to
		// mac, whose value the test does not fix.
		assertTrue(sent, sent.startsWith("callLuaFunctionWithString 3 {[\"imei\"]=\"866123456789012\",[\"deviceId\"]=\"9774d56d682e549c\",[\"mac\"]="));
		assertTrue(sent, sent.contains(",[\"os\"]=\"android\",[\"osVersion\"]=\"" + Build.VERSION.RELEASE + "\",[\"model\"]=\"" + Build.MODEL + "\"}\n"));
		assertTrue(sent, sent.endsWith("releaseLuaFunction 3\n"));
	}

	@Test
	public void startWithPhoneStateDeniedRequestsItAndSendsNoImei() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// With the shadow's phone-state permission off, getDeviceId throws SecurityException and
		// CommonUtil.getIMEI gives an empty string.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Starting the activity without the permission asks the user for it.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		LuaHelper.loadPhoneInfo(3);
		assertTrue(lua().contains("{[\"imei\"]=\"\",[\"deviceId\"]=\"9774d56d682e549c\""));
	}

	@Test
	public void getExpansionPathSendsTheObbPaths() {
		Robolectric.buildActivity(AppActivity.class).setup();
		LuaHelper.getExpansionPath("{}", 4);
		String sent = lua();
		// With versionCode 1 the main file is main.1.<package>.obb under Android/obb/<package>,
		// and the patch file follows the same pattern.
		assertTrue(sent, sent.contains("{[\"versionCode\"]=\"1\",[\"main\"]=\""));
		assertTrue(sent, sent.contains("/Android/obb/" + PKG + "/main.1." + PKG + ".obb\",[\"patch\"]=\""));
		assertTrue(sent, sent.contains("/Android/obb/" + PKG + "/patch.1." + PKG + ".obb\"}"));

		// Clears the earlier reply, since lua() keeps what was logged before.
		ShadowLog.reset();
		LuaHelper.getExpansionPath("not json", 5);
		// Params that are not JSON produce no line at all, not even a releaseLuaFunction.
		assertEquals("", lua());
	}

	@Test
	public void getBririrexSendsTheSignatureAndKeepsItOutOfTheLog() {
		Robolectric.buildActivity(AppActivity.class).setup();
		Signature signature = new Signature(Base64.decode(CERT, Base64.DEFAULT));
		// Gives the app's package one signature so getBririrex has something to send.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures = new Signature[] { signature };
		LuaHelper.getBririrex("{}", 6);
		// A second reply kept as a control: it is logged under SDKHelper while the signature reply
		// is not.
		LuaHelper.loadPhoneInfo(7);
		// toCharsString gives the signature bytes as hex text.
		String payload = "{[\"signature\"]=\"" + signature.toCharsString() + "\"}";
		assertTrue(lua().contains("callLuaFunctionWithString 6 " + payload));
		String logged = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKHelper")) {
			logged += item.msg + "\n";
		}
		assertFalse(logged, logged.contains(payload));
		assertTrue(logged, logged.contains("{[\"imei\"]="));
	}

	@Test
	public void checkSignatureParsesTheCertificateAndSkipsAnUnknownPackage() {
		Robolectric.buildActivity(AppActivity.class).setup();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures = new Signature[] { new Signature(Base64.decode(CERT, Base64.DEFAULT)) };
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.err, where a stack trace would go, and restores it in finally so a
		// failed call cannot leave it redirected for later tests.
		System.setErr(new PrintStream(printed));
		try {
			LuaHelper.CheckSignature(PKG);
			LuaHelper.CheckSignature("no.such.package");
		} finally {
			System.setErr(err);
		}
		// Neither the known package with its certificate nor an unknown package writes anything to
		// System.err.
		assertEquals("", printed.toString());
	}

	@Test
	public void luaTableQuotesStringsAndLeavesOtherValuesBare() {
		LuaTable table = new LuaTable();
		table.add("code", 0);
		table.add("success", true);
		table.add("imei", null);
		table.add("msg", "a\\b \"c\"\nd\re 登录成功");
		// Traced: 0 and true are written bare, null becomes nil, and in the string a backslash is
		// doubled, a quote gets a backslash before it, newline and carriage return become \n and
		// \r, and other characters pass unchanged; an empty table is just {}.
		assertEquals("{[\"code\"]=0,[\"success\"]=true,[\"imei\"]=nil,[\"msg\"]=\"a\\\\b \\\"c\\\"\\nd\\re 登录成功\"}", table.toString());
		assertEquals("{}", new LuaTable().toString());
	}
}
