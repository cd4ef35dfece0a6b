package com.google.android.gms.auth.api.credentials;

/** Stand-in for the Smart Lock identity providers (not served here): the account type of Google credentials. */
public final class IdentityProviders {
    public static final String GOOGLE = "https://accounts.google.com";
}
