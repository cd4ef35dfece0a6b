/*
 * getInstance ignores its context and returns one shared instance. Event and Param hold the name
 * strings that are passed to logEvent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for Firebase Analytics (not served here): accepts and drops every event and user property. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SIGN_UP = "sign_up";
    }

    public static class Param {
        public static final String SEARCH_TERM = "search_term";
        public static final String SIGN_UP_METHOD = "sign_up_method";
        public static final String START_DATE = "start_date";
        public static final String SUCCESS = "success";
    }
}
