/*
 * Stand-in for the Azure Notification Hubs Android helper (com.microsoft.windowsazure.notifications),
 * which no registry serves: remembers which NotificationsHandler subclass receives the pushes
 * (in SharedPreferences, so it holds across restarts). NotificationsBroadcastReceiver reads it.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotificationsManager {

    static final String PREFERENCES_NAME = "com.microsoft.windowsazure.notifications";
    static final String KEY_SENDER_ID = "sender_id";
    static final String KEY_HANDLER_CLASS = "handler_class";

    private NotificationsManager() {
    }

    /**
     * Routes the pushes of the given sender to new instances of notificationsHandlerClass.
     */
    public static void handleNotifications(Context context, String gcmAppId,
                                           Class<? extends NotificationsHandler> notificationsHandlerClass) {
        if (context == null || notificationsHandlerClass == null) {
            throw new IllegalArgumentException("context and handler class are required");
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(KEY_SENDER_ID, gcmAppId)
                .putString(KEY_HANDLER_CLASS, notificationsHandlerClass.getName())
                .commit();
    }
}
