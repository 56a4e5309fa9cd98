/*
 * Gets the Play install referrer and the launch deep link for a Unity game and hands each to
 * Unity, either as a return value or as a later message. Unity calls SetAsReadyToSendReferral or
 * SetAsReadyToSendDeepLink. If the value was already fetched it is returned at once; otherwise a
 * fetch starts, "" is returned, and the result is pushed later through the activity's SendToUnity.
 * Referrer fetching runs from Connect through the connection callback into FetchReferrer, and
 * HasRetrieved makes later fetches skip once one has run. The single shared instance also carries
 * a copy of the native dialog code that reports button choices to Unity.
 */
package com.ixrivo.hyperlibreferral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperLibReferral {
    private static HyperLibReferral single_instance = null;

    private HyperLibReferral() {

    }

    public static HyperLibReferral getInstance() {
        if (single_instance == null) {
            single_instance = new HyperLibReferral();
        }

        return single_instance;
    }

    /**
     * Built anew on every Connect call and closed by FetchReferrer once the referrer has been
     * read.
     */
    private InstallReferrerClient _referrerClient;

    /**
     * Set true after a read attempt on a connected client, whether or not the read succeeded. The
     * two connection errors leave it false, so a later Connect can try again.
     */
    public boolean HasRetrieved = false;
    public boolean HasRetrievedDeepLink = false;
    public String Referrer = "";
    public String DeepLink = "";
    /**
     * Set when Unity asked for the referrer before it was available, so that FetchReferrer's call
     * to SendReferral pushes the value instead of dropping it.
     */
    public boolean IsReadyToSend = false;
    /**
     * Same role for the deep link: FetchDeepLink sends the link only when this is already set.
     */
    public boolean IsReadyToSendDeepLink = false;
    public HyperLibUnityActivity MainActivity;

    public void Connect(Context cont, Intent intent) {
        Log.d("Hyperlib", "Will try to connect");

        _referrerClient = InstallReferrerClient.newBuilder(cont).build();
        // Setup finishes asynchronously and its outcome arrives in onInstallReferrerSetupFinished.
        // Response codes other than the three handled fall through the switch and leave the state
        // unchanged.
        _referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.d("Hyperlib", "Has connected");

                        // Connection established
                        getInstance().FetchReferrer();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        Log.d("Hyperlib", "Recevied an error of feature not supported");
                        getInstance().HasRetrieved = false;
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        Log.d("Hyperlib", "Recevied an error of service unavailable");
                        getInstance().HasRetrieved = false;
                        break;
                }
            }

            // Left empty, so a dropped connection changes no state here.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }

        });
    }


    /**
     * Reads the referrer only if it has not been retrieved yet; the private constructor makes
     * getInstance() the same object as this. If the read throws, Referrer becomes "" and
     * SendReferral still runs, so Unity waiting on a push still gets a message, just an empty one.
     */
    public void FetchReferrer() {
        if (!getInstance().HasRetrieved) {

            try {
                ReferrerDetails response = getInstance()._referrerClient.getInstallReferrer();
                getInstance().Referrer = response.getInstallReferrer();
                SendReferral();
            } catch (Exception e) {
                Log.d("Hyperlib", "Error while fetching referrer: " + e.getMessage());
                getInstance().Referrer = "";
                SendReferral();
            }

            // The connection is closed after one read. HasRetrieved is set even after a failed
            // read, so later calls skip the fetch.
            getInstance()._referrerClient.endConnection();
            getInstance().HasRetrieved = true;
        }
    }

    /**
     * Reads the URI of the intent that started the activity, and the activity calls this from
     * onCreate. Once HasRetrievedDeepLink is set, later calls do nothing. When the intent has no
     * data, DeepLink stays "" but is still marked retrieved, so Unity later gets "" instead of a
     * link.
     */
    public void FetchDeepLink() {
        if (!getInstance().HasRetrievedDeepLink) {
            Intent intent = MainActivity.getIntent();
            Uri data = intent.getData();
            DeepLink = "";
            if (data != null) {
                DeepLink = data.toString();
                Log.d("Hyperlib", "Received deeplink url: " + DeepLink);
                // The link is pushed only if Unity has already asked for it; otherwise it is kept
                // for SetAsReadyToSendDeepLink to return.
                if (IsReadyToSendDeepLink) {
                    MainActivity.SendToUnity("DeepLinkReceiver", "URLOpened", DeepLink);
                }
            }
            getInstance().HasRetrievedDeepLink = true;
        }
    }


    public String GetReferrer() {
        return getInstance().Referrer;
    }

    public boolean GetHasRetrieved() {
        return getInstance().HasRetrieved;
    }

    /**
     * Does nothing unless Unity has asked for the referrer. The message goes to the Unity object
     * "ReferralFetcher", method "ReceiveReferrer".
     */
    public void SendReferral() {
        if (IsReadyToSend) {
            MainActivity.SendToUnity("ReferralFetcher", "ReceiveReferrer", GetReferrer());
            Log.d("Hyperlib", "Sent referral url to Unity");
        }
    }

    /**
     * Example: a first call before any fetch sets IsReadyToSend, starts a connection through the
     * activity and returns "". When the connection succeeds, FetchReferrer pushes the referrer,
     * and the flag stays set. A later call finds HasRetrieved true, clears the flag and returns
     * the referrer directly.
     */
    public String SetAsReadyToSendReferral() {
        IsReadyToSend = true;
        if (HasRetrieved) {
            IsReadyToSend = false;
            Log.d("Hyperlib", "Unity asked for referral so I gave it to it.");

            return GetReferrer();
        } else {
            MainActivity.RetriveReferral();
            return "";
        }
    }

    /**
     * Works like SetAsReadyToSendReferral, but the fetch is synchronous. FetchDeepLink sees the
     * flag just set and, if the intent carries a URI, pushes it to "DeepLinkReceiver" "URLOpened".
     * The call still returns "".
     */
    public String SetAsReadyToSendDeepLink() {
        IsReadyToSendDeepLink = true;
        if (HasRetrievedDeepLink) {
            IsReadyToSendDeepLink = false;
            Log.d("Hyperlib", "Unity asked for deeplink so I gave it to it.");

            return DeepLink;
        } else {
            FetchDeepLink();
            return "";
        }
    }


    /**
     * Same role as the matching fields in the dialog manager: replaced on each ShowReviewModal
     * call.
     */
    public AlertDialog currentDialog;
    public String currentDialogId;


    public void ShowReviewModal(String dialogId, String body, String positiveButton) {
        ShowReviewModal(dialogId, body, positiveButton, "", "");
    }

    public void ShowReviewModal(String dialogId, String body, String positiveButton, String negativeButton) {
        ShowReviewModal(dialogId, body, positiveButton, negativeButton, "");
    }

    /**
     * Unlike the dialog manager's version, this has no fallback to the activity's static instance.
     * MainActivity must already be set, as the activity's onCreate does, before this runs.
     */
    public void ShowReviewModal(String dialogId, String body, String positiveButton, String negativeButton, String neutralButton) {

        // Creating Alert Dialog Box
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity);
        builder.setMessage(body);
        builder.setCancelable(true);

        // Each callback reports to "AndroidNativeDialog" "ReceiveResponse" with the captured
        // dialog id and the button name. Closing by back key or outside touch reports "cancel".
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                JSONObject responseJSON = new JSONObject();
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

        currentDialog = builder.create();
        currentDialogId = dialogId;
        currentDialog.show();
    }


}
