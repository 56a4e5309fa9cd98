/*
 * Checks the referral flow against a registered Play Store referrer service. The first
 * SetAsReadyToSendReferral call returns an empty string, and once the main looper runs it sends
 * the referrer to ReferralFetcher.ReceiveReferrer; later calls return the stored referrer. Without
 * the store nothing is sent and GetHasRetrieved stays false, yet a later call after the store
 * appears still succeeds. The referral singleton also shows a review modal that reports its
 * buttons in the same JSON form.
 */
package com.ixrivo.hyperlibreferral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.PlayStore;
import com.ixrivo.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyperLibReferralTest {
    /**
     * Must reach Unity and come back from the getter exactly as the service gives it.
     */
    private static final String REFERRER = "utm_source=store&utm_campaign=spring";

    @Test
    public void referrerFromPlayStoreIsSentThenReturned() throws Exception {
        HyperLibUnityActivity activity = UnityHost.launch(new Intent(Intent.ACTION_MAIN));
        PlayStore.install(activity, REFERRER);
        HyperLibReferral referral = HyperLibReferral.getInstance();

        // Empty on the first call, because the referrer only arrives after idling.
        assertEquals("", referral.SetAsReadyToSendReferral());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ReferralFetcher.ReceiveReferrer " + REFERRER), UnityHost.messages());
        assertTrue(referral.GetHasRetrieved());
        // Once retrieved, the same call returns the referrer directly instead of an empty string.
        assertEquals(REFERRER, referral.SetAsReadyToSendReferral());
    }

    @Test
    public void withoutPlayStoreNothingIsSentAndRetryStaysOpen() throws Exception {
        HyperLibUnityActivity activity = UnityHost.launch(new Intent(Intent.ACTION_MAIN));
        HyperLibReferral referral = HyperLibReferral.getInstance();

        // With no store registered, idling still sends nothing and the retrieved flag stays false.
        assertEquals("", referral.SetAsReadyToSendReferral());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), UnityHost.messages());
        assertFalse(referral.GetHasRetrieved());

        // Registering the store afterwards lets a second call succeed, so a failed first lookup
        // does not block a retry.
        PlayStore.install(activity, REFERRER);
        assertEquals("", referral.SetAsReadyToSendReferral());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ReferralFetcher.ReceiveReferrer " + REFERRER), UnityHost.messages());
    }

    @Test
    public void reviewModalButtonReportsItsNameOnce() throws Exception {
        UnityHost.launch(new Intent(Intent.ACTION_MAIN));
        HyperLibReferral referral = HyperLibReferral.getInstance();

        referral.ShowReviewModal("r1", "Enjoying the game?", "Rate", "Later", "Never");
        // The neutral button carries the third label, "Never", and must report "neutral" once.
        referral.currentDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("AndroidNativeDialog.ReceiveResponse {\"id\":\"r1\",\"button\":\"neutral\"}"),
                UnityHost.messages());
    }
}
