package com.google.android.gms.analytics;

import java.util.Map;

/** Stand-in for the Google Analytics tracker (not served here): accepts and drops every hit. */
public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
