package com.wcl.notchfit.args;

/**
 * Part of the notch library stand-in (see NotchFit): how the activity uses the screen.
 */
public enum NotchScreenType {
    FULL_SCREEN
}
