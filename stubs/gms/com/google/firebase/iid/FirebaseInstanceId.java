package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for the Firebase instance id (not served here): issues a local push token on first use. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /** Drops the id, so the next getToken issues a new one; the real call may fail with IOException. */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
