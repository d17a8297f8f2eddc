/*
 * Bridges Java-side device and package data to Lua scripts running in a Cocos2d-x activity. init
 * must run first: it stores the activity that every other method uses, and it caches a table of
 * device identifiers that loadPhoneInfo hands back later. Requests arrive with a Lua callback id.
 * Work that touches Android APIs runs on the UI thread, and results are delivered on the GL thread
 * as a serialized LuaTable. A shared noLog flag lets a caller suppress logging of exactly the next
 * delivered payload.
 */
package com.bririrex.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {

	protected static Cocos2dxActivity appActivity;
	/**
	 * Filled once by init. loadPhoneInfo serializes it as it is, so calling that before init fails
	 * on a null table.
	 */
	private static LuaTable deviceInfo;
	/**
	 * Set by getBririrex and cleared by log after it skips one message. Delivery is queued to the
	 * GL thread, so the flag skips whichever payload is logged next.
	 */
	private static boolean noLog = false;

	//version code of the expansion files
	protected static String EXPANSION_VERSION_CODE = "1"; 

	/**
	 * Placed after the external storage root and before the package name; with a root of /sdcard
	 * this gives /sdcard/Android/obb/ followed by the package name.
	 */
	public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

	private final static int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	
	/**
	 * Must run before any other method, because they all dereference appActivity. The identifiers
	 * are read once here and never refreshed.
	 */
	public static void init(Cocos2dxActivity activity){
		appActivity = activity;
		checkPermission();
		
		deviceInfo = new LuaTable();
		deviceInfo.add("imei", CommonUtil.getIMEI(appActivity));
		deviceInfo.add("deviceId", CommonUtil.getDeviceID(appActivity));
		deviceInfo.add("mac", CommonUtil.getMacID(appActivity));
		deviceInfo.add("resolution", CommonUtil.getResolution(appActivity));
		deviceInfo.add("os", "android");
		deviceInfo.add("osVersion", android.os.Build.VERSION.RELEASE);
		deviceInfo.add("model", android.os.Build.MODEL);
	}
	
	/**
	 * With mainFile true, versionCode "1" and package com.x.y, this gives main.1.com.x.y.obb; with
	 * mainFile false the prefix is patch. instead.
	 */
	public static String getExpansionAPKFileName(boolean mainFile, String versionCode)
	{
	    return (mainFile ? "main." : "patch.") + versionCode + "." + appActivity.getPackageName() + ".obb";
	}

	// generate the save file name(full file )
	public static String generateSaveFileName(String fileName){

	    // Only joins the obb directory and the name; nothing checks that the file exists.
	    return getSaveFilePath() + File.separator + fileName;
	}
	// generate the path which store the expansion file
	public static String getSaveFilePath(){

	    File root = Environment.getExternalStorageDirectory();
	    // The path has no trailing separator, which is why generateSaveFileName inserts one.
	    return root.toString() + EXP_PATH + appActivity.getPackageName();
	}
	//get the expansion path and version code 
	public static void getExpansionPath(final String params,final int funcId){
			
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Parsing params only validates it and the parsed object is discarded. On
				// malformed JSON the callback is neither invoked nor released.
				try {
					// params must be valid JSON
					new JSONObject(params);
					
					LuaTable tab = new LuaTable();
					// Both names use the same version code, so the main and patch paths differ
					// only in their prefix.
					tab.add("versionCode",EXPANSION_VERSION_CODE);
					tab.add("main", generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE)));
					tab.add("patch", generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE)));

					callLuaFunctionWithString(tab.toString(),funcId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread and sends the cached table; the callback id is released after
	 * this single call.
	 */
	public static void loadPhoneInfo(final int functionId) {
		callLuaFunctionWithString(deviceInfo.toString(), functionId);
	}
	
	/**
	 * Posts to the GL thread and releases the function id right after invoking it, so an id can be
	 * answered only once through this method.
	 */
	public static void callLuaFunctionWithString(final String data, final int functionId){
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				log(data);
			}
		});
	}
	
	/**
	 * Leaves the function registered, so the same id can be invoked again later.
	 */
	public static void callLuaRetainFunctionWithString(final String data, final int functionId){
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				log(data);
			}
		});
	}
	
	/**
	 * Finds the Lua function by its global name rather than by a callback id, so there is nothing
	 * to release.
	 */
	public static void callLuaGlobalFunctionWithString(final String data, final String functionName){
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, data);
				log(data);
			}
		});
	}
	
	// skips exactly one message after noLog was set
	protected static void log(final String data){
		// Suppression uses up the flag even when data is null, so the next call logs normally.
		if (noLog) {
			noLog = false;
		}else if(data != null){
			Log.d("SDKHelper", data);
		}
	}
	
	// android package name process name
	private static String getAppProcessName() {
		// Compares this process's pid with each running process and returns that process's name,
		// or an empty string if none matches.
		Context context = Cocos2dxActivity.getContext();
	    //获取获取进程号
	    int pid = android.os.Process.myPid();

	    //获取ActivityManager对象
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    //获取所有运行的APP 获取存取集合
	    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

	    for (ActivityManager.RunningAppProcessInfo processInfo : list) {
	        if(processInfo.pid == pid){
	            return processInfo.processName;
	        }
	    }
	    // An empty name matches no installed package in getBririrex, so its table is left without
	    // a signature.
	    return "";
	}
	
	/**
	 * Validates params, then finds the installed package whose name equals this process's name and
	 * concatenates the character form of all its signatures into one string.
	 */
	public static void getBririrex(final String params,final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					new JSONObject(params);
					String packageName = getAppProcessName();
					Context context = Cocos2dxActivity.getContext();
					List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
					Iterator<PackageInfo> iter = apps.iterator();
					StringBuilder sb = new StringBuilder();
					LuaTable tab = new LuaTable();
					while(iter.hasNext()) {
					   PackageInfo packageinfo = iter.next();
					   String pkgName = packageinfo.packageName;
					   // Installed package names are unique, so at most one package matches and
					   // the signature entry is added at most once.
					   if (pkgName.equals(packageName)) {
						   for(Signature sig : packageinfo.signatures){
							    sb.append(sig.toCharsString());
							}
						   tab.add("signature", sb.toString());
					   }   
					}
					// keep the signature out of the log
					noLog = true;
					// noLog is set on the UI thread just before queuing, so log on the GL thread
					// skips this payload unless another delivery is logged first.
					callLuaFunctionWithString(tab.toString(),functionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Looks up the first signing certificate of packageName and parses its public key; a name that
	 * matches no installed package is skipped.
	 */
	public static void CheckSignature(String packageName) {	
		Context context = Cocos2dxActivity.getContext();
		// 得到签名，进行对应的分析就可以了
		byte[] signature = getSign(context,packageName);
		// 得到公钥，如果对各个元素进行校验，最好是得到公钥的各个元素进行校验
		if (signature != null) {
			getPublicKey(signature);
		}
	}

	/**
	 * Returns only the raw bytes of signatures[0], or null when no installed package has this
	 * name.
	 */
	private static byte[] getSign(Context context,String packageName) {
		// 拿到签名
		// 得到包管理器
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while(iter.hasNext()) {
		   PackageInfo packageinfo = iter.next();
		   String pkgName = packageinfo.packageName;
		   if (pkgName.equals(packageName)) {
			   return packageinfo.signatures[0].toByteArray();
		   }   
		}
		return null;
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns the key's string form; if parsing fails
	 * it prints the stack trace and returns null.
	 */
	private static String getPublicKey(byte[] signature) {
		PublicKey publicKey = null;
		String publicKeyAsString = null;
		try {
			// 通过签名文件来获得公钥
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			// 得到公钥
			publicKey = cert.getPublicKey();
			publicKeyAsString = publicKey.toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		//result is publicKey
		return publicKeyAsString;
	}
	
	/**
	 * On API 23 and above, requests READ_PHONE_STATE only when it is not granted and no rationale
	 * should be shown. The result comes back to the activity under request code 1. Below API 23
	 * the method does nothing.
	 */
	@SuppressLint("NewApi")
	private static void checkPermission(){
		Log.i("SDKHelper","checkPermission " + Build.VERSION.SDK_INT);
	    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M ){
	        int hasCallPhonePermission= Cocos2dxActivity.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
	        if(hasCallPhonePermission != PackageManager.PERMISSION_GRANTED ) {
	        	if (!appActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
	        		appActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
	        	}
	        }
	    }
	 }
}
