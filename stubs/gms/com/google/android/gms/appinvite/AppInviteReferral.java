package com.google.android.gms.appinvite;

import android.content.Intent;

/** Stand-in for reading a Google app invitation (not served here): the deep link is the invitation Intent's data. */
public final class AppInviteReferral {

    public static String getDeepLink(Intent referralIntent) {
        return referralIntent == null || referralIntent.getData() == null ? null : referralIntent.getData().toString();
    }
}
