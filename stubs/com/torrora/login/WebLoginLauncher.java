package com.torrora.login;

import android.app.Activity;

/**
 * Stand-in for Play Games sign-in (a third-party service): answers that it is not available.
 */
public class WebLoginLauncher {
    public static void login(Activity activity, LoginResultListener listener) {
        ThirdPartyLoginHelper.answer("17", "Play Games", listener);
    }
}
