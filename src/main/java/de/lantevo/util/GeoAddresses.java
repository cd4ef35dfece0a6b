/*
 * Turns a coordinate into display text with the platform Geocoder, using only the first
 * reverse-geocoding result. getAddress builds "street number" from it and getLocality returns the
 * town name; each call creates a fresh Geocoder, and an exception during lookup is logged and
 * leads to a null return.
 */
package de.lantevo.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoAddresses {

    public static String getAddress(Context context, LatLng loc) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());

        String street = null;
        String housenumber = null;
        String postalCode = null;
        String location = null;
        String address = null;

        try {
            addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                street = addresses.get(0).getThoroughfare();
                housenumber = addresses.get(0).getFeatureName();
                location = addresses.get(0).getLocality();
                postalCode = addresses.get(0).getPostalCode();
            }
            // This runs even when nothing was found, so an empty lookup returns a single space
            // rather than null; null comes only from an exception. Example: thoroughfare null and
            // feature name 12 give " 12".
            address = nvl(street)+" "+nvl(housenumber);
            String locality = nvl(postalCode)+" "+nvl(location);
        } catch (Exception e) {
            Log.d("Error: ", e.getMessage());
        }
        return address;
    }

    public static String getLocality(Context context, LatLng loc) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());

        String location = null;

        try {
            addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                location = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.d("Error: ", e.getMessage());
        }

        return location;
    }

    /**
     * Maps null to an empty string so the concatenation never prints the word null.
     */
    private static String nvl(String toCheck) {
        if(toCheck == null) {
            return "";
        } else {
            return toCheck;
        }
    }

}
