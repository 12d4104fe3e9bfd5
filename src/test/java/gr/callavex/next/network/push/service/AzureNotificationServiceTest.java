/*
 * Runs push registration end to end against the test backend, then delivers a push. A logged-in
 * profile is stored first, register(app) queues the service, the test starts that service itself,
 * and it waits until the backend holds one "gcm" registration for the member and the app's
 * preferences hold the same registration id. A GCM receive broadcast with a "message" extra must
 * then yield exactly one notification with that text, opening InboxActivity.
 */
package gr.callavex.next.network.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import gr.callavex.next.activity.inbox.InboxActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

public class AzureNotificationServiceTest extends AppTest {

    @Test
    public void registrationBindsTheDeviceAndAPushShowsItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored, logged-in profile supplies the member code that the backend registration is
        // expected to carry.
        ProfileTable profile = new ProfileTable();
        profile.memberId = "CNX1004";
        profile.isLoggedInSocialNetwork = 1;
        profile.save();

        AzureNotificationService.register(app);
        // register only records a service start; Robolectric runs no service by itself, so the
        // test builds the service from that recorded intent and calls onStartCommand.
        Robolectric.buildService(AzureNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Waits for the member code as well as for the entry, since an entry without a member code
        // does not pass this condition.
        await(() -> server.getRegistrations().size() == 1
                && server.getRegistrations().values().iterator().next().getMemberCode() != null);
        BackendServer.Registration registration = server.getRegistrations().values().iterator().next();
        assertEquals("CNX1004", registration.getMemberCode());
        assertEquals("gcm", registration.getPlatform());
        // Polled, because the id reaches the app's preferences separately from the backend's
        // record; both must match.
        await(() -> registration.getId().equals(app.getSharedPreferences("callavex_next_preferences", Context.MODE_PRIVATE)
                .getString("azure_registration_id", null)));

        // An incoming push, as GCM hands it to the Azure receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "The keynote starts in 10 minutes"));
        // Delivers the queued broadcast and whatever the receiver posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("The keynote starts in 10 minutes", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one wrapped by the notification's PendingIntent, that is, the
        // screen a tap opens.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(InboxActivity.class.getName(), opens.getComponent().getClassName());
    }
}
