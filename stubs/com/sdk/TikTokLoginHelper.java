package com.sdk;

import android.app.Activity;

import com.torrora.android.sdk.thirdlogin.UnavailableLoginActivity;

/**
 * Stand-in for TikTok sign-in (a third-party service). The real SDK starts its own screen, whose
 * result comes back to the login screen's onActivityResult under request code 20240118; here that
 * screen answers that TikTok sign-in is not available.
 */
public class TikTokLoginHelper {
    public static void ZC3(Activity activity) {
        UnavailableLoginActivity.start(activity, "TikTok", 20240118);
    }
}
