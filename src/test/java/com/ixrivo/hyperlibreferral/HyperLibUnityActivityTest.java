/*
 * Checks how the launch intent's data reaches Unity. SetAsReadyToSendDeepLink returns the
 * launching intent's URI, or an empty string when the intent carries none. When the link is marked
 * as not yet retrieved, the call returns an empty string and sends the link to
 * DeepLinkReceiver.URLOpened instead.
 */
package com.ixrivo.hyperlibreferral;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.ixrivo.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyperLibUnityActivityTest {
    private static final String LINK = "hyperlib://open/level/3";

    @Test
    public void launchDeepLinkIsReturnedToUnity() throws Exception {
        UnityHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(LINK, HyperLibReferral.getInstance().SetAsReadyToSendDeepLink());
    }

    @Test
    public void launchWithoutDataReturnsEmptyLink() throws Exception {
        UnityHost.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("", HyperLibReferral.getInstance().SetAsReadyToSendDeepLink());
    }

    @Test
    public void linkNotReadYetIsSentToUnity() throws Exception {
        UnityHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        // Setting the public flag by hand puts the singleton into the not-yet-retrieved state.
        HyperLibReferral.getInstance().HasRetrievedDeepLink = false;

        assertEquals("", HyperLibReferral.getInstance().SetAsReadyToSendDeepLink());
        // No looper idle is needed before this check, since the message is logged during the call
        // itself.
        assertEquals(List.of("DeepLinkReceiver.URLOpened " + LINK), UnityHost.messages());
    }
}
