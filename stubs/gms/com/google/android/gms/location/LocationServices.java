package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Stand-in for the Google location services entry points (not served here). */
public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
