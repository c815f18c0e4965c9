/*
 * Stand-in for the Unity engine, which hosts this code in the real game: each message sent to the
 * game is written to the Android log under the tag "Unity", so the example and the tests can read
 * what reached the game.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
