package com.torrora.login;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for a social sign-in provider's SDK (third-party services, not part of this project):
 * the provider is not available here, so every login answers onError through the listener.
 */
abstract class ThirdPartyLoginHelper {
    private final String openType;
    private final String provider;
    private LoginResultListener listener;

    ThirdPartyLoginHelper(String openType, String provider) {
        this.openType = openType;
        this.provider = provider;
    }

    public void setup(Activity activity, LoginResultListener listener) {
        this.listener = listener;
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        answer(openType, provider, listener);
    }

    /** The provider started no activity, so no result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static void answer(String openType, String provider, LoginResultListener listener) {
        listener.onError(openType, provider + " sign-in is not available");
    }
}
