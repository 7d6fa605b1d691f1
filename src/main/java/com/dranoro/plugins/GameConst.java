/*
 * Holds shared string message names and integer event codes as compile-time constants. Code that
 * matches on them compares by value, so changing a value changes what is matched, while renaming a
 * constant does not.
 */
package com.dranoro.plugins;

public class GameConst {
	/**
	 * Result and account message names. Values need not equal their constant names:
	 * MSG_SWITCH_ACCOUNT and MSG_SDK_EXIT hold values that begin with "on".
	 */
	public static final String MSG_LOGIN_SUCCESS = "loginSuccess";
	public static final String MSG_LOGIN_OUT = "loginOut";
	public static final String MSG_LOGIN_FAIL = "loginFail";
	public static final String MSG_LOGIN_CANCEL = "loginCancel";
	public static final String MSG_MMAI_SUCCESS = "mmaiSuccess";
	public static final String MSG_MMAI_FAIL = "mmaiFail";
	public static final String MSG_MMAI_CANCEL = "mmaiCancel";
	public static final String MSG_SWITCH_ACCOUNT = "onSwitchAccount";
	public static final String MSG_SDK_EXIT = "onSdkExit";
	public static final String MSG_split = "MSG_split";
	public static final String MSG_update = "MSG_update";
	public static final String MSG_bind = "MSG_bind";
	/**
	 * This value has no MSG_ prefix, unlike the constants around it, so any text matched against
	 * it must use the bare string.
	 */
	public static final String MSG_assetpack = "assetpack";
	public static final String MSG_split_unpack = "MSG_split_unpack";
	public static final String MSG_update_unpack = "MSG_update_unpack";
	public static final String MSG_preload = "MSG_preload";

	public static final String MSG_TO_LUA = "msgtolua";
	public static final String MSG_AD_CALLBACK = "ADCallBack";
	public static final String MSG_SDK = "MSG_SDK";
	public static final String MSG_COMMON = "msg_common";
	public static final String MSG_SDK_INIT = "MSG_SDK_INIT";
	public static final String MSG_SEND_TO_SERVER = "MSG_SEND_TO_SERVER";

	/**
	 * Status tokens: start and end are lowercase while SUCC and FAIL are uppercase, so a
	 * case-sensitive comparison must use the exact spelling.
	 */
	public static final String MSG_KEY_START = "start";
	public static final String MSG_KEY_END = "end";
	public static final String MSG_KEY_SUCC = "SUCC";
	public static final String MSG_KEY_FAIL = "FAIL";

	/**
	 * Separator of two colons, kept as a String rather than a char because it is two characters
	 * long.
	 */
	public static final String MSG_GAP = "::";

	/**
	 * Event codes are grouped by range: 1 to 11 with 6 left unassigned, 20 on its own, and 30 to
	 * 32 for the purchase steps. A new code must not reuse a taken number.
	 */
	public static final int SDK_EVENT_LOGIN_GAME = 1;// 登录完成，允许选择服务器
	public static final int SDK_EVENT_CREATE_ROLE = 2;// 创建角色成功
	public static final int SDK_EVENT_ENTER_GAME = 3;// 进入游戏
	public static final int SDK_EVENT_LEVEL_CHANGE = 4;// 等级提升 cp
	public static final int SDK_EVENT_EXIT_GAME = 5;// 退出游戏
	public static final int SDK_EVENT_DOWNLOAD_SPLIT_END = 7;// SplitInstall下载完成
	public static final int SDK_EVENT_VIP_CHANGE = 8;// vip等级变化 cp
	public static final int SDK_EVENT_SEND_CHAT_MSG = 9;// 发送聊天信息 cp
	public static final int SDK_EVENT_COMPLETE_TUTORIAL_SUCCESS_MSG = 10;// 完成引导步骤 cp
	public static final int SDK_EVENT_UNLOCKED_ACHIEVEMENTE = 11;// 解锁成就功能 cp

	public static final int SDK_EVENT_HOT_UPDATE_MSG = 20;// 热更新
	public static final int SDK_EVENT_BUY_BEGIN_MSG = 30;// 开始点击购买
	public static final int SDK_EVENT_BUY_SUCCESS_MSG = 31;// 购买购买成功
	public static final int SDK_EVENT_BUY_CALLBACK_SUCCESS_MSG = 32;// 购买成功回调cp服务器

	public static final String initSdkCallBack = "initSdkCallBack";
	public static final String initSDK = "initSDK";

	public static final String electricityChangeStrength = "electricityChangeStrength";
	public static final String wifiChangeStrength = "wifiChangeStrength";
	public static final String updateLocation = "updateLocation";

	public static final String photoResult = "photoResult";
}
