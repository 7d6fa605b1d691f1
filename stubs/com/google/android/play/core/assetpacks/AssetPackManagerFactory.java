package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Part of the Play asset delivery stand-in (see AssetPackManager): one manager for the running app.
 */
public class AssetPackManagerFactory {
    private static AssetPackManager instance;

    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AssetPackManager(app);
        }
        return instance;
    }
}
