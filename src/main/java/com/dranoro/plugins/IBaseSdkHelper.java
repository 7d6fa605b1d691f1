/*
 * Declares the contract a platform SDK adapter implements: binding to an Android Context,
 * initialising, login and payment calls, string and int queries, and the Activity lifecycle and
 * result callbacks forwarded to it. None of the methods has a default body, so each implementing
 * class must supply all of them, even as empty bodies.
 */
package com.dranoro.plugins;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

public interface IBaseSdkHelper {
	/**
	 * 设置Activity
	 */
	public void SetActivity(Context context);

	/**
	 * 初始化sdk
	 */
	public void InitSdk();

	/**
	 * 调用SDK功能
	 */
	public void CallFunction(String type, String value);

	/**
	 * This support check returns int rather than boolean, like IsSupportSwitchLogin and
	 * isSupportExit, and the meaning of each value is left to the implementation.
	 */
	public int isSupportFunc(String key);

	/**
	 * 登录
	 */
	public void login();

	/**
	 * 登出
	 */
	public void logout();

	/**
	 * 切换登录帐号
	 */
	public void switchLogin();

	/**
	 * 支付接口
	 */
	public void Pay(String data);

	/**
	 * sdk 要求提交的角色信息
	 */
	public void SubmitExtraData(String type, int dataJson) throws JSONException;

	/**
	 * 提交Loading日志
	 */
	public void SubmitLoadingLog(int startSteamSecond, String loadType);

	/**
	 * 是否支持切换帐号
	 */
	public int IsSupportSwitchLogin();

	/**
	 * 退出游戏
	 */
	public void exit();

	/**
	 * vivo 是否支持限制性退出
	 */
	public int isSupportExit();

	/**
	 * 踢人
	 */
	public void kickOff();

	/**
	 * 显示账户中心
	 */
	public void ShowAccountCenter();

	/**
	 * 获取函数
	 */
	public String GetValue(String key);

	/**
	 * 获取用户id 。
	 */
	public String GetUserId();

	/**
	 * 获取用户昵称。
	 */
	public String GetUserName();

	/**
	 * 设备唯一码，merge_sdk使用
	 */
	public String GetDeviceId();

	/**
	 * 鉴权token，merge_sdk，appstore需要上传
	 */
	public String GetSDKToken();

	/**
	 * merge_sdk需要
	 */
	public String GetIdentifyId();

	/**
	 * SDK 版本号。
	 */
	public String GetSDKVersionCode();

	/**
	 * thinkingdata 支付的角色名
	 */
	public String GetSdkExtension();

	/**
	 * sdk 工程包名 /assets中获取所有的参数
	 */
	public String GetMetaString(String key);

	/**
	 * Get gameid  sdk申请的appid + appkey
	 */
	public int GetGameId();

	/**
	 * Get channelid
	 */
	public int GetChannelId();

	/**
	 * oppo 子渠道
	 */
	public int GetSubChannelID();

	/**
	 * 小米后台子渠道名称
	 */
	public String GetSubChannelSubName();

	/**
	 * These callbacks mirror the Activity methods of the same names and signatures, so an
	 * implementation receives them only if the hosting Activity forwards each one.
	 */
	public void onNewIntent(Intent intent);

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onResume();

	public void onPause();

	public void onStart();

	public void onRestart();

	public void onStop();

	public void onDestroy();
}
