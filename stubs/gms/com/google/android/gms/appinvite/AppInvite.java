package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

/** Stand-in for the Google app invites entry points (not served here). */
public final class AppInvite {
    public static final Api API = new Api();
    public static final AppInviteApi AppInviteApi = new AppInviteApi();
}
