/*
 * Passes each location update from Google Play services on to an optional listener set through
 * setListener. Updates that arrive while no listener is set are dropped, not stored.
 */
package de.lantevo.callbacks;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public class LocationForwarder implements LocationListener {
    private OnLocationChangedListener listener;

    public void setListener(final OnLocationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (listener != null) {
            listener.onLocationReceived(location);
        }
    }

    public interface OnLocationChangedListener {
        void onLocationReceived(final Location location);
    }
}
