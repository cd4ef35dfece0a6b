package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for sending Google app invitations (not served here): the invitation is shared as plain text. */
public final class AppInviteInvitation {

    /** A shared text has no invitation ids. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        return new String[0];
    }

    /** Image, call to action, other platforms and tracking id belong to the invitation service and are dropped. */
    public static final class IntentBuilder {
        private final String title;
        private String message;
        private Uri deepLink;

        public IntentBuilder(String title) {
            this.title = title;
        }

        public IntentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setOtherPlatformsTargetApplication(int targetPlatform, String clientId) {
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            return this;
        }

        public IntentBuilder setCallToActionText(String callToActionText) {
            return this;
        }

        public IntentBuilder setGoogleAnalyticsTrackingId(String trackingId) {
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, deepLink == null ? message : message + " " + deepLink);
        }
    }
}
