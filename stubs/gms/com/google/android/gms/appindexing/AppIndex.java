package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/** Stand-in for the Google app indexing entry points (not served here). */
public final class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
