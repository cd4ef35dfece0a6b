package com.google.android.gms.common.api;

import android.app.Activity;

/** Stand-in for the resolving Google Play services result callback (not served here): no status has a resolution, so a failure is unresolvable. */
public abstract class ResolvingResultCallbacks<R extends Result> implements ResultCallback<R> {

    protected ResolvingResultCallbacks(Activity activity, int requestCode) {
    }

    @Override
    public final void onResult(R result) {
        if (result.getStatus().isSuccess()) {
            onSuccess(result);
        } else {
            onUnresolvableFailure(result.getStatus());
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);
}
