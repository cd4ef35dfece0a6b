package com.google.firebase.iid;

import java.io.IOException;

/** Stand-in for the Firebase instance id (not served here): no push token has been issued. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }

    /** With no id issued there is nothing to delete; the real call may fail with IOException. */
    public void deleteInstanceId() throws IOException {
    }
}
