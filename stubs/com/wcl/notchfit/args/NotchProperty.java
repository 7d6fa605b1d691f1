package com.wcl.notchfit.args;

/**
 * Part of the notch library stand-in (see NotchFit): the notch found, if any.
 */
public class NotchProperty {
    private final boolean notchEnable;
    private final int notchWidth;
    private final int notchHeight;

    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
    }

    public boolean isNotchEnable() { return notchEnable; }

    public int getNotchWidth() { return notchWidth; }

    public int getNotchHeight() { return notchHeight; }
}
