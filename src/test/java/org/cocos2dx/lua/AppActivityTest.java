/*
 * Robolectric tests that call AppActivity's static entry points as Lua would and check what the
 * SDK sends back and what reaches the channel and push services. Every test starts from a freshly
 * set-up activity, so gameSDK and appActivity belong to it. The log helper runs whatever the main
 * looper holds, returns the lines under one tag and then resets the log, so each read sees only
 * what came since the previous one. Replies to Lua appear under Cocos2dxLuaJavaBridge, channel
 * calls under FastSdk.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.hoolai.open.fastaccess.channel.FastSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * An amount of 6 reaches FastSdk.pay as 600, as the pay test checks.
	 */
	private static final String PAY = "{\"productId\":\"p1\",\"goodsName\":\"gems\",\"amount\":6,\"markMsg\":\"order-1\"}";
	/**
	 * Has no closing brace, so each test can add fields before closing it; the hyphen in roleId is
	 * what submmitData turns into an underscore for the push alias.
	 */
	private static final String ROLE = "{\"roleId\":\"12-34\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"zoneId\":\"1\",\"zoneName\":\"z1\",\"balance\":\"0\",\"vip\":\"0\",\"partyName\":\"\",\"stateTag\":1";

	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	// what was logged under the tag since the last call, after the main looper ran what it holds
	private static String log(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append("\n");
		}
		ShadowLog.reset();
		return sb.toString();
	}

	private static String lua() {
		return log("Cocos2dxLuaJavaBridge");
	}

	@Test
	public void startInitialisesTheSdk() {
		AppActivity.initSDK("{}", 1, 0);
		assertEquals("callLuaFunctionWithString 1 {[\"code\"]=0}\nreleaseLuaFunction 1\n", lua());
	}

	@Test
	public void login() {
		AppActivity.login("{}", 2);
		String sent = lua();
		// The token and userId vary between runs, so the reply is matched in pieces; channelId and
		// extInfo are the channel name and product id that ChannelInfo gives.
		assertTrue(sent, sent.startsWith("callLuaFunctionWithString 2 {[\"code\"]=0,[\"msg\"]=\"登录成功\",[\"token\"]=\""));
		assertTrue(sent, sent.contains("\",[\"channelId\"]=\"hoolaiysdk\",[\"userId\"]=\""));
		assertTrue(sent, sent.contains("\",[\"channelUid\"]=\"hoolaiysdk_"));
		assertTrue(sent, sent.endsWith("\",[\"adult\"]=0,[\"extInfo\"]=10001}\nreleaseLuaFunction 2\n"));

		// A login the channel starts itself, not through login, is sent to Lua's global
		// onLoginResult instead of a numbered callback.
		FastSdk.login(AppActivity.appActivity, null);
		assertTrue(lua().startsWith("callLuaGlobalFunctionWithString onLoginResult {[\"code\"]=0,"));

		AppActivity.login("{}", 3);
		// Trace: login runs at once on this thread and FastSdk queues its success; the failure
		// sent here goes out first without a release, and idling in lua() then delivers the
		// success to the same id 3.
		AppActivity.gameSDK.onLoginFailed(null, null);
		assertTrue(lua().startsWith("callLuaFunctionWithString 3 {[\"code\"]=1,[\"msg\"]=\"登录失败\"}\ncallLuaFunctionWithString 3 {[\"code\"]=0,"));
	}

	@Test
	public void logout() {
		AppActivity.logout("{}", 4);
		assertEquals("callLuaFunctionWithString 4 {[\"code\"]=0,[\"msg\"]=\"游戏完全退出\"}\nreleaseLuaFunction 4\n", lua());

		// Likewise a logout started by the channel goes to the global onLogoutResult, with no
		// release line.
		FastSdk.logout(AppActivity.appActivity, null);
		assertEquals("callLuaGlobalFunctionWithString onLogoutResult {[\"code\"]=0,[\"msg\"]=\"退出成功\"}\n", lua());
	}

	@Test
	public void pay() {
		// Drops the lines setUp logged, so index 0 is this payment.
		ShadowLog.reset();
		AppActivity.pay(PAY, 5);
		assertEquals("pay gems 600 order-1", ShadowLog.getLogsForTag("FastSdk").get(0).msg);
		// These params lack amount, so id 6 fails at once, while the queued unpaid answer for id 5
		// waits for the looper.
		AppActivity.pay("{\"productId\":\"p1\",\"goodsName\":\"gems\",\"markMsg\":\"order-2\"}", 6);
		// the reply to the bad params goes first, before the billing service answers
		assertEquals("callLuaFunctionWithString 6 {[\"code\"]=1,[\"msg\"]=\"支付失败\"}\nreleaseLuaFunction 6\n"
				+ "callLuaFunctionWithString 5 {[\"code\"]=1,[\"msg\"]=\"支付失败\"}\nreleaseLuaFunction 5\n", lua());

		// the test acts as a billing service that was paid
		AppActivity.pay(PAY, 7);
		// FastSdk.pay here always answers unpaid, so the test calls onSuccess itself; the exact
		// match shows the queued unpaid answer for id 7 adds nothing after this success, and
		// transId is the markMsg.
		AppActivity.gameSDK.onSuccess("paid");
		assertEquals("callLuaFunctionWithString 7 {[\"code\"]=0,[\"transId\"]=\"order-1\",[\"msg\"]=\"支付成功交易号：order-1\"}\nreleaseLuaFunction 7\n", lua());
	}

	@Test
	public void submmitData() {
		AppActivity.submmitData(ROLE + "}", 8);
		shadowOf(Looper.getMainLooper()).idle();
		// The alias is roleId with the hyphen replaced, 12_34, which the push service accepts with
		// code 0 because it holds only word characters.
		assertEquals("setAlias 12_34 code 0", ShadowLog.getLogsForTag("JPush").get(0).msg);
		assertEquals("Set tag and alias success", ShadowLog.getLogsForTag("WandaGameSDK").get(0).msg);
		String sdk = log("FastSdk");
		// The empty partyName reaches the channel as none.
		assertTrue(sdk, sdk.contains("ACTION=1") && sdk.contains("ROLE_ID=12-34") && sdk.contains("PARTY_NAME=none"));

		// With biDataType and biData the data go to sendBIData and setUserExtData is not called.
		AppActivity.submmitData(ROLE + ",\"biDataType\":\"buy\",\"biData\":\"{}\"}", 9);
		sdk = log("FastSdk");
		assertTrue(sdk, sdk.startsWith("sendBIData buy {}"));
		assertFalse(sdk, sdk.contains("setUserExtData"));

		AppActivity.submmitData("{\"roleId\":\"12-34\"}", 10);
		// Params without the other role fields are answered as a JSON parse failure, code 1.
		assertEquals("callLuaFunctionWithString 10 {[\"code\"]=1,[\"msg\"]=\"JSON解析失败\"}\nreleaseLuaFunction 10\n", lua());
	}

	@Test
	public void exitGameAsksTheGamesOwnDialog() {
		AppActivity.exitGame("{}", 11);
		// FastSdk.exit here always takes the custom-exit path, so the game's own dialog decides:
		// the positive button answers code 0, the negative code 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(lua().startsWith("callLuaFunctionWithString 11 {[\"code\"]=0,"));

		AppActivity.exitGame("{}", 12);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(lua().startsWith("callLuaFunctionWithString 12 {[\"code\"]=1,"));
	}

	@Test
	public void channelRequests() {
		AppActivity.antiAddiction("{\"userId\":\"u\"}", 13);
		AppActivity.realNameRegistration("{\"userId\":\"u\"}", 14);
		String sent = lua();
		assertTrue(sent, sent.startsWith("callLuaFunctionWithString 13 {[\"code\"]=0,"));
		assertTrue(sent, sent.contains("callLuaFunctionWithString 14 {[\"code\"]=0,"));

		AppActivity.setServerID("7", "http://pay");
		AppActivity.openChannelFunc("hoolaiysdk", 2);
		AppActivity.openChannelFunc("other", 2);
		AppActivity.openChannelFunc("hoolaiysdk", 5);
		AppActivity.openBBS();
		// openChannelFunc invokes code 2 whatever pubChannel says, code 5 is not in the channel's
		// special-function list and reaches nothing, and openBBS logs nothing under FastSdk.
		assertEquals("selectServer 7\ninvokeSpecialFunction 2\ninvokeSpecialFunction 2\n", log("FastSdk"));
		assertEquals("hoolaiysdk", AppActivity.getPubChannel());
	}

	@Test
	public void lifecycleReachesTheChannel() {
		ShadowLog.reset();
		controller.pause().resume();
		assertEquals("onPause\nonResume\n", log("FastSdk"));
	}

	@Test
	public void expansionFilesAndVersionCode() {
		AppActivity.expansionFilesDelivered(15);
		AppActivity.starDownloadExpansionFile(16);
		AppActivity.startUnZip(17);
		// Each expansion request is answered at once: the files exist and progress is 100 of 100.
		assertEquals("callLuaFunctionWithString 15 {[\"exist\"]=true}\nreleaseLuaFunction 15\n"
				+ "callLuaFunctionWithString 16 {[\"code\"]=0,[\"progress\"]=100,[\"max\"]=100}\nreleaseLuaFunction 16\n"
				+ "callLuaFunctionWithString 17 {[\"code\"]=0,[\"progress\"]=100,[\"max\"]=100}\nreleaseLuaFunction 17\n", lua());
		// The version code comes back as the string 1.
		assertEquals("1", AppActivity.gameSDK.getVersionCode(AppActivity.appActivity));
	}
}
