/*
 * Unity's main activity, extended so native code can reach it. On creation it registers itself
 * with the dialog and referral singletons and reads the launch deep link. It also forwards string
 * messages to named Unity objects.
 */
package com.ixrivo.hyperlibreferral;

import android.os.Bundle;
import android.util.Log;

import com.ixrivo.hyperlibdialog.HyperLibDialogManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class HyperLibUnityActivity extends UnityPlayerActivity {

    public static HyperLibUnityActivity currentInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;

        HyperLibDialogManager.getInstance().MainActivity = this;

        HyperLibReferral.getInstance().MainActivity = this;
        // Runs after MainActivity is assigned, because FetchDeepLink reads the intent through it.
        HyperLibReferral.getInstance().FetchDeepLink();
        Log.d("Hyperlib", "HyperLib Unity Activity created");
    }

    public void RetriveReferral() {
        HyperLibReferral.getInstance().Connect(this, this.getIntent());
    }

    public void SendToUnity(String gameObject, String onMethod, String data) {
        UnityPlayer.UnitySendMessage(gameObject, onMethod, data);
    }
}
