/*
 * Shows a native Android alert dialog for Unity and reports back to Unity how it was closed. One
 * shared manager holds the activity used to build dialogs, along with the last dialog shown and
 * its id. Each button or cancel callback builds a JSON object with the dialog id and one of
 * "positive", "negative", "neutral" or "cancel". It sends that object to the Unity object
 * "AndroidNativeDialog" through its "ReceiveResponse" method.
 */
package com.ixrivo.hyperlibdialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ixrivo.hyperlibreferral.HyperLibUnityActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperLibDialogManager {


    /**
     * Created lazily by getInstance. The constructor is private, so that call is the only way to
     * get an instance.
     */
    private static HyperLibDialogManager single_instance = null;

    private HyperLibDialogManager() {

    }

    public static HyperLibDialogManager getInstance() {
        if (single_instance == null) {
            single_instance = new HyperLibDialogManager();
        }

        return single_instance;
    }

    /**
     * Activity used both as the dialog's context and as the channel to Unity. The activity's
     * onCreate assigns it, and ShowReviewModal falls back to the activity's static instance while
     * it is still null.
     */
    public HyperLibUnityActivity MainActivity;

    /**
     * Replaced on every ShowReviewModal call. A dialog shown earlier is not dismissed here; it is
     * just no longer referenced.
     */
    public AlertDialog currentDialog;
    public String currentDialogId;


    public void ShowReviewModal(String dialogId, String body, String positiveButton) {
        // Empty strings for the negative and neutral labels leave those buttons off, so this
        // dialog has only the positive button.
        ShowReviewModal(dialogId, body, positiveButton, "", "");
    }

    public void ShowReviewModal(String dialogId, String body, String positiveButton, String negativeButton) {
        ShowReviewModal(dialogId, body, positiveButton, negativeButton, "");
    }

    /**
     * Only an exact empty string omits the neutral or negative button; any other value adds it.
     * Every callback captures the dialogId parameter, so each response names the dialog it came
     * from even after a later call has replaced currentDialogId.
     */
    public void ShowReviewModal(String dialogId, String body, String positiveButton, String negativeButton, String neutralButton) {

        if (MainActivity == null) {
            MainActivity = HyperLibUnityActivity.currentInstance;
        }

        // Creating Alert Dialog Box
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity);
        builder.setMessage(body);
        // Lets the back key or a touch outside close the dialog, which runs the cancel listener
        // below and reports "cancel" instead of a button.
        builder.setCancelable(true);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                JSONObject responseJSON = new JSONObject();
                // If a put fails, the exception is swallowed and the object is still sent with
                // whatever fields were already added.
                try {
                    responseJSON.put("id", dialogId);
                    responseJSON.put("button", "cancel");
                } catch (JSONException e) {

                }
                MainActivity.SendToUnity("AndroidNativeDialog", "ReceiveResponse", responseJSON.toString());
                Log.d("Hyperlib", "Sent response (positive button click) of dialog " + currentDialogId + " to Unity");
                dialog.cancel();
            }
        });

        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject responseJSON = new JSONObject();
                try {
                    responseJSON.put("id", dialogId);
                    responseJSON.put("button", "positive");
                } catch (JSONException e) {

                }
                MainActivity.SendToUnity("AndroidNativeDialog", "ReceiveResponse", responseJSON.toString());
                Log.d("Hyperlib", "Sent response (positive button click) of dialog " + currentDialogId + " to Unity");
                dialog.dismiss();
            }
        });

        if (!"".equals(neutralButton)) {
            builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject responseJSON = new JSONObject();
                    try {
                        responseJSON.put("id", dialogId);
                        responseJSON.put("button", "neutral");
                    } catch (JSONException e) {

                    }
                    MainActivity.SendToUnity("AndroidNativeDialog", "ReceiveResponse", responseJSON.toString());
                    Log.d("Hyperlib", "Sent response (positive button click) of dialog " + currentDialogId + " to Unity");

                    dialog.dismiss();
                }
            });
        }

        if (!"".equals(negativeButton)) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject responseJSON = new JSONObject();
                    try {
                        responseJSON.put("id", dialogId);
                        responseJSON.put("button", "negative");
                    } catch (JSONException e) {

                    }
                    MainActivity.SendToUnity("AndroidNativeDialog", "ReceiveResponse", responseJSON.toString());
                    Log.d("Hyperlib", "Sent response (positive button click) of dialog " + currentDialogId + " to Unity");

                    dialog.dismiss();
                }
            });


        }

        // The dialog and its id are kept in fields so other code can reach the dialog shown last.
        currentDialog = builder.create();
        currentDialogId = dialogId;
        currentDialog.show();
    }
}
