package com.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for TikTok sign-in (a third-party service). The real SDK starts its own screen, whose
 * result comes back to the login screen's onActivityResult under request code 20240118; it is not
 * available here, so nothing is started.
 */
public class TikTokLoginHelper {
    public static void ZC3(Activity activity) {
        Log.i("TikTokLoginHelper", "TikTok sign-in is not available");
    }
}
