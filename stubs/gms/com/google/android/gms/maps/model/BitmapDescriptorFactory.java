package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the map marker image factory (not served here). */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
