package com.dranoro.plugins;

/**
 * Handed in by the game (a Unity AndroidJavaProxy) to receive the result of a request.
 */
public interface PluginCallback {
    void onResult(boolean success);
}
