/*
 * Runs the plug-in end to end the way a Unity host would: it registers a Play Store referrer,
 * launches the activity with a deep link, and then calls the referral and dialog entry points as
 * the game's C# side does. It prints each return value, followed by every message that reached
 * Unity.
 */
package com.ixrivo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.PlayStore;
import com.ixrivo.UnityHost;
import com.ixrivo.hyperlibdialog.HyperLibDialogManager;
import com.ixrivo.hyperlibreferral.HyperLibReferral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Unity's part: the host starts HyperLibUnityActivity, then the game's C# side calls the
 * plug-in. Run with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Registers the Play Store package and its referrer service on the application, so the
        // referral call below has a referrer to find.
        PlayStore.install(RuntimeEnvironment.getApplication(), "utm_source=example&utm_campaign=launch");
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("hyperlib://open/level/3"));
        // launch clears both singletons first, so the getInstance calls below return instances
        // created for this activity.
        UnityHost.launch(launch);

        HyperLibReferral referral = HyperLibReferral.getInstance();
        System.out.println("SetAsReadyToSendDeepLink -> \"" + referral.SetAsReadyToSendDeepLink() + "\"");
        System.out.println("SetAsReadyToSendReferral -> \"" + referral.SetAsReadyToSendReferral() + "\"");
        // The first SetAsReadyToSendReferral call returns an empty string. The referrer is only
        // retrieved and sent to Unity after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GetHasRetrieved -> " + referral.GetHasRetrieved());
        System.out.println("GetReferrer -> \"" + referral.GetReferrer() + "\"");

        HyperLibDialogManager dialogs = HyperLibDialogManager.getInstance();
        dialogs.ShowReviewModal("rate", "Enjoying the game?", "Rate", "Later", "Never");
        // currentDialog is read directly to click the positive button. That reports button
        // "positive" for id "rate" once the looper idles.
        dialogs.currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Messages come out in the order they were logged under the "Unity" tag, each as
        // "gameObject.method data".
        for (String message : UnityHost.messages()) {
            System.out.println("to Unity: " + message);
        }
    }
}
