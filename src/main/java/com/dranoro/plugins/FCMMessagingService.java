/*
 * Returns the round launcher mipmap id as the small drawable.
 */
package com.dranoro.plugins;

import android.content.Context;

public class FCMMessagingService  {

    public int getDrawableSmall(Context context) {
        return R.mipmap.ic_launcher_round;
    }
}
