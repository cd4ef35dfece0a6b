package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Stand-in for the Google app invites service (not served here): nobody is signed in, so no invitation is waiting. */
public class AppInviteApi {

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
        return new PendingResult<>(new AppInviteInvitationResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
    }
}
