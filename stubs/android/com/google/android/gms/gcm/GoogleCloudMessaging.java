/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms:play-services-gcm),
 * which no registry serves any more: registering gives this install's device handle. The
 * stand-in makes the handle once (a random UUID) and keeps it in SharedPreferences, so every
 * later registration of the same install gives the same handle.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES_NAME = "com.google.android.gms.gcm";
    private static final String KEY_DEVICE_HANDLE = "device_handle";

    private static final Object LOCK = new Object();

    private final Context appContext;

    private GoogleCloudMessaging(Context appContext) {
        this.appContext = appContext;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new GoogleCloudMessaging(appContext);
    }

    /**
     * This install's device handle for the given sender ids.
     *
     * @throws IOException when the handle cannot be stored
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id given");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IllegalArgumentException("Empty sender id");
            }
        }
        synchronized (LOCK) {
            SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String handle = preferences.getString(KEY_DEVICE_HANDLE, null);
            if (handle == null) {
                handle = "gcm-" + UUID.randomUUID().toString();
                if (!preferences.edit().putString(KEY_DEVICE_HANDLE, handle).commit()) {
                    throw new IOException("Cannot store the device handle");
                }
            }
            return handle;
        }
    }
}
