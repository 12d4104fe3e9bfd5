/*
 * Static checks on a Context that tell whether the device can supply a location. One method asks
 * the LocationManager whether the GPS or network provider is on. The other reads the system
 * location setting and also requires coarse or fine location permission. Neither method keeps
 * state, so they can be called in any order.
 */
package android.core.common.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class LocationUtils {

    /**
     * Returns true when either provider is on. If getSystemService returns null, the
     * NullPointerException from isProviderEnabled is caught as well, so the result is false.
     */
    public static boolean areLocationServicesEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            // A failing provider lookup counts as disabled
            return false;
        }

        return gps_enabled || network_enabled;
    }

    public static boolean checkLocationProvidersConnectivity(Context context) {
        boolean areLocationServicesEnabled = false;

        // LOCATION_MODE is read only on this branch. If the setting is missing, the method returns
        // false before any permission is checked.
        if (AppUtils.hasKitKat()) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                areLocationServicesEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
        } else {
            // On this branch, any non-empty allowed-providers string counts as enabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            areLocationServicesEnabled = !StringUtils.isEmptyOrNull(locationProviders);
        }

        // Either permission is enough. For example, with coarse denied and fine granted, the |= on
        // the next line turns the result true.
        boolean permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        permissionGranted |= ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return areLocationServicesEnabled && permissionGranted;
    }
}
