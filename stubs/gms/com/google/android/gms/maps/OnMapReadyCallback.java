package com.google.android.gms.maps;

/** Stand-in for the map-ready callback (not served here). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
