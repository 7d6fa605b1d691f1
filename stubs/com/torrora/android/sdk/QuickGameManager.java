package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.login.LoginConfigManager;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in and billing SDK (its servers are not part of this project). There is
 * no account server: the login screen's guest, email and provider sign-ins are accepted as they
 * come and the session is remembered on this device; billing is not available, so every payment
 * answers unpaid; analytics calls are logged; a push message that reaches it goes to the game.
 */
public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final String PREFS = "qg_sdk";
    private static QuickGameManager instance;

    private final Config config = new Config();
    private final HWFirebaseManager firebaseManager = new HWFirebaseManager();
    private Context context;
    private SDKCallback sdkCallback;
    private QGUserBindCallback userBindCallback;
    private HWFirebaseCallback firebaseCallback;

    public static QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        Log.i(TAG, "init " + productCode);
        context = activity.getApplicationContext();
        sdkCallback = callback;
        String[] loginTypes = activity.getResources().getStringArray(R.array.qg_login_types);
        LoginConfigManager.INSTANCE.setInitData(new InitData(Arrays.asList(loginTypes)));
        callback.onInitFinished(true, "");
    }

    public Config getConfig() {
        return config;
    }

    public String getDeviceId(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    // ---- sign-in

    /** Signs the remembered session in at once; without one, opens the login screen. */
    public void freeLogin(Activity activity) {
        QGUserData session = session();
        if (session == null) {
            openLoginScreen(activity, HWLoginActivity.PAGE_LOGIN);
        } else {
            sdkCallback.onLoginFinished(session, new QGUserHolder(1));
        }
    }

    /** Opens the switch-account screen. */
    public void login(Activity activity) {
        openLoginScreen(activity, HWLoginActivity.PAGE_SWITCH);
    }

    /** The login screen's accepted sign-in: a guest (open type 1), an email (13) or a provider. */
    public void signIn(Activity activity, String openType, String account) {
        String uid = String.valueOf(((openType + ":" + account).hashCode() & 0x7fffffff) % 999999999 + 1);
        String userName = "1".equals(openType) ? "guest" + uid : account;
        prefs().edit().putString("uid", uid).putString("user_name", userName)
                .putString("token", UUID.randomUUID().toString())
                .putString("open_type", openType).putString("account", account).apply();
        Log.i(TAG, "signIn " + openType + " uid " + uid);
        sdkCallback.onLoginFinished(session(), new QGUserHolder(1));
        if (userBindCallback != null) {
            userBindCallback.onBindInfoChanged(uid, true, getUserBindInfo());
        }
    }

    /** The login screen's other outcomes: 2 cancelled, 3 failed. */
    public void loginFinished(int stateCode) {
        sdkCallback.onLoginFinished(null, new QGUserHolder(stateCode));
    }

    public void logout(Activity activity) {
        prefs().edit().clear().apply();
        sdkCallback.onLogout();
    }

    private void openLoginScreen(Activity activity, int page) {
        activity.startActivity(new Intent(activity, HWLoginActivity.class).putExtra(HWLoginActivity.EXTRA_PAGE, page));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS + "_session", Context.MODE_PRIVATE);
    }

    private QGUserData session() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        return new QGUserData(uid, prefs.getString("user_name", ""), prefs.getString("token", ""),
                prefs.getString("open_type", ""), prefs.getString("account", ""));
    }

    // ---- user centre and bindings

    public void setUserBindCallback(QGUserBindCallback callback) {
        userBindCallback = callback;
    }

    public QGUserBindInfo getUserBindInfo() {
        QGUserData session = session();
        return session == null ? null : new QGUserBindInfo(session.getOpenType(), prefs().getString("account", ""));
    }

    public void enterUserCenter(Activity activity) {
        openLoginScreen(activity, HWLoginActivity.PAGE_USER_CENTER);
    }

    public void exitUserCenter() {
        if (userBindCallback != null) {
            userBindCallback.onexitUserCenter();
        }
    }

    /** Deletes the signed-in account; false when nobody is signed in. */
    public boolean deleteAccount() {
        QGUserData session = session();
        if (session == null) {
            return false;
        }
        prefs().edit().clear().apply();
        if (userBindCallback != null) {
            userBindCallback.onBindInfoChanged(session.getUid(), true, null);
        }
        return true;
    }

    // ---- payment: billing is not available here

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        callback.onPayFailed("-1", "billing is not available", orderInfo.getExtrasParams());
    }

    // ---- role data and events: logged, no server here

    public void updateRoleInfo(boolean isCreateRole, QGRoleInfo roleInfo) {
        Log.i(TAG, "updateRoleInfo " + isCreateRole + " " + roleInfo);
    }

    public void submitRoleInfo(String roleId, QGRoleInfo roleInfo) {
        Log.i(TAG, "submitRoleInfo " + roleId + " " + roleInfo);
    }

    public void logCreateRoleEvent(String roleId, String roleName) {
        Log.i(TAG, "logCreateRoleEvent " + roleId + " " + roleName);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void appsFlyerEvent(String name, Map<String, Object> values) {
        Log.i(TAG, "appsFlyerEvent " + name + " " + values);
    }

    public void logFbPurchase(double amount, String currency, Bundle params) {
        Log.i(TAG, "logFbPurchase " + amount + " " + currency);
    }

    public void logPurchaseEvent(String productId, String currency, double price) {
        Log.i(TAG, "logPurchaseEvent " + productId + " " + currency + " " + price);
    }

    public HWFirebaseManager getFirebaseManager(Activity activity) {
        return firebaseManager;
    }

    /** Keeps the game's push-message callback; each message that reaches the SDK goes to it. */
    public void setFirbMsgCallback(Context context, HWFirebaseCallback callback) {
        Log.i(TAG, "setFirbMsgCallback");
        firebaseCallback = callback;
    }

    /** A push message reached the SDK, as its messaging service receives one on a device. */
    public void onMessageReceived(RemoteMessage message) {
        if (firebaseCallback != null) {
            firebaseCallback.onMessageReceived(message);
        }
    }

    public void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    // ---- lifecycle, handed on by the game

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }

    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }

    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }

    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }

    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

    /** The product's settings for the login screens: the terms row shown, the small Facebook icon. */
    public static class Config {
        public boolean showLoginServicesAndPrivacyPolicy() { return true; }

        public boolean showFacebookLargeBtn() { return false; }
    }

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess, String message);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String subProductId, String purchaseToken, boolean acknowledged, boolean isAutoRenewing);
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String userID, boolean isBindUnBindSuccess, QGUserBindInfo qgUserBindInfo);

        void onexitUserCenter();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String qgOrderID, String cpOrderID, String googlePurchaseToken, String orderExtrasParams);

        void onPayFailed(String errorCode, String message, String errorExtrasParams);

        void onPayCancel(String errorCode, String message, String cancelExtrasParams);
    }
}
