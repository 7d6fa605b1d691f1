/*
 * Thin wrappers over android.util.Log in which d, i and w all write at info level and only e
 * writes at error level.
 */
package com.dranoro.plugins;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String info){
        Log.i(tag,info);
    }

    public static void i(String tag, String info){
        Log.i(tag,info);
    }

    public static void e(String tag, String info){
        Log.e(tag,info);
    }

    public static void w(String tag, String info){
        Log.i(tag,info);
    }
}
