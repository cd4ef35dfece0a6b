package com.google.android.gms.maps.model;

import java.util.Collection;

/** Stand-in for a map marker (not served here): kept in its map's markers until removed. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final Collection<Marker> markers;

    public Marker(MarkerOptions options, Collection<Marker> markers) {
        this.position = options.position;
        this.title = options.title;
        this.markers = markers;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        markers.remove(this);
    }
}
