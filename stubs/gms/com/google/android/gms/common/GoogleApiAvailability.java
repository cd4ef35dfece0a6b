package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

/** Stand-in for the Google Play services availability check (not served here): it has no error dialogs. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
