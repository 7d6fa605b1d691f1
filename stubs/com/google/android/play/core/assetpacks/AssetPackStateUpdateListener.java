package com.google.android.play.core.assetpacks;

/**
 * Part of the Play asset delivery stand-in (see AssetPackManager): told of each state change, on
 * the main thread.
 */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
