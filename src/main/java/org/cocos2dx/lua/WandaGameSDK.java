/*
 * Connects the Lua game layer to the FastSdk channel SDK for init, login, logout, pay, exit, role
 * reporting and lifecycle forwarding. Requests from Lua store their function id in a field and
 * call into FastSdk. Later, FastSdk calls back through the InitCallback, LoginCallback and
 * PayCallback methods below. Each callback builds a table with code 0 for success or 1 for failure
 * and sends it to the stored id, then resets that id to 0. When no request is pending, login and
 * logout results go to the global Lua functions onLoginResult and onLogoutResult instead. onCreate
 * must run before any other FastSdk call.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bririrex.sdk.LuaTable;
import com.hoolai.open.fastaccess.channel.ExitCallback;
import com.hoolai.open.fastaccess.channel.FastSdk;
import com.hoolai.open.fastaccess.channel.InitCallback;
import com.hoolai.open.fastaccess.channel.LoginCallback;
import com.hoolai.open.fastaccess.channel.PayCallback;
import com.hoolai.open.fastaccess.channel.ReturnValue;
import com.hoolai.open.fastaccess.channel.UserLoginResponse;
import com.hoolai.open.fastaccess.channel.bi.BiInterface;
import com.hoolai.open.fastaccess.channel.bi.SendBICallback;
import com.hoolai.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WandaGameSDK extends IGameSDK implements InitCallback, LoginCallback, PayCallback{

	public static final String TAG = "WandaGameSDK";
	public static boolean isInited = false;
	// initState  0=初始化成功  1=初始化失败  4=没有初始化
	private int initState = 4;
	/**
	 * Static, unlike the other callback ids, so a pending login id is shared by every instance of
	 * this class. Zero means no login request is waiting.
	 */
	private static int loginCallback = 0;
	private int resumeFunction = 0;
	private int logoutCallback = 0;
	private int payCallback = 0;
	private int downloadCallback = 0;  //下载回调函数id
	private int unzipCallback = 0;  //解压回调函数id
	private String _markMsg = "";
	private String _payUrl = "";
	private BiInterface bi;
	protected int loginResult;

	// JPush设置别名的结果回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i(TAG, "Set tag and alias success");
				break;
			case 6002:
				Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Skips re-initialisation once onInitSuccess has set the flag to 0; a failed or
		// never-finished init (1 or 4) is attempted again. applicationInit registers this object
		// for init, login and pay callbacks.
		if(initState != 0) {
			// hoolaiYSDK初始化
			FastSdk.init(appActivity);
			bi=FastSdk.getBiInterface(appActivity);
			// FastSdk onCreate初始化
			FastSdk.onCreate(appActivity);
			//获取当前sdk版本号
			String sdkVersion = FastSdk.getSdkVersion();
			Log.i("fastaccess","当前SDK版本号："+sdkVersion);				
			FastSdk.applicationInit(appActivity,this,this,this);						

		}
	}
	@Override
	public void initSDK(String params, int functionId, int onresume) {
		LuaTable table = new LuaTable();
		table.add("code", initState);
		Log.i(TAG, "initSDK : " + initState);
		if(onresume != 0) {
			resumeFunction = onresume;
		}
		callLuaFunctionWithString(table.toString(), functionId);
	}

	@Override
	public void login(String params, int functionId) {
		// 调用第三方登陆
		FastSdk.login(appActivity,null);
		loginCallback = functionId;
	}

	@Override
	public void logout(String params, int functionId) {
		FastSdk.logout(appActivity,null);
		logoutCallback = functionId;
	}

	@Override
	public void pay(String params, int functionId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String productId = jsonObject.getString("productId");
			String goodsName = jsonObject.getString("goodsName");
			int amount = jsonObject.getInt("amount");
			// The Lua amount is multiplied by 100 before it is passed on, e.g. amount 6 becomes
			// 600.
			amount = amount * 100;
			
			String markMsg = jsonObject.getString("markMsg");
			// 调用第三方支付
			FastSdk.pay(appActivity, goodsName,amount, markMsg);
			// The id and markMsg are stored for onSuccess and onFail; onSuccess reports only while
			// _markMsg is non-empty and returns it as transId.
			payCallback = functionId;
			_markMsg = markMsg;
		} catch (JSONException e) {
			e.printStackTrace();
			LuaTable ret = new LuaTable();
			ret.add("code", 1);
			ret.add("msg", "支付失败");
			callLuaFunctionWithString(ret.toString(), functionId);
		}
	}

	@Override
	public void submmitData(String params, int functionId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String roleId = jsonObject.getString("roleId");
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("roleLevel");
			String zoneId = jsonObject.getString("zoneId");
			String zoneName = jsonObject.getString("zoneName");
			String balance = jsonObject.getString("balance");
			String vip = jsonObject.getString("vip");
			String partyName = jsonObject.getString("partyName");	//帮派名字
			// Maps the Lua stateTag to the ACTION value: 1 gives "1" and also sets the JPush
			// alias, 3 gives "2", 0 gives "3". If the key is absent or holds any other value, the
			// action stays "1" without setting an alias.
			String stateTag = "1";
			if(jsonObject.has("stateTag")){
				int state = jsonObject.getInt("stateTag");
				if(state == 1){
					stateTag = "1";  //进入游戏场景
					// 以角色id作为JPush别名
					// Dashes in the role id become underscores before it is used as the alias,
					// e.g. "12-34" becomes "12_34".
					String alias = roleId.replaceAll("-", "_");
					JPushInterface.setAlias(appActivity, alias, mAliasCallback);
				}else if(state == 3){
					stateTag = "2";  //升级
				}else if(state == 0){
					stateTag = "3";	//创建角色	
				}
			}
			// An empty party name is sent as "none".
			if(partyName.length()<=0){
				partyName = "none";
			}
			// When both BI keys are present, only the BI event is sent and the role data map is
			// skipped for this call. Either way, Lua receives code 0 without waiting for the BI
			// result.
			if(jsonObject.has("biData") && jsonObject.has("biDataType")){
				//调用BI数据引擎发送游戏规则外的非标准事件
				String extraDataType = jsonObject.getString("biDataType");
				String extraData = jsonObject.getString("biData");
				//BI接口
				bi.sendBIData(extraDataType, extraData,new SendBICallback(){
					public void onResult(String result) {
						Log.d("sendBIData",result);
					}
				});
			}
			else{
				Map<String, String> userExtData = new HashMap<String, String>();
				userExtData.put("ACTION", stateTag);
		        userExtData.put("ROLE_ID", roleId);
		        userExtData.put("ROLE_NAME", roleName);
		        userExtData.put("ROLE_LEVEL", roleLevel);
		        userExtData.put("PARTY_NAME", partyName);
		        userExtData.put("BALANCE", balance);
		        userExtData.put("VIP", vip);
		        userExtData.put("ZONE_ID", zoneId);
		        userExtData.put("ZONE_NAME", zoneName);
		        FastSdk.setUserExtData(appActivity, userExtData);
			}
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("msg", "提交第三方数据成功");
			callLuaFunctionWithString(ret.toString(), functionId);
		} catch (JSONException e) {
			e.printStackTrace();
			LuaTable ret = new LuaTable();
			ret.add("code", 1);
			ret.add("msg", "JSON解析失败");
			callLuaFunctionWithString(ret.toString(), functionId);
		}
	}

	@Override
	public void exitGame(String params, int functionId) {
		// Either FastSdk handles the exit itself, and onExitSuccess kills the process, or it asks
		// the game to confirm through onCustomExit.
		FastSdk.exit(appActivity,null,new ExitCallback() {
			@Override
			public void onExitSuccess(String msg) {
				//game exit
				appActivity.finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());				
			}
			
			@Override
			public void onCustomExit(String msg) {


				// Cancel sends code 1 and confirm sends code 0 to Lua; the dialog itself does not
				// close the app, so after a confirm Lua is left to end the game.
				AlertDialog.Builder bd = new AlertDialog.Builder(appActivity);
				bd.setTitle("提示");
				bd.setMessage("确定是否退出游戏？");
				bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//cancel exit
						LuaTable ret = new LuaTable();
						ret.add("code", 1);
						ret.add("msg", "取消退出游戏");
						callLuaFunctionWithString(ret.toString(), functionId);		
					}
				});
				bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//game exit
						LuaTable ret = new LuaTable();
						ret.add("code", 0);
						ret.add("msg", "Android退出游戏");
						callLuaFunctionWithString(ret.toString(), functionId);							
					}
				});
				bd.create().show();  			
				//请游戏自己开发退出界面代码,该界面需要有确认/取消按钮   

			}
		});

	}

	@Override
	public void antiAddiction(String params, int functionId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String userId = jsonObject.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaTable ret = new LuaTable();
		ret.add("code", 0);
		ret.add("msg", "防沉迷接口");
		callLuaFunctionWithString(ret.toString(), functionId);
	}

	@Override
	public void realNameRegistration(String params, int functionId) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String userId = jsonObject.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaTable ret = new LuaTable();
		ret.add("code", 0);
		ret.add("msg", "实名注册");
		callLuaFunctionWithString(ret.toString(), functionId);
	}

	/**
	 * Tells the channel SDK which server was chosen, after the base class handles the id, and
	 * keeps the pay URL in _payUrl.
	 */
	public void setServerID(String serverID,String payurl) {
		super.setServerID(serverID,payurl);		
		FastSdk.getChannelInterface().selectServer(appActivity, serverID);
		_payUrl = payurl;
	}
	
	@Override
	public void	openChannelFunc(String pubChannel, int functionId) {
		// Runs only when both the SDK channel and the requested channel are "hoolaiysdk", and the
		// SDK lists functionId among its special function codes. The functionId is passed on as
		// that code, not used as a Lua handle.
		if (FastSdk.getChannelInfo().getChannel().equals("hoolaiysdk") 
				&& pubChannel.equals("hoolaiysdk") 
				&& FastSdk.getSpecialFunctionCodes().containsKey(functionId)) {
			FastSdk.invokeSpecialFunction(functionId);
		}
	}
	
	public void openBBS() {
		// Invokes special function code 2, only when the channel is "hoolaiysdk" and the SDK lists
		// that code.
		if (FastSdk.getChannelInfo().getChannel().equals("hoolaiysdk") 
				&& FastSdk.getSpecialFunctionCodes().containsKey(2)) {
			FastSdk.invokeSpecialFunction(2);
		}
	}
	
	public void onRestart() {
		FastSdk.onRestart(appActivity);
	}

    public void onPause() {
        FastSdk.onPause(appActivity);
    }

    /**
     * Only forwards to FastSdk; the table built below is never sent to Lua.
     */
    public  void onResume() {
        FastSdk.onResume(appActivity);
		LuaTable ret = new LuaTable();
		ret.add("code", 0);
		ret.add("msg", "刷新界面");
    }
	public void onStop(){
		FastSdk.onStop(appActivity);
	}
	public void onStart(){
		FastSdk.onStart(appActivity);
	}
    public void onDestroy() {
        FastSdk.onDestroy(appActivity);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        FastSdk.onConfigurationChanged(appActivity, newConfig);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastSdk.onActivityResult(appActivity, requestCode, resultCode, data);
    }
    public void onNewIntent(Intent intent) {
        FastSdk.onNewIntent(intent);
    }
    public void onSaveInstanceState(Bundle outState) {
        FastSdk.onSaveInstanceState(outState);
    }
    public void onBackPressed() {
        FastSdk.onBackPressed();
    }

	public String getPubChannel() {
		String channel = FastSdk.getChannelInfo().getChannel();
		log("getPubChannel："+channel);
		return channel;
	}		

	@Override
	public void onInitSuccess(String msg) {
		initState = 0;
	}
	
	@Override
	public void onInitFail(String msg) {
		initState = 1;
	}
	
	@Override
	public void onLoginSuccess(UserLoginResponse response, Object customParams) {
		final String uid = String.valueOf(response.getUid());
		final String token = response.getAccessToken();
		final String channel = response.getChannel();
		final String channelUid =response.getChannelUid();
		FastSdk.getRealNameAuth(appActivity, new RealNameAuthCallBack() {
			
			@Override
			public void onSuccess(Boolean adult, Integer age, String msg) {	
				int isAdult = 0; 
				
				if(adult){     			//	成年人还是未成年人
					isAdult = 1;
				}
				
				sgLoginSuccess(uid,token,channel,channelUid,isAdult);
			}
			
			@Override
			public void notSupport() {	
				sgLoginSuccess(uid,token,channel,channelUid,0);
			}
			
			@Override
			public void onFail(String msg) {	
				sgLoginSuccess(uid,token,channel,channelUid,0);
			}
		},true);	

	}

	/**
	 * With a pending Lua login request, the result goes to that function and loginCallback is
	 * cleared. Otherwise the same table goes to the global onLoginResult. extInfo carries the
	 * channel product id parsed as an int.
	 */
	public void sgLoginSuccess(final String uid, final String token , final String channel, final String channelUid,int isAdultUser) {
		if (loginCallback != 0) {
			// Set login success data
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("msg", "登录成功");
			ret.add("token", token);
			ret.add("channelId", channel);
			ret.add("userId", uid);
			ret.add("authType", "id_default");
			ret.add("channelUid", channelUid);
			ret.add("adult", isAdultUser);
			int pid = Integer.valueOf(FastSdk.getChannelInfo().getProductId());	
			ret.add("extInfo", pid);
			callLuaFunctionWithString(ret.toString(), loginCallback);
			// set the callback to default
			loginCallback = 0;

		} else {
			Log.i("IGameSDK", "setLogIn");
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("msg", "登录成功");

			ret.add("token", token);
			ret.add("channelId", channel);
			ret.add("userId", uid);
			ret.add("authType", "id_default");
			ret.add("channelUid", channelUid);
			ret.add("adult", isAdultUser);
			int pid = Integer.valueOf(FastSdk.getChannelInfo().getProductId());	
			ret.add("extInfo", pid);
			callLuaGlobalFunctionWithString(ret.toString(), "onLoginResult");
		}		
	}
	
	@Override
	public void onLoginFailed(ReturnValue<?> returnValue, Object customParams) {
		// loginCallback is not cleared here, so a later login success still reaches the same Lua
		// function; with no pending request the failure is not reported.
		if (loginCallback != 0) {
			// Set login fail result to lua
			LuaTable ret = new LuaTable();
			ret.add("code", 1);
			ret.add("msg", "登录失败");
			callLuaRetainFunctionWithString(ret.toString(), loginCallback);
		}
	}

	@Override
	public void onLogout(Object customParams) {

		// A pending logout request gets its own reply and is cleared; a logout without one goes to
		// the global onLogoutResult.
		if (logoutCallback != 0) {
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("msg", "游戏完全退出");
			callLuaFunctionWithString(ret.toString(), logoutCallback);
			// set the callback to default
			logoutCallback = 0;

		} else {
			Log.i("IGameSDK", "setLogOut");
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("msg", "退出成功");
			callLuaGlobalFunctionWithString(ret.toString(), "onLogoutResult");
		}
	}

	@Override
	public void onSuccess(String msg) {
		// A success with no stored markMsg is ignored. After a report, both payCallback and
		// _markMsg are reset, so a repeated success callback sends nothing.
		if (!_markMsg.isEmpty()) {
			log("支付成功交易号：" + _markMsg);
			if (payCallback != 0) {
				LuaTable ret = new LuaTable();
				ret.add("code", 0);
				ret.add("transId", _markMsg);
				ret.add("msg", "支付成功交易号：" + _markMsg);
				callLuaFunctionWithString(ret.toString(), payCallback);
				payCallback = 0;
			}
			_markMsg = "";
		}
	}

	@Override
	public void onFail(String msg) {
		// The failure is sent only to a pending pay request; _markMsg is left as stored.
		if (payCallback != 0) {
			LuaTable ret = new LuaTable();
			ret.add("code", 1);
			ret.add("msg", "支付失败");
			callLuaFunctionWithString(ret.toString(), payCallback);
			payCallback = 0;
		}
	}

	public String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// Returns "1" when the package lookup fails; otherwise returns the installed versionCode
		// as a string, e.g. 12 becomes "12".
		String versionCode = "1";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void expansionFilesDelivered(int functionId) {
		// 查看目录的结构.解析obb部分.此处略过

		boolean checkExpansion = true;
		// Every non-zero function id gets exist = true, because no expansion file is checked.
		if (functionId != 0) {
			LuaTable ret = new LuaTable();
			ret.add("exist", checkExpansion);
			callLuaFunctionWithString(ret.toString(), functionId);
		}

	}

	public void starDownloadExpansionFile(int functionId) throws AndroidException {

		// No download takes place: a non-zero id at once receives a finished state of 100 out of
		// 100 and is cleared; an id of 0 gets no reply.
		downloadCallback = functionId;

		if(downloadCallback  != 0)
		{
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("progress", 100);
			ret.add("max", 100);
			callLuaFunctionWithString(ret.toString(),downloadCallback);
			downloadCallback = 0;
		}
    }
	
	// 开始解压打开包
	public void startUnZip(int functionId) {
		// Like the download method, this reports an immediate 100 out of 100 completion and clears
		// the id; an id of 0 gets no reply.
		unzipCallback = functionId;
		if (unzipCallback != 0) {
			LuaTable ret = new LuaTable();
			ret.add("code", 0);
			ret.add("progress", 100);
			ret.add("max", 100);
			callLuaFunctionWithString(ret.toString(), unzipCallback);
			unzipCallback = 0;
		}
	}
	
}
