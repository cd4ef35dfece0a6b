package com.google.android.gms.common.api;

/** Stand-in for a Google Play services API key (not served here): names an API a client is built with. */
public final class Api {
}
