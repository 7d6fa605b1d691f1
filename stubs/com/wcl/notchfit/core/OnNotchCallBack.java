package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

/**
 * Part of the notch library stand-in (see NotchFit).
 */
public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
