/*
 * Answers runtime permission questions and whether GPS-based location is switched on, choosing the
 * mechanism by Android API level. The methods are static and read system state on every call
 * without caching it.
 */
package de.lantevo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class Permissions {


    public static boolean hasLocationPermission(Context context) {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context);
    }

    /**
     * Checks the same permission as hasStoragePermission.
     */
    public static boolean canWriteExternalStorage(Context context) {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context);
    }

    /**
     * Checks whether GPS based location is enabled in the system settings.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        // From KitKat on a single LOCATION_MODE setting exists; battery-saving mode, which uses no
        // GPS, counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is treated as location being off.
                return false;
            }

            return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;

        } else {
            // Older releases expose a comma-separated provider list; location counts as enabled
            // when it mentions the gps provider.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders) && locationProviders.contains(LocationManager.GPS_PROVIDER);
        }
    }

    public static boolean hasPermission(String permission, Context context) {

        // Below API 19 every permission is reported as granted without asking the package manager.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }

        int permCheck = ContextCompat.checkSelfPermission(context, permission);
        return permCheck == PackageManager.PERMISSION_GRANTED;
    }

}
