/*
 * Builds a new Location on each call, with fixed latitude and longitude and an empty provider
 * name.
 */
package de.lantevo.util;

import android.location.Location;

public class LocationUtils {
    public static Location getDefaultLocation() {
        Location location = new Location("");
        location.setLatitude(52.5238);
        location.setLongitude(13.4119);
        return location;
    }
}
