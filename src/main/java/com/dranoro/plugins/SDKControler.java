/*
 * Connects the game's script side to a third-party game SDK. One shared controller starts the SDK,
 * runs login, account binding, payment and analytics, and passes each result back to the game as a
 * named message through MainActivity.SendMsgToUnity. InitSDK must run first, because it stores the
 * Activity and Context that every later SDK call receives. The flags init_status and login_status
 * link the two phases: a login asked for before init succeeds is started again from the init
 * callback. Payment and role reports arrive as JSON strings that are parsed into SDK order and
 * role objects.
 */
package com.dranoro.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared controller that holds the host Activity, the SDK handle and cached login and role values.
 * All callers reach the same object through GetInstance, so these fields persist across logins and
 * payments for the life of the process.
 */
public class SDKControler {
    public static final String TAG = "SDKControler";
    /**
     * Set only by InitSDK and null before it runs. Every SDK call below passes this Activity, so
     * calling any of them before InitSDK hands the SDK a null Activity.
     */
    public Activity m_mainActivity;
    public  Context m_mainContext;

    /**
     * Taken once when the field is initialised and fetched again in InitSDK. Both times it comes
     * from the same static getInstance accessor.
     */
    private QuickGameManager sdkInstance = QuickGameManager.getInstance();

    /**
     * Created lazily by GetInstance and never reset, so one controller serves the whole process.
     */
    public static SDKControler _instance;
    //开始时间
    private long startSession = 0;
    private String account_token = "";
    private String account_id = "";
    private String account_name = "";
    private String server_id = "";
    private String server_name = "";
    private String role_id = "";
    private String role_name = "";
    private int roleLevel = 0;
    private int vip = 0;
    /**
     * Written only in onLoginFinished when the state code is 1. A failed or cancelled login leaves
     * the values from the previous successful login in place.
     */
    private String sdk_username = "";
    private String sdk_Uid = "";
    private String sdk_display_uid = "";
    private String sdk_fbUid = "";
    private String sdk_googleUid = "";
    /**
     * Written by onInitFinished with the SDK's result. While it is false, freeLogin tears the SDK
     * down and initialises it again before logging in.
     */
    private boolean init_status = false;
    /**
     * Becomes true the first time freeLogin runs and stays true. After that, LoginIn uses the
     * interactive login, and a successful init starts freeLogin automatically.
     */
    private boolean login_status = false;
    /**
     * These two values are cleared on logout. SetSDKUsedRoleInfo compares the new role against
     * lastSaveRoleId.
     */
    String lastSaveRoleId = "";
    String lastSaveAreaId = "";
    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static SDKControler GetInstance()
    {
        if(_instance == null)
        {
            _instance = new SDKControler();
        }
        return  _instance;

    }

