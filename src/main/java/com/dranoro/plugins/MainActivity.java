/*
 * Extends the Unity player activity with public entry points for account, payment, device, photo,
 * location and asset-pack features, and pushes results back to a Unity object through
 * SendMsgToUnity, whose target must first be named by initCallBackGameObject. Most account,
 * payment and lifecycle work is forwarded to SDKControler.GetInstance(), and asset-pack calls go
 * to AABManager. onCreate publishes the static instance, registers battery and Wi-Fi receivers
 * that keep cached values current, and starts the SDK; onDestroy unregisters those receivers.
 * Other sections extract an asset folder from the installed APK on two threads, follow GPS
 * position, capture or pick and crop photos, and invoke methods by reflection from class and
 * method names given as strings.
 */
package com.dranoro.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torrora.android.sdk.QuickGameManager;
import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single live instance is assumed: onCreate stores it in _mainAct, and helpers such as
 * GetFieldByName and the receivers read and write its fields.
 */
public class MainActivity extends UnityPlayerActivity implements IBaseSdkHelper{

	public static final String TAG = "MainActivity";
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and routed in onActivityResult: 1 is a
	 * gallery pick that goes to cropping, 2 is a camera shot that goes to cropping, 3 is a camera
	 * shot saved without cropping, and 4 is the cropped result. PHOTORESOULT and
	 * REQUEST_MICROPHONE share the value 4 without clashing, because activity results and
	 * permission results arrive in different callbacks.
	 */
	public static final int PHOTO_REQUEST_CODE = 1;// 相册
	public static final int PHOTOHRAPH = 2;// 拍照
	public static final int PHOTOHRAPH_SAVE = 3;// 拍照
	public static final int PHOTORESOULT = 4;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Both camera methods hand this file, in the external storage root, to the camera, and
	 * onActivityResult reads the same file back.
	 */
	public static final String TEMP_NAME = "temp.jpg";
	/** The FileProvider (manifest) through which the camera and the crop reach TEMP_NAME. */
	static final String PHOTO_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";
    /**
     * Kept so that InitSdk, which takes no arguments, can pass the onCreate bundle on to
     * initPaySDK.
     */
    Bundle m_savedInstanceState;
	/**
	 * The microphone request uses code 4, and onRequestPermissionsResult matches that code to feed
	 * microphoneCallback.
	 */
	private static String[] PERMISSION_MICROPHONE =  {  "android.permission.RECORD_AUDIO"};
	private static final int REQUEST_MICROPHONE = 4;
	/**
	 * Holds one pending callback at a time: each requestMicrophonePermission call replaces it, and
	 * nothing here clears it after the answer.
	 */
	PluginCallback microphoneCallback;

	private View mLayout;

	private static MainActivity _mainAct;
	private View mainView;
    public String sdk_AppsFlyer_Conversion = "";
	public String sdk_AppsFlyer_Attribution = "";
	/**
	 * Returns null until onCreate has run and assigned _mainAct.
	 */
	public static MainActivity GetMainActivity() { return _mainAct; }

	// --SDK Init参数
	private Window window;
	private Context _Context;

	/**
	 * Both stay empty until initCallBackGameObject sets them; every SendMsgToUnity and
	 * SendCommonMsgToUnity call addresses this object and method.
	 */
	private String _callBackName = "";
	private String _gameObjectName = "";
	/**
	 * Starts at 100 until the first RSSI broadcast arrives; after that it holds a level from 0 to
	 * 4, computed by obtainWifiInfo.
	 */
	private int wifiStrength = 100;
	private String account_token = "";
	private String account_id = "";
	private String account_name = "";
	private String area_id = "1_1";
	private String server_id = "0";
	private String server_name = "";
	private String role_id = "";
	private String role_name = "";
	/**
	 * Format is "enabled|width|height". It keeps the "false|0|0" default unless the notch callback
	 * reports an enabled notch.
	 */
	private  String notchInfoStr = "false|0|0";
	private int sdkuserId = 1;
	/**
	 * Starts at 4, then holds the raw EXTRA_LEVEL from the latest battery broadcast. The scale is
	 * only logged, so a level of 57 is stored as 57.
	 */
	private int electricityStrength = 4;
	private String sign = "";
	private int tpUid = 0;
	/**
	 * canRun and ret are shared between callStringMethod and the runnable it posts: the runnable
	 * writes ret and then sets canRun.
	 */
	private boolean canRun = false;
	private String ret = "";
	/**
	 * Returned by getScreenBrightness; setSceneBrightness changes the window attributes and does
	 * not write this field.
	 */
	private int screenBrightness = 255;
	private String sdk_accountType="";
	private QuickGameManager sdkInstance = QuickGameManager.getInstance();

	/**
	 * Permission request codes. MY_RECORD_AUDIO_CODE is matched in onRequestPermissionsResult,
	 * MY_READ_PHONE_STATE_CODE is passed to CheckPromission from initPaySDK, and the storage
	 * dialog requests with MY_WRITE_EXTERNAL_STORAGE_CODE.
	 */
	public final int MY_WRITE_EXTERNAL_STORAGE_CODE = 10086;
	public final int MY_RECORD_AUDIO_CODE = 10087;
    public final int MY_READ_PHONE_STATE_CODE = 10088;

	/**
	 * Tries the static loadLibrary(String) of a plugin loader class found by name. Any Exception,
	 * such as a missing class or method or a failed invocation, falls back to System.loadLibrary.
	 * An UnsatisfiedLinkError from that fallback is an Error, not an Exception, so it reaches the
	 * caller.
	 */
	static public void loadPluginByReflection(String libName) {
		Log.i(TAG, "loadPluginByReflection() libName:" + libName);
		try {
			Class clazz = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
			Method method = clazz.getDeclaredMethod("loadLibrary",new Class[]{String.class}); 
			method.invoke(clazz,libName);
		}catch (Exception e) {
			e.printStackTrace();
			try{
				System.loadLibrary(libName);
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Asks only for permissions that are non-null and not yet granted. For three names with one
	 * already granted, a request for two is made. If all are granted, no request is made, and no
	 * onRequestPermissionsResult follows for this code.
	 */
	private void RequestPermission(Activity activity,List<String> permissions, int requestCode) {
		if ((activity == null) || (permissions == null)) {
			return;
		}

		String[] params = null;
		List<String> needRequestPermissionList = new ArrayList<>();
		for (int i = 0; i < permissions.size(); i++) {
			String permission = permissions.get(i);
			if (permission != null) {
				//检查权限
				if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),permission) != PackageManager.PERMISSION_GRANTED) {
					needRequestPermissionList.add(permission);
				}
			}
		}

		if (needRequestPermissionList.size() > 0) {
			params = new String[needRequestPermissionList.size()];
			needRequestPermissionList.toArray(params);
			ActivityCompat.requestPermissions(activity,params,requestCode);
		}
	}

