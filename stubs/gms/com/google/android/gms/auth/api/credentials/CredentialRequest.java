package com.google.android.gms.auth.api.credentials;

/** Stand-in for a Smart Lock credential request (not served here): no credential is saved, so what is asked for does not matter. */
public class CredentialRequest {

    CredentialRequest() {
    }

    public static class Builder {

        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