    /**
     * Saves the Activity, the Context and the session start time, then starts the SDK with the
     * product code and a callback for init, login, logout and subscription results. It then
     * registers the bind callback and the Firebase messaging callback. The init result comes later
     * through onInitFinished, not from this call.
     */
    public  void InitSDK(Activity activity, Context context, Bundle savedInstanceState)
    {
        Log.i("SDKControler","SDKController InitSDK()");

        m_mainActivity = activity;
        m_mainContext = context;
        startSession = System.currentTimeMillis();

        // Sent before the SDK init starts, with an empty JSON object after the "initSDK::" prefix.
        // The game therefore sees this message before the initSdkCallBack message that follows the
        // result.
        MainActivity.GetMainActivity().SendMsgToUnity("MSG_SEND_TO_SERVER","initSDK::{}");

        sdkInstance = QuickGameManager.getInstance();
        Log.i(TAG, "sdkInstance.onCreate ------------- m_mainActivity");
        sdkInstance.init(m_mainActivity, m_mainContext.getResources().getString(R.string.product_code),
                new QuickGameManager.SDKCallback() {

                    @Override
                    public void onInitFinished(boolean isSuccess, String msg) {
                        if(null != msg && "" != msg)
                        {
                            LogUtil.e(TAG,msg);
                        }

                        // The flag is stored before freeLogin can run below. This way freeLogin
                        // sees a completed init and does not destroy and start the SDK again.
                        init_status = isSuccess;
                        String devId = sdkInstance.getDeviceId(m_mainActivity);
                        JSONObject json = new JSONObject();
                        LogUtil.d(TAG, "onInitFinished() isSuccess:" + isSuccess);
                        String statusStr = "Fail";
                        if (isSuccess)
                        {
                            LogUtil.d(TAG, "init success login_status:" + login_status);
                            // login_status is true only if freeLogin was already called. That
                            // happens when the game asked to log in while init was still running
                            // or after an earlier init failed.
                            if(login_status)
                            {
                                //初始化成功后登陆
                                freeLogin();
                            }
                            statusStr = "Success";
                            MainActivity.GetMainActivity().SendMsgToUnity("MSG_SDK_INIT","SUCC");
                        }else{
                            // On failure the user sees a long toast asking them to check the
                            // network, and the game gets MSG_SDK_INIT with "FAIL". Nothing here
                            // retries.
                            Toast.makeText(m_mainActivity,"檢測網絡出錯，請嘗試切換網路確保網路通暢，退出客戶端重新登入遊戲", Toast.LENGTH_LONG).show();
                            MainActivity.GetMainActivity().SendMsgToUnity("MSG_SDK_INIT","FAIL");
                        }
                        // Runs for both outcomes. For example, a success with device id "d1" sends
                        // initSdkCallBack::{"sdk_udid":"d1","sdkStatus":"Success"} as
                        // MSG_SEND_TO_SERVER.
                        try {
                            json.put("sdk_udid", devId);
                            json.put("sdkStatus", statusStr);
                            String resultData = "initSdkCallBack::" + json.toString();
                            LogUtil.d(TAG, "init json:" + json.toString());
                            LogUtil.d(TAG, "init param:" + resultData);
                            MainActivity.GetMainActivity().SendMsgToUnity("MSG_SEND_TO_SERVER",resultData);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Handles the login result by its state code. Code 1 caches the user fields
                    // and reports the uid and token to MainActivity. Code 3 sends loginFail and
                    // code 2 sends loginCancel, each with an empty payload. Any other code sends
                    // no message.
                    @Override
                    public void onLoginFinished(QGUserData qgUserData, QGUserHolder userHolder) {

                        LogUtil.d(TAG,"onLoginFinished() statteCode:"+userHolder.getStateCode());
                        LogUtil.d(TAG,"onLoginFinished() QGUserHolder.LOGIN_SUCCESS:1");
                        // 1: success, 3: failed, 2: cancelled
                        if (userHolder.getStateCode() == 1) {
                            sdk_Uid = qgUserData.getUid();
                            sdk_display_uid = qgUserData.getdisplayUid();
                            sdk_username = qgUserData.getUserName();
                            sdk_fbUid = qgUserData.getFBUid();
                            sdk_googleUid = qgUserData.getGoogleUid();

                            String openType = qgUserData.getOpenType();
                            qgUserData.isGuest();
                            // Logs a login analytics event tagged with the open type that the SDK
                            // reported for this login.
                            QuickGameManager.getInstance().getFirebaseManager(m_mainActivity).logLoginEvent(openType);


                            LogUtil.d(TAG, "Uid:" + qgUserData.getUid());
                            LogUtil.d(TAG, ",UserName:" + qgUserData.getUserName());
                            LogUtil.d(TAG, ",displayUid:" + qgUserData.getdisplayUid());
                            // Only whether a token exists is logged. The token value itself goes
                            // only to OnSuccessLogin below.
                            LogUtil.d(TAG, ",Token:" + (qgUserData.getToken() != null ? "<hidden>" : "null"));
                            LogUtil.d(TAG, ",FBUid:" + qgUserData.getFBUid());
                            LogUtil.d(TAG, ",GoogleUid:" + qgUserData.getGoogleUid());
                            LogUtil.d(TAG, ",OpenType:" + qgUserData.getOpenType());
                            LogUtil.d(TAG, ",isGuest:" + qgUserData.isGuest());
                            // The uid is set on MainActivity before OnSuccessLogin receives the
                            // uid and token together.
                            MainActivity.GetMainActivity().SetUserId(qgUserData.getUid());
                            MainActivity.GetMainActivity().OnSuccessLogin(qgUserData.getUid(),qgUserData.getToken());
                        }
                        else if(userHolder.getStateCode() == 3) {
                            MainActivity.GetMainActivity().SendMsgToUnity("loginFail","");
                        }
                        else if(userHolder.getStateCode() == 2) {
                            MainActivity.GetMainActivity().SendMsgToUnity("loginCancel","");
                        }
                        // Runs after every outcome, including failure, cancel and unknown codes,
                        // so the floating view can appear even when no one is logged in.
                        sdkInstance.showFloatView(m_mainActivity);
                    }

                    @Override
                    public void onLogout() {
                        LogUtil.d(TAG,"onLogout()");
                        MainActivity.GetMainActivity().SendMsgToUnity("onSwitchAccount","");
                    }

                    // The subscription result is only logged. Nothing is forwarded to the game.
                    @Override
                    public void onGooglePlaySub(String subProductId,String purchaseToken,
                                                boolean acknowledged,boolean isAutoRenewing){
                        Log.d(TAG,"商品id="+subProductId+"&&sdkOrder="+purchaseToken+"&&是否订阅="+acknowledged+"&&是否确认"+isAutoRenewing);

                    }
                });

        // The userID, success flag and bind info passed to this callback are only logged. The
        // message payload is rebuilt from the SDK's current bind info on the UI thread, using
        // GetBindAccountType.
        sdkInstance.setUserBindCallback(new QuickGameManager.QGUserBindCallback(){
            @Override
            public void onBindInfoChanged(String userID, boolean isBindUnBindSuccess, QGUserBindInfo qgUserBindInfo) {
                Log.e(TAG,"setUserBindCallback() uid:"+userID+",isBindUnBindSuccess:"+isBindUnBindSuccess+",qgUserBindInfo:"+qgUserBindInfo);
                MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String accountName = SDKControler.GetInstance().GetBindAccountType("");
                        MainActivity.GetMainActivity().SendMsgToUnity("MSG_bind",accountName);
                    }
                });
            }

            @Override
            public void onexitUserCenter() {
                Log.e(TAG,"onexitUserCenter()");
            }
        });
        // Push token results are only logged and not forwarded anywhere.
        sdkInstance.setFirbMsgCallback(m_mainContext, new HWFirebaseCallback() {
            @Override
            public void onGetToken(boolean isSuccess, String token) {
                LogUtil.i(TAG, "setFirbMsgCallback() onGetToken() isSuccess:" + isSuccess + ",token:" + token);
            }

            @Override
            public void onNewToken(String token) {
                LogUtil.i(TAG, "setFirbMsgCallback() onNewToken() token:" + token);
            }

            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                // A data-only message has no notification part, so nothing is posted for it.
                if (remoteMessage.getNotification() == null) {
                    return;
                }
                LogUtil.i(TAG, "setFirbMsgCallback() onMessageReceived() body:" + remoteMessage.getNotification().getTitle());
                LogUtil.i(TAG, "setFirbMsgCallback() onMessageReceived() body:" + remoteMessage.getNotification().getBody());
                // An Intent with no action or extras goes with the notification. Any tap behaviour
                // is left to the SDK's sendNotification.
                Intent intent = new Intent();
                sdkInstance.getFirebaseManager(m_mainActivity).sendNotification(m_mainActivity,
                        remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody(),
                        intent);
            }
        });
    }

    /**
     * bindType is only logged. Every bind type opens the same SDK user center, where the user
     * chooses the account to link.
     */
    public void DoBindAccount(String bindType)
    {
        LogUtil.i(TAG,"DoBindAccount() bindType:"+bindType);
        sdkInstance.enterUserCenter(m_mainActivity);
    }

    /**
     * Builds one string of linked account names in a fixed order: Google, Facebook, Twitter,
     * email, VK, Line, Naver, Play. Each name gets a "name" prefix. For example, a Google name "a"
     * and an email name "b" give "nameanameb". Returns "" when the SDK has no bind info or nothing
     * is linked. The argument is only logged.
     */
    public String GetBindAccountType(String bindType)
    {
        LogUtil.i(TAG,"GetBindAccountType() bindType:"+bindType);
        String retVal = "";
        QGUserBindInfo bindInfo = sdkInstance.getUserBindInfo();
        if(null == bindInfo)
        {
            LogUtil.i(TAG,"GetBindAccountType() bindInfo is null");
            return retVal;
        }
        LogUtil.i(TAG,"GetBindAccountType() bindInfo is not null");
        if(bindInfo.isBindGoogle())
        {
            retVal = retVal+"name"+bindInfo.getGoogleAccountName();
        }
        if(bindInfo.isBindFacebook()) {
            retVal = retVal+"name"+bindInfo.getFbAccountName();
        }
        if(bindInfo.isBindTwitter()) {
            retVal = retVal+"name"+bindInfo.getTwitterAccountName();
        }
        if(bindInfo.isBindEmail()) {
            retVal = retVal+"name"+bindInfo.getEmailAccountName();
        }
        if (bindInfo.isBindVk()){
            retVal = retVal+"name"+bindInfo.getVkAccountName();
        }
        if(bindInfo.isBindLine()){
            retVal = retVal+"name"+bindInfo.getLineAccountName();
        }
        if(bindInfo.isBindNaver()){
            retVal = retVal+"name"+bindInfo.getNaverAccountName();
        }
        if(bindInfo.isBindPlay()){
            retVal = retVal+"name"+bindInfo.getPlayAccountName();
        }
        LogUtil.i(TAG,"GetBindAccountType() retVal:"+retVal);
        return retVal;
    }
    /**
     * Before any freeLogin has run, this takes the freeLogin path, which also sets login_status.
     * Every later call opens the SDK's interactive login instead.
     */
    public  void LoginIn()
    {
        if(login_status)
        {
            Log.i("MainActivity","LoginIn() login");
            sdkInstance.login(m_mainActivity);
        }
        else
        {
            Log.i("MainActivity","LoginIn() freeLogin");
            freeLogin();
        }
    }

    /**
     * The flag is set first, so that an init started here will call freeLogin again from
     * onInitFinished if it succeeds. When init has not succeeded, the SDK is destroyed and started
     * again with no saved state. The SDK freeLogin is then called straight away without waiting
     * for that init.
     */
    public  void freeLogin(){
        login_status = true;
        Log.i("MainActivity","freeLogin() init_status:"+init_status);
        if(!init_status)
        {
            sdkInstance.onDestroy(m_mainActivity);
            InitSDK(m_mainActivity,m_mainContext,null);

        }
        Log.i("MainActivity","freeLogin()");
        sdkInstance.freeLogin(m_mainActivity);
    }

    /**
     * The SDK logout runs first, and only then is MainActivity told that logout succeeded.
     * MainActivity is told at once, whatever the SDK logout's outcome.
     */
    public  void switchLogin(){
        Log.i("MainActivity","switchLogin()");
        LoginOut();
        MainActivity.GetMainActivity().OnLogoutSuccess();
    }

    public  void enterUserCenter(){
        Log.i("MainActivity","enterUserCenter()");
        sdkInstance.enterUserCenter(m_mainActivity);
    }
    /**
     * Clears the saved role and area ids so the next role is not matched against the previous
     * account's role.
     */
    public  void LoginOut(){
        Log.i("MainActivity","LoginOut()");
        lastSaveRoleId = "";
        lastSaveAreaId = "";
        sdkInstance.logout(m_mainActivity);
    }

    public void CallFunction(String funcName,String dataCpoy)
    {
    }
    /**
     * Returns fixed values: "age" gives "20" and "auto_login" gives "1". Any other key gives "".
     */
    public String GetValue(String key)
    {
        String returnValue = "";
        switch (key)
        {
            case "age":
                returnValue = "20";
                break;
            case "auto_login":
                returnValue ="1";
                break;
        }
        return returnValue;
    }
    public int GetGameId()
    {
        return 1;
    }
    /**
     * Parses a JSON order from the game and starts an SDK payment. The result comes back as
     * mmaiSuccess, or as mmaiFail for failure and for cancel. Each payload joins its fields with
     * "::".
     */
    public void Mmai(String dataCpoy){
       String price ="";
       String productCode ="";
       String itemName = "";
       String cpOrderId ="";
       String callbackUrl ="";
       String currency ="";
       String roleId ="";
       String roleName = "";
       String serverId ="";
       String serverName = "";
       String level = "";
       String vip = "";

       String orderExtrasParams = "";



        // If a read fails, the game gets mmaiFail with the JSON error and no order is built. An
        // empty or non-numeric price makes Double.valueOf throw NumberFormatException before pay
        // is reached.
        try {
            // Every key read with getString or getInt here is required, and a missing key throws
            // JSONException. itemDes, coin and skuType are read only so their absence fails the
            // order. coin must also be numeric.
            JSONObject jasonObject = new JSONObject(dataCpoy);
            price = jasonObject.getString("price");
            productCode = jasonObject.getString("productCode");
            itemName = jasonObject.getString("itemName");
            jasonObject.getString("itemDes");
            jasonObject.getInt("coin");
            jasonObject.getString("skuType");
            cpOrderId = jasonObject.getString("cpOrderId");
            currency = jasonObject.getString("currency");
            // A missing or JSON-null callbackUrl becomes the literal "default".
            if(jasonObject.isNull("callbackUrl")){
                callbackUrl = "default";//自定义
            }else{
                callbackUrl = jasonObject.getString("callbackUrl");
            }
            roleId = jasonObject.getString("roleId");
            roleName = jasonObject.getString("name");
            level = jasonObject.getString("level");
            serverId = jasonObject.getString("serverId");
            serverName = jasonObject.getString("serverName");

           // Built only after all keys except vip are read. For example, server "s1", role "r9",
           // order "o7" and product "p3" give "|serverID:s1|roleID:r9|cpOrderId:o7|productId:p3".
           // A failure on an earlier key reports an empty extras string.
           orderExtrasParams += "|serverID:" + serverId;
           orderExtrasParams += "|roleID:" + roleId;
           orderExtrasParams += "|cpOrderId:" + cpOrderId;
           orderExtrasParams += "|productId:" + productCode;

            vip = jasonObject.getString("vip");

        } catch (JSONException e) {
            e.printStackTrace();
            // The failure payload starts with "::", then the exception message, "::", and whatever
            // extras were built. For example, a missing vip gives "::<message>::|serverID:s1|...".
            MainActivity.GetMainActivity().SendMsgToUnity("mmaiFail","::"+e.getMessage()+"::"+orderExtrasParams);
            return;
        }


        LogUtil.i(TAG,"ori json data :"+dataCpoy);
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(itemName);
        orderInfo.setProductOrderId(cpOrderId);
        orderInfo.setAmount(Double.valueOf(price));
        orderInfo.setSuggestCurrency(currency);
        orderInfo.setGoodsId(productCode);
        orderInfo.setExtrasParams(orderExtrasParams);
        orderInfo.setCallbackURL(callbackUrl);
        LogUtil.i(TAG, "orderInfo:" + orderInfo.toString());

        QGRoleInfo roleInfo =new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(level);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(vip);

        LogUtil.i(TAG,"roleInfo:"+roleInfo.toString());
        // Final copies are needed because the callback below captures them. A local variable can
        // be captured only if it is effectively final, and these locals are reassigned above.
        String finalProductCode = productCode;
        String finalCurrency = currency;
        String finalPrice = price;
        sdkInstance.pay(m_mainActivity, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {

            @Override
            public void onPaySuccess(String qgOrderID, String cpOrderID, String googlePurchaseToken, String orderExtrasParams) {
                // The game is told first. The purchase event then parses the same price string
                // again as a double.
                MainActivity.GetMainActivity().SendMsgToUnity("mmaiSuccess",qgOrderID+"::"+cpOrderID+"::"+orderExtrasParams);
                sdkInstance.logPurchaseEvent(finalProductCode,finalCurrency,Double.valueOf(finalPrice));
            }

            @Override
            public void onPayFailed(String errorCode, String s1, String errorExtrasParams) {
                LogUtil.i(TAG, "onPayFailed:" + errorExtrasParams);
                MainActivity.GetMainActivity().SendMsgToUnity("mmaiFail",errorCode +"::"+s1 +"::"+errorExtrasParams);
            }

            @Override
            public void onPayCancel(String s, String s1, String canExtrasParams) {
                LogUtil.i(TAG, "onPayCancel:" + canExtrasParams);
                // A cancel uses the same mmaiFail message as a failure, so the game can tell them
                // apart only from the fields in the payload.
                MainActivity.GetMainActivity().SendMsgToUnity("mmaiFail",s +"::"+s1 +"::"+canExtrasParams);
            }
        });

    }

    /**
     * These lifecycle and result methods forward the host Activity's events to the SDK unchanged.
     * The host must call them from the matching Activity callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkInstance.onActivityResult(requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        sdkInstance.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onBackPressed() {
    }

    public void onStart() {
        sdkInstance.onStart(m_mainActivity);
    }
    public void onResume() {
        sdkInstance.onResume(m_mainActivity);
    }
    public void onPause() {
        sdkInstance.onPause(m_mainActivity);
    }
    public void onStop() {

        sdkInstance.onStop(m_mainActivity);
    }
    /**
     * Releases the SDK, and on API level 26 and above also requests garbage collection and ends
     * the process. Below 26 the process keeps running after the SDK cleanup.
     */
    public void onDestroy() {
        sdkInstance.onDestroy(m_mainActivity);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            System.gc();
            System.exit(0);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }


    public void OpenSDKPanel()
    {

    }

    /**
     * Logs an analytics event whose bundle holds exactly one string pair. For example,
     * onSDKevent("vip_up","vip","5") sends vip=5.
     */
    public void onSDKevent(String eventName,String key,String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sdkInstance.logEvent(eventName,bundle);
    }
    /**
     * Stores the server and role passed in, replacing the values cached by SubmitExtraData or an
     * earlier call.
     */
    public void SetSDKUsedRoleInfo(String serverid ,String servername, String roleID,String roleName)
    {
        server_id = serverid;
        server_name = servername;
        role_id = roleID;
        role_name = roleName;
        if(lastSaveRoleId.equalsIgnoreCase(role_id))
        {
            lastSaveAreaId.equalsIgnoreCase(server_id);
        }
    }
    /**
     * Returns the string under srcKey, or defValue when the key is missing or the JSON read fails.
     * The failure is logged and not thrown.
     */
    public static String getStringFromJsonObject(JSONObject jsonUin, String srcKey, String defValue)
    {
        String value = defValue;
        try
        {
            value = jsonUin.getString(srcKey);
        }catch (JSONException e)
        {
            e.printStackTrace();
            LogUtil.e(TAG,"getStringFromJsonObject() key:"+srcKey+",defaultValue:"+defValue);
        }
        return value;
    }

    /**
     * Integer overload with the same name. A missing key, or a value that cannot be read as an
     * int, returns defValue.
     */
    public static int getStringFromJsonObject(JSONObject jsonUin, String srcKey, int defValue)
    {
        int value = defValue;
        try
        {
            value = jsonUin.getInt(srcKey);
        }catch (JSONException e)
        {
            e.printStackTrace();
            LogUtil.e(TAG,"getStringFromJsonObject() key:"+srcKey+",defaultValue:"+defValue);
        }
        return value;
    }

    /**
     * Parses strData first, so malformed JSON throws for every event type. In the role cases the
     * fields are assigned one after another, so a missing key throws midway and leaves the earlier
     * fields already updated before any SDK call is made.
     */
    public void SubmitExtraData(String strData, int extendDataType) throws JSONException {

        LogUtil.i(TAG, "SubmitExtraData() type:" + extendDataType + ",strData:" + strData);
        JSONObject jsonObjData = new JSONObject(strData);
        switch (extendDataType) {
            // Game-login, exit and chat events are only logged. Their JSON just has to parse.
            case GameConst.SDK_EVENT_LOGIN_GAME:{
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_LOGIN_GAME");
                break;
            }
            // Caches the role, pushes it to the SDK with updateRoleInfo(false, ...), and logs a
            // create-role event with the role id and name. Level and vip are sent as decimal
            // strings, for example 12 becomes "12".
            case GameConst.SDK_EVENT_CREATE_ROLE:
            {
                role_id = jsonObjData.getString("roleID");
                role_name = jsonObjData.getString("roleName");
                roleLevel = jsonObjData.getInt("roleLevel");
                server_id = jsonObjData.getString("serverID");
                server_name = jsonObjData.getString("serverName");
                vip = jsonObjData.getInt("vip");
                QGRoleInfo updateRoleInfo = new QGRoleInfo();
                updateRoleInfo.setRoleId(role_id);
                updateRoleInfo.setRoleName(role_name);
                updateRoleInfo.setRoleLevel(roleLevel + "");
                updateRoleInfo.setServerId(server_id);
                updateRoleInfo.setServerName(server_name);
                updateRoleInfo.setVipLevel(vip + "");
                sdkInstance.updateRoleInfo(false, updateRoleInfo);
                sdkInstance.logCreateRoleEvent(role_id,role_name);
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_CREATE_ROLE");
                break;
            }
            // Same role update as create-role but with no event. The log label reads
            // SDK_EVENT_SELECT_ROLE.
            case GameConst.SDK_EVENT_ENTER_GAME:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_SELECT_ROLE");
                role_id = jsonObjData.getString("roleID");
                role_name = jsonObjData.getString("roleName");
                roleLevel = jsonObjData.getInt("roleLevel");
                server_id = jsonObjData.getString("serverID");
                server_name = jsonObjData.getString("serverName");
                vip = jsonObjData.getInt("vip");
                QGRoleInfo updateRoleInfo = new QGRoleInfo();
                updateRoleInfo.setRoleId(role_id);
                updateRoleInfo.setRoleName(role_name);
                updateRoleInfo.setRoleLevel(roleLevel + "");
                updateRoleInfo.setServerId(server_id);
                updateRoleInfo.setServerName(server_name);
                updateRoleInfo.setVipLevel(vip + "");
                sdkInstance.updateRoleInfo(false, updateRoleInfo);
                break;
            }
            // Uses submitRoleInfo instead of updateRoleInfo. It then logs a level event keyed by
            // role id and name, for example "r9_Hero" at level 12.
            case GameConst.SDK_EVENT_LEVEL_CHANGE:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_LEVEL_CHANGE");
                role_id = jsonObjData.getString("roleID");
                role_name = jsonObjData.getString("roleName");
                roleLevel = jsonObjData.getInt("roleLevel");
                server_id = jsonObjData.getString("serverID");
                server_name = jsonObjData.getString("serverName");
                vip = jsonObjData.getInt("vip");
                QGRoleInfo updateRoleInfo = new QGRoleInfo();
                updateRoleInfo.setRoleId(role_id);
                updateRoleInfo.setRoleName(role_name);
                updateRoleInfo.setRoleLevel(roleLevel + "");
                updateRoleInfo.setServerId(server_id);
                updateRoleInfo.setServerName(server_name);
                updateRoleInfo.setVipLevel(vip + "");
                sdkInstance.submitRoleInfo(role_id, updateRoleInfo);
                QuickGameManager.getInstance().getFirebaseManager(m_mainActivity).logLevelEvent(
                        role_id + "_" + role_name,
                        roleLevel);
                break;
            }
            case GameConst.SDK_EVENT_EXIT_GAME:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_EXIT_GAME");
                break;
            }
            // Reports the vip value twice: once as a generic "vip_up" event with the vip as a
            // string, and once as a level event named "vip_up" with the vip as a number.
            case GameConst.SDK_EVENT_VIP_CHANGE:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_VIP_CHANGE");
                role_id = jsonObjData.getString("roleID");
                role_name = jsonObjData.getString("roleName");
                roleLevel = jsonObjData.getInt("roleLevel");
                server_id = jsonObjData.getString("serverID");
                server_name = jsonObjData.getString("serverName");
                vip = jsonObjData.getInt("vip");
                QGRoleInfo updateRoleInfo = new QGRoleInfo();
                updateRoleInfo.setRoleId(role_id);
                updateRoleInfo.setRoleName(role_name);
                updateRoleInfo.setRoleLevel(roleLevel + "");
                updateRoleInfo.setServerId(server_id);
                updateRoleInfo.setServerName(server_name);
                updateRoleInfo.setVipLevel(vip + "");
                sdkInstance.submitRoleInfo(role_id, updateRoleInfo);
                onSDKevent("vip_up","vip",String.valueOf(vip));
                QuickGameManager.getInstance().getFirebaseManager(m_mainActivity).logLevelEvent(
                        "vip_up",
                        vip);
                break;
            }
            case GameConst.SDK_EVENT_SEND_CHAT_MSG:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_SEND_CHAT_MSG");
                break;
            }
            // Sends a purchase event whose revenue is the "coin" string, then a second purchase
            // log with that value parsed as a double. If coin is not numeric, Double.valueOf
            // throws NumberFormatException after the first event has already been sent. payType is
            // read only so its absence throws.
            case GameConst.SDK_EVENT_BUY_CALLBACK_SUCCESS_MSG:
            {
                LogUtil.i(TAG, "SubmitExtraData() SDK_EVENT_BUY_CALLBACK_SUCCESS_MSG");
                Map<String,Object> afValues = new HashMap<>();
                String cpOrderID = jsonObjData.getString("cpOrderId");
                String price = jsonObjData.getString("coin");
                String itemName = jsonObjData.getString("itemName");
                String gameProductId = jsonObjData.getString("itemId");
                String currency = jsonObjData.getString("currency");
                jsonObjData.getInt("payType");
                afValues.put("af_order_id", cpOrderID);    //订单流水号
                afValues.put("af_revenue", price);    //以数字表示的销售价格
                afValues.put("af_content_type", itemName);    //产品类别
                afValues.put("af_content_id", gameProductId);//产品 ID 或 SKU
                afValues.put("af_currency", currency);     //价格的货币
                QuickGameManager.getInstance().appsFlyerEvent("af_purchase", afValues);

                sdkInstance.logFbPurchase(Double.valueOf(price),currency,null);
                break;
            }
            // Unknown event types are ignored once the JSON has parsed.
            default:
                break;
        }
    }
}