	/**
	 * Requests the audio and storage set through RequestPermission with code 100, so only the
	 * missing ones are asked for.
	 */
	private void GCloudSDKRequestDynamicPermissions() {
		// 声明要动态申请的权限列表
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		permissions.add(Manifest.permission.RECORD_AUDIO);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// 申请权限
		RequestPermission(this,permissions,PermissionRequestCode);
	}
	private  final int PermissionRequestCode = 100;
	/**
	 * Code 1 for the storage request in ReqOpenExternalPermissions. It equals PHOTO_REQUEST_CODE,
	 * but the two travel through different result callbacks.
	 */
	private static int REQUEST_PERMISSION_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_savedInstanceState = savedInstanceState;
		LogUtil.i(TAG," onCreate() package name:"+getApplication().getPackageName());
		_mainAct = this;
		_Context = this;
		mainView = getWindow().getDecorView();
		// A missing package name is only logged, so onCreate goes on without the version lines.
		try {
			// 获取 versionName信息
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			LogUtil.i(TAG," onCreate() versionName:"+pi.versionName);
			LogUtil.i(TAG," onCreate() versionCode:"+pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HideNavigationBar();
		AndroidDevicesInfo.instance().Init(_Context);

		InitNotchInfo();

		AABManager.initAABContext(getApplicationContext(),_mainAct);
		AABManager.QueryAllAssetPackStates();
		InAppUpdateMgr.InitInAppUpdates(this);
		InitAllReceiver();
		InitSdk();
	}
	/**
	 * Starts the SDK with the bundle saved in onCreate, so it can run outside onCreate as well.
	 */
	public void InitSdk(){
		LogUtil.i(TAG,"InitSdk() 1");
		initPaySDK(m_savedInstanceState);
		LogUtil.i(TAG,"InitSdk() 3");
	}
	public void initPaySDK(Bundle savedInstanceState){
		try {
            // Skips the READ_PHONE_STATE check on API 29 alone. On every other level
            // CheckPromission may request the permission or show the storage dialog, and it
            // returns without waiting for an answer.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q){
            CheckPromission( Manifest.permission.READ_PHONE_STATE,MY_READ_PHONE_STATE_CODE);
		}
           LogUtil.i(TAG,"这个是adjut的提示，如果没有用到adjust 可以忽略这个");
		   SDKControler.GetInstance().InitSDK(this, _Context, savedInstanceState);

		}catch(Exception e)
		{
			LogUtil.e(TAG,"Init SDK Fault");
			e.printStackTrace();
		}
	}
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery receiver gets the current level
	 * as soon as it is registered. The RSSI receiver waits for the next signal change. Each
	 * registration here must be matched by the unregisterReceiver calls in onDestroy.
	 */
	public void InitAllReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
		registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
	}
	private final BatteryReceiver batteryReceiver = new BatteryReceiver();

	public String GetNotchInfoStr(){
		return notchInfoStr;
	}

	/**
	 * Applies the immersive flags now and again on every system UI visibility change, for example
	 * after a swipe reveals the bars. An exception is only logged.
	 */
	public void HideNavigationBar() {
		try {
			window = getWindow();
			// 设置显示或隐藏虚拟按键
			setHideVirtualKey(window);
			window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					setHideVirtualKey(window);
				}
			});
		} catch (Exception e) {
			LogUtil.i(TAG,"HideNavigationBar() Error: " + e.getMessage());
		}
	}

	/**
	 * KitKat and later add IMMERSIVE_STICKY, so bars revealed by a swipe hide again by themselves.
	 * Older levels use LOW_PROFILE instead. A null window makes getDecorView throw.
	 */
	public void setHideVirtualKey(Window window) {
		int uiVisibility = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		} else {
			uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(uiVisibility);
	}

	public void DoBindAccount(String platform) {
		SDKControler.GetInstance().DoBindAccount(platform);
	}

	public String GetBindAccountType(String platform){
		return SDKControler.GetInstance().GetBindAccountType(platform);
	}
	
	@Override
	public void login() {
		LogUtil.i(TAG,"login()");
		// Runs LoginIn on the UI thread, so this method returns before login has started.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKControler.GetInstance().LoginIn();
            }
        });		
	}
	
	@Override
	public void switchLogin() {
		LogUtil.i(TAG,"switchLogin()");
		SDKControler.GetInstance().switchLogin();
	}
	
	/**
	 * These getters return fixed values, an empty string or -1, after logging the call.
	 */
	public String GetHostUrl(){
		LogUtil.i(TAG,"GetHostUrl()");
		return "";
	}
	
	public int GetPlatformId(){
		LogUtil.i(TAG,"GetPlatformId()");
		return -1;
	}
	
	public int GetUseSdk(){
		LogUtil.i(TAG,"GetUseSdk()");
		return -1;
	}
	
	public String GetVersionUrl(){
		LogUtil.i(TAG,"GetVersionUrl()");
		return "";
	}
	
	public String GetWebUrl(){
		LogUtil.i(TAG,"GetWebUrl()");
		return "";
	}
	
	@Override
	public void ShowAccountCenter() {
		LogUtil.i(TAG,"ShowAccountCenter()");
		SDKControler.GetInstance().enterUserCenter();
	}

	//==========================================Life===========================================
	//应用启动 调用
	@Override
	public void onStart() {
		super.onStart();
		SDKControler.GetInstance().onStart();
	}
	@Override
	public void onResume() {
		LogUtil.i(TAG,"onResume()");
		super.onResume();
		SDKControler.GetInstance().onResume();
	}

	@Override
	public void onPause(){
		LogUtil.i(TAG,"OnPause()");
		super.onPause();
		SDKControler.GetInstance().onPause();
    }

	@Override
	public void onDestroy(){
		LogUtil.i(TAG,"onDestroy()");
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(rssiReceiver);
		super.onDestroy();
		SDKControler.GetInstance().onDestroy();
		AABManager.onDestroy();
	}
	@Override
	public void onRestart(){
		LogUtil.i(TAG,"onRestart()");
		super.onRestart();
}
	@Override
	public void onStop() {
		LogUtil.i(TAG,"onStop()");
		super.onStop();
		SDKControler.GetInstance().onStop();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	//==========================================Life===========================================

	//==========================================权限===========================================
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		if (requestCode == MY_RECORD_AUDIO_CODE) {
			LogUtil.w(TAG,"onRequestPermissionsResult() 没有语音权限");
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_MICROPHONE && microphoneCallback != null) {
			microphoneCallback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
		SDKControler.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Only successful results are handled here. The temp file Uri is built on each call,
		// although only codes 2 and 3 use it.
		if (resultCode == RESULT_OK) {
			Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_NAME));
			try {
				if (requestCode == PHOTOHRAPH) {
					// The camera result is the temp file. It is wrapped in this app's FileProvider
					// content Uri so that the crop activity can be granted read access to it.
					StartPhotoZoom(FileProvider.getUriForFile(this, PHOTO_AUTHORITY, new File(photo.getPath())));
				} else if (requestCode == PHOTO_REQUEST_CODE && data != null) {
					StartPhotoZoom(data.getData());
				} else if (requestCode == PHOTOHRAPH_SAVE) {
					// photo is a file Uri, so getImagePath returns its plain path for decodeFile.
					SaveBitmap(BitmapFactory.decodeFile(getImagePath(photo)));
				} else if (requestCode == PHOTORESOULT && data != null && data.getExtras() != null) {
					// With return-data set in StartPhotoZoom, the crop activity returns the bitmap
					// itself in the "data" extra.
					SaveBitmap(data.getExtras().getParcelable("data"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The SDK gets every result, including cancelled ones and codes this class handles itself.
		SDKControler.GetInstance().onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	//==========================================权限===========================================

	public void initCallBackGameObject(String gameObjectName ,String callName ){
		LogUtil.i(TAG,String.format("initCallBackGameObject()  gameObjectName = %s ; callBackName = %s",gameObjectName,callName));
		_gameObjectName = gameObjectName;
		_callBackName = callName;
	}
	/**
	 * A static cache of asset lookups, kept for the life of the process and never cleared. It
	 * stores both hits and misses, so for "a.txt" the asset is opened once and later calls answer
	 * from the table.
	 */
	static private Hashtable mFileTable = new Hashtable();
	public boolean isAssetExists(String fileName){
		if(mFileTable.containsKey(fileName)) {
			return (boolean) mFileTable.get(fileName);
		}
		else {
			try
			{
				// Opening the asset and closing it again is the existence test. Any exception
				// counts as absent and is cached as false.
				InputStream branInputStream = getResources().getAssets().open(fileName);
		        branInputStream.close();
		        mFileTable.put(fileName, true);
				return true;
			}
			catch(Exception e)
			{
				mFileTable.put(fileName, false);
				return false;
			}
		}
	}

	public boolean CheckOpenUIQA(){
		return true;
	}

	@Override
	public String GetSDKToken() {
		return account_token;
	}
	public String GetOpenId() {
		return account_id;
	}
	public String GetAreaId() {
		return area_id;
	}
	public int GetWifiStrength() {
		return this.wifiStrength;
	}
	
	@Override
	public int GetChannelId() {
		// Delegates to GetTpUid, which returns 0.
		return this.GetTpUid();
	}

	public void bingRole(String openId,String nonceStr,String timeStame,String sign){

	}
	public void CheckBingRole(String BingURL,String params,String openId,String accessToken){

	}

	@Override
	public String GetDeviceId() {
		return "";
	}



	@Override
	public int GetSubChannelID() {
		// Parses the sub_channel_id string resource; a non-numeric value throws
		// NumberFormatException to the caller.
		return Integer.parseInt(this.getString(R.string.sub_channel_id));
	}

	@Override
	public String GetSubChannelSubName() {
		return this.getString(R.string.channel_name);
	}

	public String GetOtherHostAndCdn(){
		return "";
	}

	@Override
	public int GetGameId() {
		return 0;
	}
	@Override
	public String GetIdentifyId() {
		return null;
	}
	public void SetChannelVersion(String json) throws JSONException{
		// Malformed JSON throws JSONException to the caller. optString yields an empty string for
		// a missing key, and both values stay in locals.
		JSONObject data = new JSONObject(json);
		String appVer = data.optString("appVer");
		String channelId = data.optString("channelId");
	}

	public String GetSdkSign(){
		return "";
	}

	public String GetMetaString(String key) {
		return "";
	}
	public boolean IsGamePopExitPanel(){
		return true;
	}

	public int GetTpUid() {
		return 0;
	}

	public void initVoiceSDK(){

	}

	/**
	 * The answer arrives in onRequestPermissionsResult under REQUEST_MICROPHONE. A second call
	 * before that answer replaces the stored callback.
	 */
	public void requestMicrophonePermission(PluginCallback callback)
	{
		microphoneCallback = callback;
		ActivityCompat.requestPermissions(this, PERMISSION_MICROPHONE, REQUEST_MICROPHONE);
	}

	/**
	 *  获取Wifi强度
	 */
	private int obtainWifiInfo() {
		// Returns 0 when getConnectionInfo reports no BSSID, which means no network. Otherwise the
		// RSSI is bucketed into 5 levels, giving 0 to 4.
		int wifiSignal = 0;
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo.getBSSID() != null){
			wifiSignal = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
		}
		return wifiSignal;
	}

	public int GetElectricityStrength(){
		return electricityStrength;
	}

	@Override
	public int isSupportFunc(String funcName) {
		return 1;
	}

	@Override
	public void exit() {

	}
	public void OnEnterGame(){

	}
    @Override
	public void SubmitExtraData(String json, int roleID) throws JSONException {
    	SDKControler.GetInstance().SubmitExtraData(json,roleID);
	}
	@Override
	public String GetUserId() {
			return role_id;
		}
	@Override
	public String GetUserName() {
		return role_name;
	}
	public String GetRoleServerId(){
		return server_id;
	}
	public void SetUserId(String id){
		this.role_id = id;
	}
	/**
	 * All four identifiers are cached for the getters and then passed to the SDK. level is only
	 * logged.
	 */
	public void SetCurRoleInfo(String serverId,String serverName,String roleId,String roleName,String level){
		this.server_id = serverId;
		this.server_name = serverName;
		this.role_id = roleId;
		this.role_name = roleName;
		LogUtil.i(TAG,String.format("SetCurRoleInfo serverId=%s ; serverName=%s ; roleId=%s ; roleName=%s ; roleLevel=%s",serverId,serverName,roleId,roleName,level));
		SDKControler.GetInstance().SetSDKUsedRoleInfo(serverId,serverName,roleId,roleName);
	}
	@Override
	public int isSupportExit() {

		return 0;
	}

	/**
	 * Ignores hasLogined and, unlike login(), calls LoginIn on the calling thread.
	 */
	public void login(boolean hasLogined) {
		SDKControler.GetInstance().LoginIn();
	}

	public String reqCommonMsg(String json){
		return "";
	}

	public int IsSupportSwitchLogUtilin(){
		return 1;
	}

	public int IsSupportSwitchLogin(){
		return 0;
	}

	/**
	 * Routes to logout, which asks the SDK to log out.
	 */
	public void switchLogUtilin(){
		logout();
	}
	public void logout() {
		LogUtil.i(TAG,"logout()");
		SDKControler.GetInstance().LoginOut();
	}


	public void kickOff() {

	}

	/**
	 * Clears the account and role fields but keeps the server fields, then tells Unity with
	 * "onSwitchAccount::".
	 */
	public void OnLogoutSuccess(){
		LogUtil.i(TAG,"OnLogoutSuccess()");
		account_token = "";
		account_id = "";
		role_id = "";
		role_name = "";
		SendMsgToUnity("onSwitchAccount","");
	}

	public void SubmitLoadingResult(int step, String desc){
		
	}
	public void SubmitLoadingLog(int step, String desc){

	}
	// 通过反射调用指定类中参数为int的方法
	public String GetViVO(String json) {
		LogUtil.i(TAG,"GetViVO() json:" + json);
		String result = "false";
		try {
			JSONObject obj = new JSONObject(json);
			
			String clazz = "";
			String method = "";
			Class c = null;
			
			//transfer info
			clazz = obj.getString("className");
			method = obj.getString("methodName");
			
			try {
				c = Class.forName(clazz);
				
				Class[] argsClass = new Class[]{int.class};
				Method m = null;
				try {
					// getMethod finds only public methods, including inherited ones, whose single
					// parameter is a primitive int.
					m = c.getMethod(method, argsClass);
					
					Object object = null;
					try {
						// newInstance needs an accessible no-argument constructor, so the method
						// always runs on a fresh object.
						object = m.invoke(c.newInstance(), obj.getInt("data"));
						
						LogUtil.i(TAG,"GetViVO() json:" + json);
						
						result = object.toString();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						return "false";
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						return "false";
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						return "false";
					} catch (InstantiationException e) {
						e.printStackTrace();
						return "false";
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return "false";
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return "false";
			}
        } catch (JSONException e) {
			e.printStackTrace();
			return "false";
		}
		return result;
	}

	/**
	 * Posts doCallStringMethod to the UI thread and spins until the runnable sets canRun. On the
	 * UI thread, runOnUiThread runs the runnable at once, so the loop ends immediately. From any
	 * other thread, the caller blocks until the posted run completes.
	 */
	public String callStringMethod(final String className,final String methodName,final String json)
	{
		canRun = false;
		LogUtil.i(TAG,String.format("callStringMethod() className=%s ; methodName=%s ; json=%s",className,methodName,json));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ret = doCallStringMethod(className,methodName,json);
				canRun = true;
				LogUtil.i(TAG,String.format("callStringMethod() Runnable() ret=%s",String.valueOf(ret)));
			}});

		while(!canRun)
		{
			LogUtil.i(TAG,"callStringMethod() canRun2:" + canRun);
		}
		LogUtil.i(TAG,String.format("callStringMethod() return ret=%s",ret));
		return ret;
	}

	/**
	 * Builds a JSON reply that starts as {"exits":"false"}. An empty json picks a no-argument
	 * method; otherwise the method takes one String and receives json. A void method sets exits to
	 * "true". A method that returns "abc" yields {"exits":"true","result":"abc"}.
	 */
	public String doCallStringMethod(final String className,final String methodName,final String json)
	{
		Class c = null;
		Method m = null;

		JSONObject obj = new JSONObject();
		try {
			obj.put("exits", "false");
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		try {
			// Caught failures, such as a missing class or method, an inaccessible or failing call,
			// or a failed instantiation, are logged and leave exits at "false".
			c = Class.forName(className);

			try {
				if(json.equals("")){

					m = c.getMethod(methodName);

					Object object = null;
					try {
						object = m.invoke(c.newInstance());

						// getCanonicalName of the primitive void type is "void", which separates
						// void methods from others.
						String res = m.getReturnType().getCanonicalName();
						LogUtil.i(TAG,"doCallStringMethod() result:"+object);
						if (res.equals("void")){
							try {
								obj.put("exits", "true");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							try {
								obj.put("exits", "true");
								// org.json's put with a null value stores nothing, so a method
								// that returns null yields exits "true" with no result key.
								obj.put("result",object);
							} catch (JSONException je) {
								je.printStackTrace();
							}
						}

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
				}else {
					m = c.getMethod(methodName, String.class);

					Object object = null;
					try {
						object = m.invoke(c.newInstance(), json);

						String res = m.getReturnType().getCanonicalName();
						LogUtil.i(TAG,"doCallStringMethod() result:"+object);
						if (res.equals("void")){
							try {
								obj.put("exits", "true");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							try {
								obj.put("exits", "true");
								obj.put("result",object);
							} catch (JSONException je) {
								je.printStackTrace();
							}
						}

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}

				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				LogUtil.i(TAG,"doCallStringMethod2:");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG,"doCallStringMethod() obj:"+obj);
		return obj.toString();
	}

	public String GetPackageVersion()
    {
        Context context = this._Context;
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is used, which includes the major version bits;
            // older levels read the int versionCode. The result is an empty string if the package
            // lookup fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = Long.toString(packageInfo.getLongVersionCode());
            } else {
                version = Long.toString(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG,String.format("GetPackageVersion() versionCode = %s",version));
        return version;
    }

    public String GetDevicesInfo() {
    	// Any exception from the device-info collector becomes an empty string.
    	try {
    		return AndroidDevicesInfo.instance().GetDevicesInfo();
		}catch (Exception e) {
			LogUtil.d(TAG,e.toString());
		}

		return "";
	}

    public String GetNetworkState() {
    	return IntenetUtil.GetNetworkState(_Context);
	}

	public void setSceneBrightness(final int brightness){
		// Window attributes are changed on the UI thread. A negative value sets -1, which lets the
		// system brightness apply again. Other values map 0 to 255 onto 0 to 1, so 128 becomes
		// about 0.502.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (brightness < 0) {
					lp.screenBrightness = -1.0f;
				} else {
					lp.screenBrightness = brightness * (1f / 255.0f);
				}
				getWindow().setAttributes(lp);

			}
		});

	}

    private int getScreenBrightness(){
		return screenBrightness;
	}

	public void Mmai(String json) {
		Pay(json);
	}
	/**
	 * Both Mmai and Pay end in SDKControler's Mmai, and the log line names Mmai for either entry.
	 */
	public void Pay(String json) {
		LogUtil.i(TAG,"Mmai() data:"+json);
		SDKControler.GetInstance().Mmai(json);
	}

	/**
	 * Reads a field of this object by name through reflection. getDeclaredField searches only the
	 * runtime class itself, not its superclasses. For example, "account_id" returns the cached id.
	 * An empty name, a missing field or a null value all give an empty string.
	 */
	public String GetFieldByName(String fieldName)
	{
		LogUtil.i(TAG," = GetFieldByName() fieldName:" + fieldName);
		String ret = "";

		if(fieldName.isEmpty()){
			return ret;
		}
		try {
			Field f = MainActivity.this.getClass().getDeclaredField(fieldName);
			f.setAccessible(true);
			Object value = f.get(MainActivity.this);
			ret = value.toString();
			LogUtil.i(TAG,"GetFieldByName()  fieldValue:" + ret);
		} catch (Exception e) {
			LogUtil.i(TAG,"GetFieldByName() 无法获取字段 fileName:" + fieldName);
		}
		return ret;
	}

	/**
	 * account_id is stored first. A non-numeric openId then makes Integer.valueOf throw
	 * NumberFormatException, which leaves the token unchanged and sends no loginSuccess.
	 */
	public void OnSuccessLogin(String openId, String accessToken) {
		LogUtil.i(TAG,"OnSuccessLogin() accountID:" + openId);
		this.account_id = openId;
		this.sdkuserId = Integer.valueOf(openId);
		this.account_token = accessToken;
		SendMsgToUnity("loginSuccess","");
	}

	@Override
	public void CallFunction(String fun,String param){
		SDKControler.GetInstance().CallFunction(fun,param);
	}
	public String GetValue(String key)
	{
		return SDKControler.GetInstance().GetValue(key);
	}
	
	/**
	 * Tells Unity that login failed with "loginFail::".
	 */
	public void OnFailedLogin()
	{
		LogUtil.i(TAG,"OnFailedLogin()");
		SendMsgToUnity("loginFail","");
	}
	public void OnCallOffLogin()
	{
		LogUtil.i(TAG,"OnCallOffLogin()");
	}
	public String GetSDKVersionCode() {
		return "0";
	}
	public String GetSdkExtension() {
		return null;
	}

	/**
	 * Shared state of one StartCopy run, guarded by the lockMap monitor. fileMap holds the zip
	 * entries already claimed, threadOkNum counts finished threads, curCopyNum counts written
	 * files, and copyError holds the latest failure message.
	 */
	private Map<String,Boolean> fileMap = new HashMap<>();
	private String copyError = "";
	private int threadOkNum;
	private int curCopyNum = 0;
	private String lockMap = "";
	/**
	 * Each thread runs unZip over the whole folder. Because fileMap is shared, the two threads
	 * divide the entries between them instead of writing each file twice. threadOkNum rises on
	 * failure as well as on success, so GetCopyStatus can report the end either way.
	 */
	private Thread GetCopyThread(final String oldPath,final String newPath){
		Thread t = new Thread(){
			public void run() {
				LogUtil.i(TAG,String.format("Decode GetCopyThread run() oldPath = %s ; newPath = %s",oldPath,newPath));
				try {
					unZip(_Context,"assets"+File.separator+oldPath,newPath,true);
					LogUtil.i(TAG,"GetCopyThread() Decode GetCopyThread  unZip  end");
				}catch (Exception e) {
					e.printStackTrace();
					synchronized (lockMap) {
						copyError = e.getMessage();
					}
					LogUtil.e(TAG,"GetCopyThread() Decode GetCopyThread Error ! "+e.getMessage());
				}
				synchronized (lockMap) {
					++threadOkNum;
				}
			};

		};
		// Both threads run at maximum priority.
		t.setPriority(Thread.MAX_PRIORITY);
		return t;
	}
	/**
	 * 开始copy -- 从apk中解压文件
	 * @param oldPath : 在apk中的路径
	 * @param newPath：  解压到的目标路径
	 */
	public void StartCopy(String oldPath,String newPath)
	{
		// Resets the counters and the claimed-entry map, creates the target folder, and starts two
		// worker threads. Callers then poll GetCopyNum for progress and GetCopyStatus for
		// completion.
		LogUtil.i(TAG,String.format("StartCopy() Decode  oldPath = %s ; newPath = %s",oldPath,newPath));
		synchronized (lockMap) {
			fileMap = new HashMap<>();
		}
		threadOkNum = 0;
		curCopyNum = 0;
		copyError = "";
		File file = new File(newPath);
		if(!file.exists()){
			file.mkdirs();
		}
		GetCopyThread(oldPath,newPath).start();
		GetCopyThread(oldPath,newPath).start();
	}
	public int GetCopyNum()
	{
		LogUtil.i(TAG,"GetCopyNum()");
		synchronized (lockMap) {
			return curCopyNum;
		}
	}
	/**
	 * Returns an empty string while fewer than two threads have finished. After both finish, it
	 * returns the recorded error message or "ok", and on "ok" it also empties fileMap. For
	 * example, with one thread done it returns "", and with both done and no error it returns
	 * "ok".
	 */
	public String GetCopyStatus()
	{
		LogUtil.i(TAG,"GetCopyStatus() Decode");
		synchronized (lockMap) {
			if(threadOkNum>=2){
				if(copyError!=""){
					return copyError;
				}else{
					fileMap = new HashMap<>();
					return "ok";
				}
			}else{
				return "";
			}
		}
	}
	/**
	 * 解压apk中assets目录下的文件到指定目录
	 * @param context上下文对象
	 * @param assetName压缩文件名
	 * @param outputDirectory输出目录
	 * @param isReWrite是否覆盖
	 * @throws IOException
	 */
	public void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {

		// A trailing separator makes the prefix match whole folders: "assets/data/" matches
		// "assets/data/x.bin" but not "assets/database/x.bin".
		if(!assetName.endsWith(File.separator))
		{
			assetName += File.separator;
		}
		LogUtil.i(TAG,String.format("unZip(assetName = %s , outputDirectory = %s) Decode",assetName,outputDirectory));
		File file;
		ApplicationInfo appInfo = context.getApplicationInfo();
		String apkPath ="";
		// Reads the installed APK as a zip, using sourceDir or falling back to publicSourceDir.
		if(appInfo.sourceDir == null || appInfo.sourceDir =="")
		{
			apkPath = appInfo.publicSourceDir;
		}
		else {
			apkPath = appInfo.sourceDir;
		}
		LogUtil.i(TAG,String.format("Decode unZip() apkPath = %s",apkPath));
		File apkFile = new File(apkPath);
		LogUtil.i(TAG,"Decode unZip() debug A");
		ZipFile zipFile = null;
		try {
			// A failure to open the APK is logged and rethrown, and the calling thread records it
			// as copyError.
			zipFile = new ZipFile(apkFile);
		}catch (IOException e) {
			LogUtil.e(TAG,String.format("Decode unZip() Error! msg = %s",e.getMessage()));
			throw e;
		}

		// 开始解压
		ZipEntry entry;
		String entryName;
		String targetFileName;
		// A 1 MiB buffer per call, so two threads hold 2 MiB between them.
		byte[] buffer = new byte[1024 * 1024];
		int count = -1;
		// 遍历所有压缩包中的文件和目录
		if(!outputDirectory.endsWith(File.separator))
		{
			outputDirectory += File.separator;
		}
		int assetNameLen = assetName.length();
		InputStream oin = null;
		FileOutputStream os = null;
		try {
			LogUtil.i(TAG,"Decode unZip() debug D");
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				entry = entries.nextElement();
				entryName = entry.getName();
				// Only file entries under the prefix are copied. Directory entries are skipped
				// because parent folders are created on demand.
				if(!entry.isDirectory() && entryName.length() >= assetNameLen && entryName.substring(0,assetNameLen).equals(assetName))
				{
					// The check and the put happen under one lock, so two threads can never both
					// claim the same entry.
					synchronized (lockMap) {
						if(fileMap.containsKey(entryName)){
							continue;
						}
						fileMap.put(entryName, true);
					}
					oin =  zipFile.getInputStream(entry);

					// The prefix is stripped, so "assets/data/a/b.bin" extracted to "/x" is
					// written as "/x/a/b.bin".
					targetFileName = outputDirectory+entryName.substring(assetNameLen);
					// 判断targetFileName所在的目录是否存在
					file = new File(targetFileName);
					if(isReWrite || !file.exists()){
						File parent = file.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}
						file.createNewFile();
					}
					// 将文件写入到SDCard中
					os = new FileOutputStream(file);
					// Copies until read returns -1 at end of stream.
					while ((count = oin.read(buffer)) > 0)
					
					{
						os.write(buffer, 0, count);
					}
					// 关闭文件输入流
					oin.close();
					oin = null;
					// 关闭文件输出流
					os.flush();
					os.close();
					os = null;
					synchronized (lockMap) {
						++curCopyNum;
					}
				}
				// Runs after every entry, copied or not, so a failure recorded by the other thread
				// stops this loop at its next entry.
				synchronized (lockMap) {
					if(copyError != ""){
						LogUtil.e(TAG,"Decode unZip() stop decode ! copyError = "+copyError);
						if(os!=null){
							os.flush();
							os.close();
							os = null;
						}
						break;
					}
				}
			}
			LogUtil.i(TAG,"Decode unZip() debug E");
		}catch (IOException ex) {
			throw ex;
		}finally{
			if(os!=null){
				os.flush();
				os.close();
			}
			if(oin!=null){
				oin.close();
			}
			zipFile.close();
		}
	}

	//GPS 定位 开始 ---------------------------------------------------------------------
	
	
	private String locateType;  
	private Location lastLocation;   
	private String locationProvider;  
	private LocationManager locationManager;  
	private boolean isGpsEnabled = false;
	boolean isCheckLocationPerimssion = false;
    
	/**
	 * Chooses the best enabled provider for a coarse, low-power fix and stores it in
	 * locationProvider. startLocation requests updates from GPS_PROVIDER directly.
	 */
	public void initLocationData(){
		LogUtil.i(TAG,"initLocationData()");
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动  
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locateType = LocationManager.GPS_PROVIDER;
        
        Criteria criteria = new Criteria();  
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);  
        criteria.setAltitudeRequired(false);  
        criteria.setBearingRequired(false);  
        criteria.setCostAllowed(true);  
        criteria.setPowerRequirement(Criteria.POWER_LOW);  
        // 为获取地理位置信息时设置查询条件  
        locationProvider = locationManager.getBestProvider(criteria, true);
	}
	
	/**
	 * Guards initLocationData so that it runs only on the first startLocation call.
	 */
	boolean isLocalInit = false;
	private void stopLocation(){
		LogUtil.i(TAG,"stopLocation()");
	}
	/**
	 * Returns true only when GPS is enabled and some provider already has a last known fix, and in
	 * that case sends "updateLocation" at once. When GPS is on but no fix exists yet, it returns
	 * false, but updates have still been requested, so a later fix reaches Unity through the
	 * listener.
	 */
	public boolean startLocation(){

		LogUtil.i(TAG,"startLocation()");

		if (!this.checkLocationPermission()) {
			return false;
		}
		else{
			isCheckLocationPerimssion = false;
		}
		if(!isLocalInit)
		{
			isLocalInit = true;
			initLocationData();
		}
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		LogUtil.d(TAG,"startLocation() isGpsEnabled: "+isGpsEnabled+".."); 
        
        if(!isGpsEnabled)
        {
        	return false;
        }
        // Asks for a fix at most every 1000 ms with no minimum distance. Callbacks arrive on the
        // main looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
        lastLocation = this.getLastKnownLocation();
        
        LogUtil.d(TAG,"startLocation() lastLocation: "+(lastLocation==null)+".."); 
        //更新当前位置  
        if(lastLocation!=null)  
        {
        	LogUtil.d(TAG,"startLocation() location"); 
	        this.showLocation(); 
	        return true;
        }
        else
        {
        	return false;
        }
	}
	
    /**
     * Compares all providers, enabled or not, and keeps the fix with the smallest accuracy radius.
     * For example, GPS at 12 m beats network at 40 m.
     */
    private Location getLastKnownLocation() {  
    	LogUtil.i(TAG,"getLastKnownLocation()");  
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
        List<String> providers = locationManager.getAllProviders();
        Location best = null;
	    for (String provider : providers) {  
	        Location location = locationManager.getLastKnownLocation(provider);
	        if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
	            best = location;
	        }
	    }  
        return best;  
    }
    LocationListener locationListener = new LocationListener() {  
        @Override  
        public void onStatusChanged(String provider, int status, Bundle extras) {  

        }  

        @Override  
        public void onProviderEnabled(String provider) {  
            LogUtil.d(TAG,"onProviderEnabled() : "+provider+".."+Thread.currentThread().getName()); 
        }  
    
        @Override  
        public void onProviderDisabled(String provider) { 
        	LogUtil.d(TAG,"onProviderDisabled(): "+provider+".."+Thread.currentThread().getName());
        	
        }    
        @Override  
        public void onLocationChanged(Location location) { 
        	LogUtil.d(TAG,"onLocationChanged(): .."+Thread.currentThread().getName());
            //不断更新最新位置  
           lastLocation = location;  
           showLocation();    
        }  
          
    };
    private void showLocation()
    {
    	SendMsgToUnity("updateLocation","");
    }
    /**
     * These three return null until a fix exists. The time is in milliseconds since the epoch, in
     * UTC.
     */
    public String GetLatitude()
    {
    	if(lastLocation != null)
    	{
    		return String.valueOf(lastLocation.getLatitude());
    	}
    	return null;
    }
    public String GetLongitude()
    {
    	if(lastLocation != null)
    	{
    		return String.valueOf(lastLocation.getLongitude());
    	}
    	return null;
    }
    public String GetLocationTime()
    {
    	if(lastLocation != null)
    	{
    		return String.valueOf(lastLocation.getTime());
    	}
    	return null;
    }

	boolean checkLocationPermission() {
		return true;
	}


	//GPS 定位 结束 ---------------------------------------------------------------------

	//拍照，相册 开始 ---------------------------------------------------------------------
	public void TakePhoto() {
		// The capture intent is started on the UI thread. A successful shot arrives in
		// onActivityResult as PHOTOHRAPH and goes on to cropping.
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {


		    	LogUtil.d(TAG,"TakePhoto()");

		    	// The camera writes to TEMP_NAME in the external storage root, through this app's
		    	// FileProvider. tempName is only recorded.
		    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    	tempName = "temp"+System.currentTimeMillis()+".jpg";
			    intent.putExtra(MediaStore.EXTRA_OUTPUT,
					    FileProvider.getUriForFile(MainActivity.this, PHOTO_AUTHORITY, new File(Environment
							    .getExternalStorageDirectory(), TEMP_NAME)));
			    startActivityForResult(intent, PHOTOHRAPH);
		    }
        });

	}

	public void TakePhotoAndSave() {
		// Same capture as TakePhoto, but the PHOTOHRAPH_SAVE code makes onActivityResult save the
		// full image without cropping.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {


				LogUtil.d(TAG,"TakePhotoAndSave()");

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				tempName = "temp"+System.currentTimeMillis()+".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(MainActivity.this, PHOTO_AUTHORITY, new File(Environment
								.getExternalStorageDirectory(), TEMP_NAME)));
				startActivityForResult(intent, PHOTOHRAPH_SAVE);
			}
		});

	}

	public void OpenGallery() {
		// Called on the current thread. The picked image's Uri returns as PHOTO_REQUEST_CODE and
		// is sent to cropping.
		LogUtil.d(TAG,"OpenGallery()");
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTO_REQUEST_CODE);
	}



	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */

	private void StartPhotoZoom(Uri uri) {
		LogUtil.d(TAG, "StartPhotoZoom uri:"+uri);
		// The read-grant flag lets the crop activity open a FileProvider content Uri. Because
		// return-data is true, the cropped 300 by 300 bitmap comes back in the "data" extra under
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	public void notifyPicturePath(String path){
		try {
			// The storage request is asynchronous, so the scan broadcast is sent without waiting
			// for the answer. Any exception is swallowed.
			ReqOpenExternalPermissions();
			//调用系统刷新相册
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(path));
			intent.setData(uri);
			sendBroadcast(intent);
		}catch (Exception e){}
	}
	/**
	 * The file name is the current time in milliseconds. For example, the path becomes
	 * <external>/DCIM//123.jpg, and the doubled separator resolves to the same file. Unity
	 * receives this full path in "photoResult"; a file that cannot be opened sends nothing.
	 */
	public void SaveBitmap(Bitmap bitmap) throws IOException {
		String TARGET_BASE_PATH =android.os.Environment.getExternalStorageDirectory().toString()+"/DCIM/";
		FileOutputStream out = null;
		try {
			File dirFile = new File(TARGET_BASE_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String FILE_NAME = System.currentTimeMillis() + ".jpg";
			TARGET_BASE_PATH = TARGET_BASE_PATH + "/"+ FILE_NAME;
			LogUtil.d(TAG,"SaveBitmap() FILE_NAME="+FILE_NAME);
			out = new FileOutputStream(TARGET_BASE_PATH);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		try {
			// Full-quality JPEG. A failed flush is only logged, the stream is still closed, and
			// the path is still sent to Unity.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		SendMsgToUnity("photoResult",TARGET_BASE_PATH);
	}
	String tempName = "";

	private String getImagePath(Uri uri) {
		if (uri == null) {
			return null;
		} else {
			String scheme = uri.getScheme();
			String path = null;
			if (scheme == null) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				ContentResolver resolver = this.getContentResolver();
				String[] filePathColumn = new String[] { MediaStore.MediaColumns.DATA };
				Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
				int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				if (cursor != null) {
					cursor.moveToFirst();
					path = cursor.getString(index);
				}
				cursor.close();
			}
			return path;
		}
	}
    
    
    //拍照，相册 ---------------------------------------------------------------------

	// 查找资源文件路径的方法
	public static int getResourseIdByName(String maniName, String className, String resName)
	{
		try {
			// Nested classes of R have names such as "pkg.R$drawable", and the part after '$' is
			// compared with className. For example, ("com.a", "string", "app_name") returns the
			// int from R.string.app_name. Any lookup failure returns 0.
			Class<?>[] c = Class.forName(maniName + ".R").getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < c.length; i++) {
				if (c[i].getName().split("\\$")[1].equals(className)) {
					desireClass = c[i];
					break;
				}
			}
			if (desireClass != null)
				return desireClass.getField(resName).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return 0;
	}
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			mainView = this.getWindow().getDecorView();
			mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			mainView = this.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			mainView.setSystemUiVisibility(uiOptions);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig);
		// Re-applies the immersive flags after rotation and other configuration changes, using the
		// window stored by HideNavigationBar in onCreate.
		setHideVirtualKey(window);
	}

	//判断设备是否支持某项系统特性
	public boolean hasSystemFeature(String feature) {
		return this._Context.getPackageManager().hasSystemFeature(feature);
	}

	private Bitmap getImageFromAssetFile(String fileName)
	{
		// Returns null if the asset cannot be opened; decodeStream also gives null for data it
		// cannot decode.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;
	}
	public byte[] GetTextureByStr(String str){
		LogUtil.i(TAG,"GetTextureByStr() str:"+str);
		byte[] byteArray = null;
		// Only the exact string "LogUtilinbg" selects that image; any other value falls through to
		// loadingbg.jpg. The asset is re-encoded as full-quality JPEG bytes.
		if(str.equals("LogUtilinbg")){
			LogUtil.i(TAG,"GetTextureByStr1:"+str);
			Bitmap bitmap = getImageFromAssetFile("jtyl/LogUtilinbg.jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
			LogUtil.i(TAG,"GetTextureByStr() byteArray:"+byteArray);
		}else{
			LogUtil.i(TAG,"GetTextureByStr() 2 str:"+str);
			Bitmap bitmap = getImageFromAssetFile("jtyl/loadingbg.jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
			LogUtil.i(TAG,"GetTextureByStr() byteArray:"+byteArray);
		}

        return byteArray;
    }

    public String GetStringTest(String json){
		LogUtil.i(TAG,"GetStringTest() json:"+json);
		String str = "";
		// Returns the "str" value, or an empty string when the JSON is malformed or the key is
		// missing.
		try {
			JSONObject obj = new JSONObject(json);
			try {
				LogUtil.i(TAG,"GetStringTest() str:"+obj.getString("str"));
				return obj.getString("str");
			} catch (JSONException e) {
				e.printStackTrace();
				return str;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return str;
		}
	}

	public void OpenSDKPanel() {
		SDKControler.GetInstance().OpenSDKPanel();
	}
    
	public void SendMsgToUnity(String event_name,String param){
		LogUtil.d(TAG,"SendMsgToUnity() event_name:"+event_name+",param:"+param);
		// The payload is "event::param", for example "wifiChangeStrength::3", and Unity has to
		// split on "::".
		UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName, event_name+"::"+param);
	}
	public void SendCommonMsgToUnity(String event_name,String str_json){
		LogUtil.d(TAG,"SendCommonMsgToUnity() event_name:"+event_name+",str_json:"+str_json);
		// Common messages carry an extra "msg_common" prefix, as in "msg_common::event::{json}".
		UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName, "msg_common::"+event_name+"::"+str_json);
	}

	//======= AAB功能相关  =======------Start-------
	public void queryAssetPackStatusByName(String packName){
		AABManager.queryAssetPackStatusByName(packName);
	}
    /**
     * qryNum is ignored, and so is num in reqestDownLoadAllAssetPacks; both call the argument-free
     * AABManager methods.
     */
    public void QueryAllAssetPackStates(int qryNum)
    {
        AABManager.QueryAllAssetPackStates();
    }
	public void reqestDownLoadAssetPackByName(String packName)
    {
		AABManager.reqestDownLoadAssetPackByName(packName);
    }

    public void reqestDownLoadAssetPackBySplitNum(int list_index){
		AABManager.reqestDownLoadAssetPackBySplitNum(list_index);
    }

    public void reqestDownLoadAllAssetPacks(int num){
		AABManager.reqestDownLoadAllAssetPacks();
    }

    public String GetAssetPackStatus(String packName){
		return AABManager.GetAssetPackStatus(packName);
    }

    public String getAbsoluteAssetPathBySplitNum(int list_index){
		return AABManager.getAbsoluteAssetPathBySplitNum(list_index);
    }

	public String getFastFollowAbsoluteAssetPath(){
		return AABManager.getFastFollowAbsoluteAssetPath();
	}

	public String getAbsoluteAssetPath(String packName){
		return AABManager.getAbsoluteAssetPath(packName);
    }

    public void registerListenerAAB(){
		AABManager.registerListenerAAB();
    }

    public void unregisterListenerAAB(){
		AABManager.unregisterListenerAAB();
    }

    public void clearListenersAAB(){
		AABManager.clearListenersAAB();
    }
    public String cancelAAB(String packName){
		return AABManager.cancelAAB(packName);
    }
	public String cancelAABBySplitNum(int splitNum){
		return AABManager.cancelAABBySplitNum(splitNum);
	}

    public void removePackAAB(String packName){
		AABManager.removePackAAB(packName);
    }
	public void removePackBySplitNum(int split_num){
		AABManager.removePackBySplitNum(split_num);
	}
	public String GetOnDemandAssetPackNameByNum(int packNum){
		return AABManager.GetOnDemandAssetPackNameByNum(packNum);
	}
	public boolean isExistInAssetPackBySplitNumAndPath(int pack_num, String path){
		return AABManager.isExistInAssetPackBySplitNumAndPath(pack_num,path);
	}
	public boolean isExistByAssetPackNameAndPath(String pack_name,String path){
		return AABManager.isExistByAssetPackNameAndPath(pack_name,path);
	}
	//======= AAB功能相关  =======------End-------

	@Override
	public void SetActivity(Context activity) {

	}

	public String callStringMethodEx(String className, String methodName, String json) {
		// The class name is fixed to this activity's own and className is ignored. The call
		// returns an empty string at once, without waiting for the posted run or using its result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doCallStringMethod("com.dranoro.plugins.MainActivity",methodName,json);
			}});

		return "";
	}


	 AlertDialog noticeDeniedDialog = null;

	 /**
	  * 检查权限
	  * @param permission
	  * @param permissionCode
	  * @return
	  */
	 public boolean CheckPromission(String permission, final int permissionCode){
		 // Below API 23 permissions are granted at install, so this returns true. A granted
		 // permission also returns true. false means a request or the rationale dialog is pending,
		 // and the answer arrives later in onRequestPermissionsResult. The dialog that follows a
		 // rationale always asks for WRITE_EXTERNAL_STORAGE with code 10086, whichever permission
		 // was checked.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
			 LogUtil.w(TAG,"CheckPromission() 1   permissionName:"+permission+"  "+Build.VERSION.SDK_INT);
			 return true;
		 }
		 if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) {
			 LogUtil.w(TAG,"CheckPromission() 2  permissionName:"+permission+"  "+Build.VERSION.SDK_INT);
			 return true;
		 }
		 if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
			 LogUtil.w(TAG,"CheckPromission() 3 permissionName:"+permission+"  "+Build.VERSION.SDK_INT);
			 runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 showDialogFeature();
				 }
			 });
			 return false;
		 }else{
			 LogUtil.w(TAG,"CheckPromission() 4 permissionName:"+permission+"  "+Build.VERSION.SDK_INT);
			 ActivityCompat.requestPermissions(this,new String[]{permission},permissionCode);
			 return false;
		 }
	 }
	 private void showDialogFeature(){
		 // Builds a new dialog only when none is showing, so repeated checks do not stack dialogs.
		 // It cannot be cancelled, so only the confirm button closes it and triggers the request.
		 if (noticeDeniedDialog == null || noticeDeniedDialog.isShowing() == false) {
			 noticeDeniedDialog = new AlertDialog.Builder(this).setTitle("请求权限").setMessage("游戏中需要用到存储权限,请允许存储权限使用。").
					 setPositiveButton("确认", new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_WRITE_EXTERNAL_STORAGE_CODE);
						 }
					 }).setCancelable(false).create();
			 noticeDeniedDialog.show();
		 }
	 }


	 private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	public void ReqOpenExternalPermissions()
	{
		LogUtil.i(TAG,"ReqOpenExternalPermissions()");
		// Runs on API 22 and above. Only WRITE_EXTERNAL_STORAGE is checked, but read and write are
		// requested together with code 1, and the method returns without waiting.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);

			}
		}
	}


    public boolean isFringe = false;
    public boolean isFringeScreen(){
		return isFringe;
    }

    class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the raw level and sends "electricityChangeStrength::" with an empty
			// parameter; Unity reads the value through GetElectricityStrength.
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				electricityStrength = level;
				LogUtil.i(TAG,"onReceive() level:"+level);
				LogUtil.i(TAG,"onReceive() scale:"+scale);
				SendMsgToUnity("electricityChangeStrength","");
			}
		}
	}

	public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Recomputes the level from the current connection and sends it, for example
			// "wifiChangeStrength::3".
			wifiStrength = obtainWifiInfo();
			SendMsgToUnity("wifiChangeStrength",String.valueOf(wifiStrength));
		}
	};

	private void InitNotchInfo() {
		// The string changes only when the library reports an enabled notch; a width of 100 and a
		// height of 80 give "true|100|80".
		NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
			@Override
			public void onNotchReady(NotchProperty notchProperty) {

				if (notchProperty.isNotchEnable()) {

					notchInfoStr =  notchProperty.isNotchEnable()+"|"+notchProperty.getNotchWidth()+"|"+notchProperty.getNotchHeight();
                    LogUtil.i(TAG,"InitNotchInfo() notchInfoStr:"+notchInfoStr);
				}
			}
		});
	}

	/**
	 * The body is empty and super is not called, so the back key neither finishes the activity nor
	 * reaches the default handling.
	 */
	@Override
	public void onBackPressed() {

	}
}
