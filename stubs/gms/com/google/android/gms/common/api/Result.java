package com.google.android.gms.common.api;

/** Stand-in for a Google Play services call result (not served here): every result carries its status. */
public interface Result {
    Status getStatus();
}
