package com.google.firebase.crash;

/** Stand-in for Firebase crash reporting (not served here): accepts and drops every log line. */
public final class FirebaseCrash {

    public static void log(String message) {
    }
}
