// Stand-in for Unity's engine, which no registry serves: Unity's player activity as a plain
// Activity. It compiles with the plug-in and stays out of its jar; Unity's own class replaces it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
