package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for the fused location listener (not served here). */
public interface LocationListener {
    void onLocationChanged(Location location);
}
