/*
 * Stand-in for the Azure Notification Hubs Android helper (com.microsoft.windowsazure.notifications),
 * which no registry serves: the receiver of incoming pushes (declared in the app manifest as
 * com.microsoft.windowsazure.notifications.NotificationsBroadcastReceiver). For each broadcast it
 * creates the handler class stored by NotificationsManager.handleNotifications and passes it the
 * broadcast's extras. With no handler registered the push is dropped.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String handlerClassName = context
                .getSharedPreferences(NotificationsManager.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(NotificationsManager.KEY_HANDLER_CLASS, null);
        if (handlerClassName == null) {
            Log.w(TAG, "Push dropped: no handler registered (NotificationsManager.handleNotifications)");
            return;
        }
        NotificationsHandler handler;
        try {
            Class<?> handlerClass = Class.forName(handlerClassName, true, context.getClassLoader());
            Constructor<? extends NotificationsHandler> constructor =
                    handlerClass.asSubclass(NotificationsHandler.class).getDeclaredConstructor();
            constructor.setAccessible(true);
            handler = constructor.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "Push dropped: cannot create handler " + handlerClassName, e);
            return;
        }
        Bundle extras = intent != null ? intent.getExtras() : null;
        handler.onReceive(context, extras != null ? extras : new Bundle());
    }
}
