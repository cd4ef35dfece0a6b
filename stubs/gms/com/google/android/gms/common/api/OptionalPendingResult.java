package com.google.android.gms.common.api;

/** Stand-in for an optional pending Google Play services result (not served here): always done. */
public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }
}
