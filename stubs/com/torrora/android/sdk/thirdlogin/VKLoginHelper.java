package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for VK sign-in (a third-party service). The real SDK starts its own screen, whose
 * result comes back to the login screen's onActivityResult under request code 20231211; it is not
 * available here, so nothing is started.
 */
public class VKLoginHelper {
    public static void ZC3(Activity activity) {
        Log.i("VKLoginHelper", "VK sign-in is not available");
    }
}
