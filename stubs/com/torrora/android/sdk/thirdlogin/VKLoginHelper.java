package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;

/**
 * Stand-in for VK sign-in (a third-party service). The real SDK starts its own screen, whose
 * result comes back to the login screen's onActivityResult under request code 20231211; here that
 * screen answers that VK sign-in is not available.
 */
public class VKLoginHelper {
    public static void ZC3(Activity activity) {
        UnavailableLoginActivity.start(activity, "VK", 20231211);
    }
}
