package gr.callavex.next.common.application;

import android.app.Application;
import android.core.common.utils.location.LocationUtils;
import android.core.logging.console.TapLogger;

import com.activeandroid.ActiveAndroid;

import gr.callavex.next.background.BeaconService;
import gr.callavex.next.network.Volley;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * The app's Application: starts logging and the local database, owns the one socket to the LED
 * wall's filter server and starts the beacon scan.
 */
public class CallavexNextApplication extends Application {

    private static final String TAG = CallavexNextApplication.class.getSimpleName();

    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        TapLogger.init();
        ActiveAndroid.initialize(this);
    }

    /**
     * The one socket.io socket to the LED wall's filter server (see Volley.ledWallUrl()), made on
     * first call. It is not connected here: the filter screens add their listeners, then connect
     * and disconnect it themselves.
     */
    public synchronized Socket getSocket() {
        if (mSocket == null) {
            String ledWallUrl = Volley.ledWallUrl();
            try {
                mSocket = IO.socket(ledWallUrl);
                TapLogger.d(TAG + " -> socket created for " + ledWallUrl);
            } catch (URISyntaxException e) {
                // Only a malformed server setting gets here.
                throw new IllegalStateException("Invalid LED wall url: " + ledWallUrl, e);
            }
        }
        return mSocket;
    }

    /**
     * Starts the beacon range scan when location is on and a location permission is granted
     * (BeaconService itself only runs for a member whose social step is done).
     */
    public void initLocationServices() {
        if (LocationUtils.checkLocationProvidersConnectivity(this)) {
            BeaconService.triggerRangeScan(this);
        } else {
            TapLogger.d(TAG + " -> location services are off or not permitted. No beacon scan.");
        }
    }
}
