/*
 * Registers the device for push notifications from a background IntentService. It gets a GCM
 * handle, hooks the Azure notifications library up to GcmBroadcastReceiver, and POSTs the handle
 * to the server's Notifications endpoint. When that POST returns an id, the id is saved in shared
 * preferences and a PUT links it to the handle, the gcm platform, an empty tag list and the
 * profile's member id. The PUT needs that id, so it is only sent from the POST's success listener,
 * and every outcome is only logged.
 */
package gr.callavex.next.network.push.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.core.logging.console.TapLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import gr.callavex.next.common.utils.preferences.SharedPreferencesUtils;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.parser.push.PushNotificationAzureUpdateOrInsertParser;
import gr.callavex.next.network.parser.push.PushNotificationRegistrationParser;
import gr.callavex.next.network.push.receiver.GcmBroadcastReceiver;

import java.net.URLEncoder;

import org.json.JSONArray;

public class AzureNotificationService extends IntentService {

    private final static String TAG = AzureNotificationService.class.getSimpleName();

    public AzureNotificationService() {
        super(TAG);
    }

    /**
     * Entry point for callers; each call queues one pass of onHandleIntent on the service's worker
     * thread.
     */
    public static void register(Context context) {
        context.startService(new Intent(context, AzureNotificationService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            TapLogger.d(TAG + " -> started");

            TapLogger.d(TAG + " -> initializing GoogleCloudMessaging");
            // gcm.register blocks on the network, which is why it runs in onHandleIntent off the
            // main thread; the returned registration id is the handle sent to the server.
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String deviceId = gcm.register("YOUR_GCM_SENDER_ID");
            TapLogger.d(TAG + " -> initializing GoogleCloudMessaging -> SUCCESS");

            TapLogger.d(TAG + " -> registering for Azure push notifications");
            NotificationsManager.handleNotifications(this, "YOUR_GCM_SENDER_ID", GcmBroadcastReceiver.class);
            // Only queues the request; the server reply is handled later by the listeners,
            // possibly after onHandleIntent has already returned.
            retrieveAzureRegistrationIdOrRequestNewOne(deviceId);
            TapLogger.d(TAG + " -> registering for Azure push notifications -> SUCCESS");
        } catch (Exception e) {
            TapLogger.e(e, TAG + " -> " + e.toString());
        }
    }

    private void retrieveAzureRegistrationIdOrRequestNewOne(String deviceId) throws Exception {
        // The handle is URL-encoded before substitution so reserved characters in it cannot break
        // the query string.
        GsonRequest<PushNotificationRegistrationParser> azureRegisterGsonRequest =
                new GsonRequest<>(
                        "https://next.example/api/Notifications/Post?handle={handle}"
                                .replace("{handle}", URLEncoder.encode(deviceId, "utf-8")),
                        PushNotificationRegistrationParser.class, onSuccessAzureRegisterResponse(deviceId),
                        onErrorAzureRegisterResponseListener());
        // 60000 ms first timeout, one retry, backoff 1.0: Volley grows the timeout by itself times
        // the multiplier, so the retry waits 120000 ms.
        azureRegisterGsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        Volley.getInstance(getApplicationContext()).addToRequestQueue(azureRegisterGsonRequest);
        TapLogger.d(TAG + " -> URL REQUEST: " + azureRegisterGsonRequest.getUrl());
    }

    /**
     * Success listener for the POST; deviceId is captured so the follow-up PUT can send the same
     * handle.
     */
    Response.Listener<PushNotificationRegistrationParser> onSuccessAzureRegisterResponse(final String deviceId) {
        return new Response.Listener<PushNotificationRegistrationParser>() {
            @Override
            public void onResponse(PushNotificationRegistrationParser response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        TapLogger.d(TAG + " ->  AzureRegister -> SUCCESS");
                        // Both the Response object and its ID must be present; if either is
                        // missing, it is logged as a null response and no PUT is sent.
                        if (response.getResponse() != null
                                && response.getResponse().getID() != null) {
                            /* Σε αυτό το σημείο, επιστρέφεται το ID από τον Azure, που αποτελεί και το
                             * registrationId για το Azure, οπότε το αποθηκεύσαμε στο SharedPreferences
                             */
                            SharedPreferencesUtils.setAzureRegistrationId(AzureNotificationService.this, response.getResponse().getID());
                            // The id is stored before the PUT is queued, so it stays saved even if
                            // the PUT later fails.
                            updateOrInsertRegistration(response.getResponse().getID(), deviceId);
                        } else
                            TapLogger.e(TAG + " -> AzureRegister -> ERROR: Null response.");
                    } else
                        TapLogger.e(TAG + " -> AzureRegister -> ERROR: " + response.getError().getErrorMessage());
                } else
                    TapLogger.e(TAG + " -> AzureRegister -> ERROR: Null response.");
            }
        };
    }

    Response.Listener<PushNotificationAzureUpdateOrInsertParser> onSuccessUpdateOrInsertRegistrationResponse() {
        return new Response.Listener<PushNotificationAzureUpdateOrInsertParser>() {
            @Override
            public void onResponse(PushNotificationAzureUpdateOrInsertParser response) {
                if (response != null) {
                    if (response.isSuccess())
                        TapLogger.d(TAG + " ->  UpdateOrInsertRegistration -> SUCCESS");
                    else
                        TapLogger.e(TAG + " -> UpdateOrInsertRegistration -> ERROR: " + response.getError().getErrorMessage());
                } else
                    TapLogger.e(TAG + " -> UpdateOrInsertRegistration -> ERROR: Null response.");
            }
        };
    }

    /**
     * Shared by the POST and the PUT, so a network failure of either is logged with the same
     * message and nothing else happens.
     */
    Response.ErrorListener onErrorAzureRegisterResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    TapLogger.e(TAG + " ->  ERROR: " + error.toString());
                else
                    TapLogger.e(TAG + " ->  ERROR: Generic error.");
            }
        };
    }

    /**
     * Sends the PUT that ties the Azure registration id to the device handle and the profile's
     * member id.
     */
    private void updateOrInsertRegistration(String registrationId, String deviceId) {
        try {
            TapLogger.d(TAG + " -> UpdateOrInsertRegistration -> " +
                    "id: " + registrationId + ", Platform: gcm, Handle: " + deviceId + ", Tags: " + "[]");
            GsonRequest<PushNotificationAzureUpdateOrInsertParser> updateOrInsertGsonRequest =
                    new GsonRequest<>(
                            "https://next.example/api/Notifications/Put?Platform=gcm&id={id}&Handle={Handle}&Tags={Tags}&callavex_code={code}"
                                    .replace("{Platform}", "gcm")
                                    .replace("{id}", URLEncoder.encode(registrationId, "utf-8"))
                                    .replace("{Handle}", URLEncoder.encode(deviceId, "utf-8"))
                                    .replace("{code}", URLEncoder.encode(ProfileTable.getProfile().memberId, "utf-8"))
                                    .replace("{Tags}", URLEncoder.encode(new JSONArray().toString(), "utf-8")),
                            PushNotificationAzureUpdateOrInsertParser.class, onSuccessUpdateOrInsertRegistrationResponse(),
                            onErrorAzureRegisterResponseListener());
            updateOrInsertGsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
            Volley.getInstance(getApplicationContext()).addToRequestQueue(updateOrInsertGsonRequest);
            TapLogger.d(TAG + " -> URL REQUEST: " + updateOrInsertGsonRequest.getUrl());
        } catch (Exception e) {
            TapLogger.e(TAG + " -> UpdateOrInsertRegistration -> ERROR: Generic error.");
        }
    }
}
