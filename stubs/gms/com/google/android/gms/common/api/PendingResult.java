package com.google.android.gms.common.api;

/** Stand-in for a pending Google Play services result (not served here): the result is ready at once and handed to the callback. */
public class PendingResult<R extends Result> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
