package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player (the game engine hosting this library): keeps and logs each message
 * sent to a GameObject, as {gameObject, method, argument}.
 */
public final class UnityPlayer {
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
        messages.add(new String[]{gameObject, method, argument});
    }
}
