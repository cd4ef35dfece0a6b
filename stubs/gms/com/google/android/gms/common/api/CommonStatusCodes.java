package com.google.android.gms.common.api;

/** Stand-in for the Google Play services status codes (not served here). */
public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
}
