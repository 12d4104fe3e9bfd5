package gr.callavex.next.network.push.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import gr.callavex.next.R;
import gr.callavex.next.activity.inbox.InboxActivity;

/**
 * The push handler that AzureNotificationService hands to NotificationsManager. Each push is shown
 * as a notification with the text of its "message" extra; a tap opens the inbox. A newer push
 * replaces the one still shown.
 */
public class GcmBroadcastReceiver extends NotificationsHandler {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
    private static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "callavex_next_push";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String message = bundle != null ? bundle.getString(EXTRA_MESSAGE) : null;
        TapLogger.d(TAG + " -> push received -> " + message);
        sendNotification(context, StringUtils.getContent(message));
    }

    private void sendNotification(Context context, String message) {
        String title = context.getString(R.string.app_name);
        createNotificationChannel(context, title);

        Intent inboxIntent = new Intent(context, InboxActivity.class);
        inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Required from Android 12 on; nothing fills the intent in later.
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, inboxIntent, pendingIntentFlags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_social_notifications_pressed)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // Without the POST_NOTIFICATIONS grant (Android 13+) the system drops it silently.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Android 8+ shows nothing without a channel. Creating an existing channel again is a no-op.
     */
    private void createNotificationChannel(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
