package com.google.android.play.core.assetpacks;

/**
 * Part of the Play asset delivery stand-in (see AssetPackManager): where an installed pack's
 * assets are.
 */
public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
