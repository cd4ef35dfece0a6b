package com.google.android.gms.maps.model;

/** Stand-in for a map marker image (not served here): nothing is drawn, so it keeps nothing. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
