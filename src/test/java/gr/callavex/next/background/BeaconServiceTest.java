/*
 * Tests when BeaconService starts and what it does with ranged beacons, without running a real
 * Bluetooth scan. A stored profile's social flag decides whether triggerRangeScan starts the
 * service at all. Once the service is created it registers its region and notifiers with the
 * AltBeacon BeaconManager. The range helper then calls those notifiers directly, one call per
 * simulated scan cycle, so the sightings arrive in a fixed order within the test.
 */
package gr.callavex.next.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import gr.callavex.next.common.utils.preferences.SharedPreferencesUtils;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import java.util.Collection;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BeaconServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * socialStepDone is stored as the profile's social flag: 0 means the social step is not done,
     * 1 means it is done.
     */
    private void member(int socialStepDone) {
        ProfileTable profile = new ProfileTable();
        profile.memberId = "CNX1003";
        profile.isLoggedInSocialNetwork = socialStepDone;
        profile.save();
    }

    /** What AltBeacon does on each scan cycle: hands the beacons in range to the range notifiers. */
    private static void range(BeaconManager manager, Collection<Beacon> beacons, Region region) {
        // Calling every registered notifier synchronously stands in for AltBeacon's own scan
        // cycle, so the order of sightings is fixed by the test.
        for (RangeNotifier notifier : manager.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(beacons, region);
        }
    }

    @Test
    public void theScanStartsOnlyOnceTheSocialStepIsDone() {
        member(0);
        BeaconService.triggerRangeScan(app);
        // With the flag at 0, triggerRangeScan starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        ProfileTable.completeSocialNetworkConfiguration();
        BeaconService.triggerRangeScan(app);
        // After the social step is completed the same call starts BeaconService.
        assertEquals(BeaconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void welcomeBeaconsSendOneWelcomeRequestAndNoBeaconsClearAll() throws InterruptedException {
        member(1);
        // The device's part: Bluetooth LE, which AltBeacon needs before it ranges anything.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BeaconService.triggerRangeScan(app);
        // Building the service from the started intent and calling create runs its onCreate, which
        // registers the ranged region and notifiers read below.
        Robolectric.buildService(BeaconService.class, shadowOf(app).getNextStartedService()).create();
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        // The beacon takes its id1 from the registered region, so it matches that region when it
        // is ranged.
        Region region = manager.getRangedRegions().iterator().next();
        Collection<Beacon> beacons = Collections.singletonList(new Beacon.Builder()
                .setId1(region.getId1().toString()).setId2("1").setId3("7").build());

        // The first two sightings arrive before the welcome request completes; the await then
        // holds until the request is marked as sent.
        range(manager, beacons, region);
        range(manager, beacons, region);
        await(() -> SharedPreferencesUtils.hasSentWelcomeRequest(app));
        // A third sighting after the flag is set must not send a second request.
        range(manager, beacons, region);
        Thread.sleep(300); // time for a wrong second request to arrive
        shadowOf(Looper.getMainLooper()).idle();
        // Three sightings produced exactly one welcome request, for member CNX1003.
        assertEquals(Collections.singletonList("CNX1003"), server.getWelcomeRequests());

        // An empty sighting makes the service start itself again with the clear_all action.
        range(manager, Collections.<Beacon>emptyList(), region);
        Intent clearAll = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), clearAll.getComponent().getClassName());
        assertEquals("clear_all", clearAll.getAction());
    }
}
