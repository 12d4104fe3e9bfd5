/*
 * Ranges Bluetooth beacons through the AltBeacon library and reports region entry and exit to a
 * server. The static triggers start the service only when the profile check returns non-zero.
 * onCreate configures scan timing and binds; once the service connects, ranging starts, and each
 * ranging callback first tries a one-time welcome request. It then decides for every non-welcome
 * AreaModel whether it was entered or exited. State is shared through AreaModel's pending, entered
 * and initialized flags and a shared-preferences welcome flag; pending is set before each request
 * and cleared by the listeners, which stops duplicates.
 */
package gr.callavex.next.background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.logging.console.TapLogger;
import android.os.RemoteException;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gr.callavex.next.common.utils.preferences.SharedPreferencesUtils;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.model.AreaModel;
import gr.callavex.next.network.GsonPostRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.region.enter.EnterRegionParser;
import gr.callavex.next.network.parser.region.exit.ExitRegionParser;
import gr.callavex.next.network.parser.welcome.WelcomeParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconService extends IntentService implements BeaconConsumer, RangeNotifier {

    private static final String TAG = BeaconService.class.getSimpleName();
    /**
     * Intent action that makes onHandleIntent force an exit from every area.
     */
    private static final String CLEAR_ALL = "clear_all";
    private static final double NO_DISTANCE_CHECK = -1;
    /**
     * A beacon counts as present only within this distance as estimated by AltBeacon. For example,
     * a matching beacon at 1.5 enters its area, while one at 2.0 leads to an exit.
     */
    private static final double MAX_DISTANCE = 1.7;

    private BeaconManager mBeaconManager;

    public BeaconService() {
        super(TAG);
    }

    /**
     * Starts the service with no action, so onHandleIntent does nothing; the real work comes from
     * the binding in onCreate and the ranging callbacks. Without a connected profile, it only
     * logs.
     */
    public static void triggerRangeScan(final Context context) {

        if(ProfileTable.isProfileConnectedInSocialNetwork() != 0) {
            TapLogger.d("Beacon: entered region success.");
            context.startService(new Intent(context, BeaconService.class));
            return;
        }

        TapLogger.d("Beacon: start service error. Not logged in.");
    }

    /**
     * Uses the same profile gate, but sends the CLEAR_ALL action so the worker thread exits all
     * areas.
     */
    public static void clearAll(Context context) {
        if(ProfileTable.isProfileConnectedInSocialNetwork() != 0) {
            TapLogger.d("Beacon: clear all triggered.");
            final Intent clearAllIntent = new Intent(context, BeaconService.class);
            clearAllIntent.setAction(CLEAR_ALL);
            context.startService(clearAllIntent);
            return;
        }

        TapLogger.d("Beacon: clear all error. Not logged in.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TapLogger.d("Beacon: Service on create called.");

        // using altBeacon library
        this.mBeaconManager = BeaconManager.getInstanceForApplication(this);

        // Times are in milliseconds: scan for 5 s, then pause for 1 s, in both background and
        // foreground. A beacon not seen for 2 s is dropped from the ranging results.
        this.mBeaconManager.setBackgroundScanPeriod(5000);
        this.mBeaconManager.setBackgroundBetweenScanPeriod(1000);
        this.mBeaconManager.setForegroundBetweenScanPeriod(1000);
        this.mBeaconManager.setForegroundScanPeriod(5000);
        this.mBeaconManager.setMaxTrackingAge(2000);
        try {
            // Applies the new periods to a running scanner. On failure it only logs and still
            // binds, so scanning continues with whatever periods are in effect.
            this.mBeaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            TapLogger.d("Beacon: Updated scan periods exception: " + e.getMessage());
        }

        // Binding is asynchronous; ranging can start only once onBeaconServiceConnect is called.
        this.mBeaconManager.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TapLogger.d("Beacon: Service on destroy called.");
        // Pairs with the bind in onCreate so the service stops receiving scanner callbacks.
        this.mBeaconManager.unbind(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TapLogger.d("Beacon: Service on handle intent called.");
        // Runs on the IntentService worker thread, and only the CLEAR_ALL action causes any work
        // here.
        if(CLEAR_ALL.equals(intent.getAction())) {
            exitAllAreas();
        }

        //no need to do anything here. The didRangeBeaconsInRegion will handle
        //everything for us
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier is set before ranging starts so that the first results reach
        // didRangeBeaconsInRegion.
        mBeaconManager.setRangeNotifier(this);

        try {
            // The null second and third identifiers act as wildcards, so every beacon sharing this
            // first identifier is ranged.
            mBeaconManager.startRangingBeaconsInRegion(
                    new Region("welcomeRegion", Identifier.parse("b9407f30-f5f8-466e-aff9-25556b57fe6d"), null, null)
            );
        } catch (RemoteException e) {
            TapLogger.d(e,e.getMessage());
        }

    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // this is our callback method for each time there's a beacon
        if(beacons != null && !beacons.isEmpty()) {

            // Runs on every non-empty callback, but it sends only until a success is stored in
            // preferences.
            checkIfShouldSendWelcomeRequest();

            for (AreaModel areaModel:AreaModel.getAreas()) {

                if ("welcomeRegion".equalsIgnoreCase(areaModel.getRegion())) {
                    TapLogger.d("Beacon welcome region is ignored. Proceeding...");
                    continue;
                }

                boolean beaconFound = false;

                for (Beacon beacon:beacons) {
                    TapLogger.d("Beacon found: "+beacon.toString()+". Distance: "+beacon.getDistance());
                    // A beacon matches when it is close enough, has all three ids, and matches
                    // this area. The loop stops at the first match, so beaconFound ends true only
                    // if some beacon matched.
                    beaconFound = ((beacon.getDistance() <= MAX_DISTANCE)
                            && beacon.getId1() != null && beacon.getId2() != null && beacon.getId3() != null)
                            && areaModel.matchesBeaconWithId(beacon.getId1().toString(), beacon.getId2().toString(), beacon.getId3().toString());

                    if (beaconFound) {
                        TapLogger.d("Beacon enter region "+areaModel.getRegion()+". Distance: "+beacon.getDistance());
                        break;
                    }
                }

                if (beaconFound) {
                    enterRegionForBeacon(areaModel);
                } else {
                    TapLogger.d("Beacon exit region "+areaModel.getRegion());
                    // The exit respects the pending flag here, unlike the forced exit in
                    // exitAllAreas.
                    exitRegionForBeacon(areaModel, true);
                }
            }
        } else {
            TapLogger.d("Beacon: no beacons found.");
            // Rather than exiting directly, this restarts the service with CLEAR_ALL, so the exits
            // run through onHandleIntent and still require a connected profile.
            clearAll(this);
        }
    }

    /**
     * The guards run in order: null, welcome, pending, already entered. Only "coffeeregion" ever
     * sends a request, and only after the welcome request has succeeded.
     */
    private synchronized void enterRegionForBeacon(final AreaModel areaModel) {
        if(areaModel == null) {
            TapLogger.d("Beacon: Enter: areaModel is null. Do nothing.");
            return;
        }

        if("welcomeRegion".equals(areaModel.getRegion())) {
            TapLogger.d("Beacon: Enter: areaModel is for region Welcome. Welcome region will no be processed here. Do nothing.");
            return;
        }

        if(areaModel.isPending()) {
            TapLogger.d("Beacon: Enter: Request for "+areaModel.getRegion()+" is in pending state. Do nothing.");
            return;
        }

        if(areaModel.hasEntered()) {
            TapLogger.d("Beacon: Enter: Request for "+areaModel.getRegion()+". Already entered the region. Do nothing.");
            return;
        }

        // The coffee region should only send the request when the user has sent the welcome request
        if("coffeeregion".equals(areaModel.getRegion())) {
            if(SharedPreferencesUtils.hasSentWelcomeRequest(this)) {
                TapLogger.d("Beacon: Enter: Request for "+areaModel.getRegion()+". Trying sending the request...");
                checkNetworkServicesForEnterRegion(areaModel);
            } else {
                TapLogger.d("Beacon: Enter: coffee region welcome request has not been sent. Do nothing.");
            }
        }
    }

    /**
     * When checkPending is false, an in-flight request does not block the exit.
     */
    private synchronized void exitRegionForBeacon(final AreaModel areaModel, final boolean checkPending) {
        if(areaModel == null) {
            TapLogger.d("Beacon: Exit: areaModel is null. Do nothing.");
            return;
        }

        if("welcomeRegion".equals(areaModel.getRegion())) {
            TapLogger.d("Beacon: Exit: areaModel is for region Welcome. Welcome region will no be processed here. Do nothing.");
            return;
        }

        // On clear all the pending check is skipped so that the exit request is forced.
        if(areaModel.isPending() && checkPending) {
            TapLogger.d("Beacon: Exit: Request for "+areaModel.getRegion()+" is in pending state. Do nothing.");
            return;
        }

        // For example, an area with initialized true and hasEntered false returns here. An area
        // with initialized false has had no enter or exit response yet, so it proceeds and an exit
        // is sent even though it was never entered.
        if(!areaModel.hasEntered() && areaModel.isInitialized()) {
            TapLogger.d("Beacon: Exit: Request for "+areaModel.getRegion()+". Has not yet entered the region. Do nothing.");
            return;
        }

        if("coffeeregion".equals(areaModel.getRegion())) {
            TapLogger.d("Beacon: Exit: Request for "+areaModel.getRegion()+". Trying sending the request...");
            checkNetworkServicesForExitRegion(areaModel);
        }
    }

    /**
     * The welcome request is sent only while the preference flag is unset and no welcome request
     * is pending.
     */
    private synchronized void checkIfShouldSendWelcomeRequest() {
        final AreaModel welcomeArea = AreaModel.getAreaForRegion("welcomeRegion");
        if (welcomeArea == null) {
            TapLogger.d("Beacon: welcome is null!!!! Do nothing.");
            return;
        }

        if(!SharedPreferencesUtils.hasSentWelcomeRequest(this)) {
            if(welcomeArea.isPending()) {
                TapLogger.d("Beacon: welcome is in pending state. Do nothing.");
            } else {
                TapLogger.d("Beacon: Request for welcome. Trying sending the request...");
                checkNetworkServicesForWelcome();
            }
        } else {
            TapLogger.d("Beacon: welcome has already been sent. Do nothing.");
        }
    }

    /**
     * When offline, nothing is queued and pending stays false, so the next ranging callback tries
     * again.
     */
    private synchronized void checkNetworkServicesForWelcome() {
        if(AppUtils.isNetworkAvailable(this)) {
            addGsonWelcomeRequest();
        } else {
            TapLogger.d("Beacon: Welcome: Error no internet");
        }
    }

    public synchronized void checkNetworkServicesForEnterRegion(AreaModel areaModel) {
        if(AppUtils.isNetworkAvailable(this)) {
            addGsonEnterRegionRequest(areaModel);
        }
        else {
            TapLogger.d("Beacon: Exit Region: Error no internet");
        }
    }

    public synchronized void checkNetworkServicesForExitRegion(AreaModel areaModel) {
        if(AppUtils.isNetworkAvailable(this)) {
            addGsonExitRegionRequest(areaModel);
        }
        else {
            TapLogger.d("Beacon: Exit Region: Error no internet");
        }
    }

    /**
     * Pending is set before queueing because ranging callbacks arrive about every 6 s, while a
     * request may take up to 10 minutes to time out.
     */
    private synchronized void addGsonWelcomeRequest() {

        final AreaModel areaModel = AreaModel.getAreaForRegion("welcomeRegion");
        Map<String, String> params = new HashMap<String, String>();
        areaModel.setPending(true);
        params.put("callavex_code", ProfileTable.getProfile().memberId);

        GsonPostRequest<WelcomeParser> welcomeRequest = new GsonPostRequest<>(
                "http://welcome.example/adduser",
                WelcomeParser.class,
                onSuccessWelcomeResponse(areaModel.getRegion()),
                onErrorResponseListener(areaModel.getRegion()),
                params
        );

        // Each attempt waits up to 600000 ms (10 minutes), using Volley's default retry count and
        // backoff multiplier.
        welcomeRequest.setRetryPolicy(
                new DefaultRetryPolicy(600000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagging with TAG lets exitAllAreas cancel these requests.
        Volley.getInstance(getApplicationContext()).addToRequestQueue(welcomeRequest , TAG);
        TapLogger.d("Beacon: URL REQUEST "+welcomeRequest.getUrl());
    }

    /**
     * Pending is cleared whatever the outcome, but the preference flag is set only when isSuccess
     * is true, so a failed response causes a retry on the next ranging callback.
     */
    public Response.Listener<WelcomeParser> onSuccessWelcomeResponse(final String region) {
        return new Response.Listener<WelcomeParser>() {
            @Override
            public void onResponse(WelcomeParser response) {
                final AreaModel areaModel = AreaModel.getAreaForRegion(region);
                if(areaModel != null) {
                    areaModel.setPending(false);
                }
                if(response != null && response.isSuccess()) {
                    TapLogger.d("Beacon: Welcome request was successful");
                    SharedPreferencesUtils.setHasSentWelcomeRequest(BeaconService.this, true);
                    return;
                }

                if(response != null) {
                    TapLogger.d("Beacon: Welcome request error: "+response.getError());
                    return;
                }

                TapLogger.d("Beacon: Welcome  request error: null response");
            }
        };
    }

    private synchronized void addGsonEnterRegionRequest(final AreaModel areaModel) {

        Map<String, String> params = new HashMap<String, String>();
        areaModel.setPending(true);
        params.put("callavex_id", ProfileTable.getProfile().memberId);
        params.put("region", areaModel.getRegion());

        GsonPostRequest<EnterRegionParser> enterRegionRequest = new GsonPostRequest<>(
                "http://orders.example/api/beacon/enteredregion",
                EnterRegionParser.class,
                onSuccessEnterRegionResponse(areaModel.getRegion()),
                onErrorResponseListener(areaModel.getRegion()),
                params
        );

        enterRegionRequest.setRetryPolicy(
                new DefaultRetryPolicy(600000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.getInstance(getApplicationContext()).addToRequestQueue(enterRegionRequest , TAG);
        TapLogger.d("Beacon: URL REQUEST "+enterRegionRequest.getUrl());
    }

    /**
     * Initialized is set on any response, even a failed one, while hasEntered changes only on
     * success. After a failed enter, the area therefore counts as initialized but not entered, and
     * exitRegionForBeacon will skip it.
     */
    public Response.Listener<EnterRegionParser> onSuccessEnterRegionResponse(final String region) {
        return new Response.Listener<EnterRegionParser>() {
            @Override
            public void onResponse(EnterRegionParser response) {
                final AreaModel areaModel = AreaModel.getAreaForRegion(region);

                if(areaModel != null) {
                    areaModel.setPending(false);
                    areaModel.setInitialized(true);
                }

                if(response != null && response.isSuccess()) {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Enter region "+areaModel.getRegion()+": was successful");
                        areaModel.setHasEntered(true);
                    }
                } else if(response != null) {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Enter region " + areaModel.getRegion() + ": error: " + response.getError());
                    }
                } else {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Enter region " + areaModel.getRegion() + ": error: null response");
                    }
                }
            }
        };
    }

    private synchronized void addGsonExitRegionRequest(final AreaModel areaModel) {

        Map<String, String> params = new HashMap<String, String>();
        areaModel.setPending(true);
        params.put("callavex_id", ProfileTable.getProfile().memberId);
        params.put("region", areaModel.getRegion());

        GsonPostRequest<ExitRegionParser> exitRegionRequest = new GsonPostRequest<>(
                "http://orders.example/api/beacon/exitedregion",
                ExitRegionParser.class,
                onSuccessExitRegionResponse(areaModel.getRegion()),
                onErrorResponseListener(areaModel.getRegion()),
                params
        );

        exitRegionRequest.setRetryPolicy(
                new DefaultRetryPolicy(600000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.getInstance(getApplicationContext()).addToRequestQueue(exitRegionRequest , TAG);
        TapLogger.d("Beacon: URL REQUEST " + exitRegionRequest.getUrl());
    }

    /**
     * A successful exit clears hasEntered, which lets enterRegionForBeacon send a new enter
     * request.
     */
    public Response.Listener<ExitRegionParser> onSuccessExitRegionResponse(final String region) {
        return new Response.Listener<ExitRegionParser>() {
            @Override
            public void onResponse(ExitRegionParser response) {
                final AreaModel areaModel = AreaModel.getAreaForRegion(region);

                if(areaModel != null) {
                    areaModel.setPending(false);
                    areaModel.setInitialized(true);
                }

                if(response != null && response.isSuccess()) {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Exit region "+areaModel.getRegion()+": was successful");
                        areaModel.setHasEntered(false);
                    }
                } else if(response != null) {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Exit region " + areaModel.getRegion() + ": error: " + response.getError());
                    }
                } else {
                    if(areaModel != null) {
                        TapLogger.d("Beacon: Exit region " + areaModel.getRegion() + ": error: null response");
                    }
                }
            }
        };
    }

    /**
     * Shared by all three requests. It clears only pending and leaves the entered and initialized
     * flags alone, so the same request can be sent again on a later callback.
     */
    public Response.ErrorListener onErrorResponseListener(final String region) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                final AreaModel areaModel = AreaModel.getAreaForRegion(region);

                if(areaModel != null) {
                    areaModel.setPending(false);
                }

                if (error != null) {
                    TapLogger.d("Beacon: Volley error: " + VolleyErrorHelper.getMessage(error, BeaconService.this));
                } else {
                    TapLogger.d("Beacon: Volley error: Generic error");
                }
            }
        };
    }

    /**
     * Volley does not deliver responses for cancelled requests, so their pending flags stay set.
     * That is why each exit below passes checkPending as false.
     */
    private synchronized void exitAllAreas() {

        Volley.getInstance(BeaconService.this).cancelPendingRequests(TAG);

        for (AreaModel areaModel:AreaModel.getAreas()) {
            TapLogger.d("Beacon: Trying to exit area "+areaModel.getRegion()+"...");
            exitRegionForBeacon(areaModel, false);
        }
    }
}
