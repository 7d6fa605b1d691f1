package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in screen of a provider whose SDK answers through onActivityResult (VK,
 * TikTok; third-party services): the provider is not available here, so the screen finishes at
 * once with an error result that names it.
 */
public class UnavailableLoginActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";

    /** Starts the screen for the calling activity, which reads its result under requestCode. */
    public static void start(Activity activity, String provider, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UnavailableLoginActivity.class)
                .putExtra(EXTRA_PROVIDER, provider), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_FIRST_USER, new Intent()
                .putExtra("error", getIntent().getStringExtra(EXTRA_PROVIDER) + " sign-in is not available"));
        finish();
    }
}
