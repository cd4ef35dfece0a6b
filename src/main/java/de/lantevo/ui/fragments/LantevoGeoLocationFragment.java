package de.lantevo.ui.fragments;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

import de.lantevo.ui.fragments.callbacks.FragmentCallbacks;
import de.lantevo.util.LocationUtils;
import de.lantevo.util.Permissions;

/**
 * Base for screens that need a position. On every resume it tells the host whether location is
 * available, disabled or not permitted, based on permission and location-service state.
 */
public abstract class LantevoGeoLocationFragment extends LantevoBaseFragment {

    public void checkLocationState() {
        FragmentActivity activity = getActivity();
        if (activity != null && Permissions.hasLocationPermission(activity)) {
            if (activity != null && Permissions.isLocationEnabled(activity)) {
                //permission granted and location enabled
                if (getLocationCallbacks() != null) {
                    getLocationCallbacks().onLocationAvailable();
                }
            } else if (getLocationCallbacks() != null) {
                //location disabled: fall back to the default location
                getLocationCallbacks().onLocationDisabled();
                // With location services off, the host hears of it and the default location is
                // delivered before onLocationUnavailable runs.
                updateFromLastLocation();
                onLocationUnavailable();
            }
        } else {
            //no location permission
            if (getLocationCallbacks() != null) {
                getLocationCallbacks().onLocationPermissionMissing();
                updateFromLastLocation();
            }
            // Without permission, onLocationUnavailable runs even when there are no callbacks. The
            // default location is delivered only when callbacks exist.
            onLocationUnavailable();
        }
    }

    protected void updateFromLastLocation() {
        Location defaultLocation = LocationUtils.getDefaultLocation();
        onLocationReceived(defaultLocation);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLocationState();
    }

    public abstract FragmentCallbacks getLocationCallbacks();

    public abstract void onLocationUnavailable();

    /**
     * True only when both locations are non-null and less than 10 metres apart. Exactly 10 metres
     * counts as not nearby.
     */
    protected boolean isNearby(Location locationStart, Location locationStop) {
        if (locationStart != null && locationStop != null) {
            float distanceMeters = locationStart.distanceTo(locationStop);
            if (distanceMeters < 10) {
                return true;
            }
        }
        return false;
    }

    public abstract void onLocationReceived(Location location);
}
