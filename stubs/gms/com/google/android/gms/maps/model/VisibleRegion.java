package com.google.android.gms.maps.model;

/** Stand-in for the visible part of a map (not served here): the rectangle it covers. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
