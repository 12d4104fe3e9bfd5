/*
 * Stand-in for the Azure Notification Hubs Android helper (com.microsoft.windowsazure.notifications),
 * which no registry serves: the base class of the app's push handler. NotificationsBroadcastReceiver
 * creates the registered subclass (through its no-argument constructor) for every incoming push and
 * calls onReceive with the push's extras.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationsHandler {

    /**
     * Called for each incoming push; bundle holds the push's extras (never null). Does nothing
     * unless overridden.
     */
    public void onReceive(Context context, Bundle bundle) {
    }
}
