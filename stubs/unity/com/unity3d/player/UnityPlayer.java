// Stand-in for Unity's engine, which no registry serves: UnitySendMessage writes what would reach
// the game to the Android log under the tag "Unity", as "gameObject.method data". It compiles with
// the plug-in and stays out of its jar; Unity's own class replaces it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
