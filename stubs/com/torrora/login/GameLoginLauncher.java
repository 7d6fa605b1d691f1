package com.torrora.login;

import android.app.Activity;

/**
 * Stand-in for QooApp sign-in (a third-party service): answers that it is not available.
 */
public class GameLoginLauncher {
    public static void login(Activity activity, LoginResultListener listener) {
        ThirdPartyLoginHelper.answer("24", "QooApp", listener);
    }
}
