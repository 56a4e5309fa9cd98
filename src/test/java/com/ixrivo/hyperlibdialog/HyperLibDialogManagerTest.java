/*
 * Checks how the dialog manager reports review-modal outcomes to Unity: a button click, a cancel,
 * and which buttons appear for the labels given. Each test clicks or cancels through the exposed
 * currentDialog and idles the main looper so pending work runs. It then compares the captured
 * Unity messages with the exact strings built by response().
 */
package com.ixrivo.hyperlibdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixrivo.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyperLibDialogManagerTest {
    private HyperLibDialogManager dialogs;

    /**
     * Runs before each test. UnityHost.launch resets the singletons, so getInstance here returns a
     * fresh manager tied to this test's activity.
     */
    @Before
    public void launch() throws Exception {
        UnityHost.launch(new Intent(Intent.ACTION_MAIN));
        dialogs = HyperLibDialogManager.getInstance();
    }

    /**
     * Builds the exact message for one outcome. For example, response("d0", "positive") gives
     * AndroidNativeDialog.ReceiveResponse {"id":"d0","button":"positive"}.
     */
    private static String response(String id, String button) {
        return "AndroidNativeDialog.ReceiveResponse {\"id\":\"" + id + "\",\"button\":\"" + button + "\"}";
    }

    @Test
    public void eachButtonReportsItsNameOnce() {
        // names[i] pairs with buttons[i], so the positive, negative and neutral buttons must
        // report those names.
        String[] names = {"positive", "negative", "neutral"};
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            // Each round opens a new modal with its own id, so every message can be tied to one
            // click. The list must match exactly: one message per click, in click order.
            dialogs.ShowReviewModal("d" + i, "Enjoying the game?", "Rate", "Later", "Never");
            dialogs.currentDialog.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            expected.add(response("d" + i, names[i]));
        }
        assertEquals(expected, UnityHost.messages());
    }

    @Test
    public void emptyLabelsLeaveButtonsOut() {
        // Only a positive label is passed, so the negative and neutral buttons must be left out.
        dialogs.ShowReviewModal("d1", "Thanks!", "OK");
        assertEquals(View.VISIBLE, dialogs.currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialogs.currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialogs.currentDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // Android hides a button with an empty label itself; one left out also has no handler.
        dialogs.currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialogs.currentDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the hidden buttons must send nothing.
        assertEquals(List.of(), UnityHost.messages());
    }

    @Test
    public void cancellingReportsCancel() {
        // Cancelling instead of clicking reports the same id with the button name "cancel".
        dialogs.ShowReviewModal("d1", "Enjoying the game?", "Rate", "Later");
        dialogs.currentDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(response("d1", "cancel")), UnityHost.messages());
    }
}
