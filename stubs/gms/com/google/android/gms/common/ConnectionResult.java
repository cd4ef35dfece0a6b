package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** Stand-in for a failed Google Play services connection (not served here): an error code with no resolution. */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** There is no service to show a resolution, so starting one always fails. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
