package com.torrora.login;

import android.app.Activity;

/**
 * Stand-in for TapTap sign-in (a third-party service): answers that it is not available.
 */
public class TapTapLoginHelper {
    public void login(Activity activity, LoginResultListener listener) {
        ThirdPartyLoginHelper.answer("21", "TapTap", listener);
    }
}
