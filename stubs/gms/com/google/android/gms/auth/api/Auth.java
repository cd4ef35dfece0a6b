package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

/** Stand-in for the Google auth entry points (not served here): Smart Lock credentials and Google sign-in. */
public final class Auth {
    public static final Api CREDENTIALS_API = new Api();
    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final CredentialsApi CredentialsApi = new CredentialsApi();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
