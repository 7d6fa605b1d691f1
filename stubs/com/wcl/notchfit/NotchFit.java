package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

/**
 * Stand-in for the notch library (not served): once the window is laid out, reads its display
 * cutout and reports the first cutout's size, or no notch.
 */
public class NotchFit {

    public static void fit(Activity activity, NotchScreenType screenType, OnNotchCallBack callBack) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null || cutout.getBoundingRects().isEmpty()) {
                callBack.onNotchReady(new NotchProperty(false, 0, 0));
            } else {
                Rect rect = cutout.getBoundingRects().get(0);
                callBack.onNotchReady(new NotchProperty(true, rect.width(), rect.height()));
            }
        });
    }
}
