package com.google.android.gms.maps;

/** Stand-in for the map's gesture settings (not served here): there are no gestures, so settings are dropped. */
public final class UiSettings {

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
