package com.google.android.gms.appindexing;

import android.net.Uri;

/** Stand-in for a Google app indexing action (not served here): nothing reads it, so it keeps nothing. */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
