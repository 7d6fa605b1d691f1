package com.unity3d.player;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Unity engine's player (the engine itself is not part of this project): a plain
 * view, and UnitySendMessage prints each message on standard output, one line each.
 */
public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        System.out.flush();
    }
}
