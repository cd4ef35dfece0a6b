package de.lantevo;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics tracker that the screens report to.
 */
public class LantevoApplication extends Application {

    private Tracker mTracker;

    /**
     * Starts the Facebook SDK, which LoginHelper.logout needs on every screen, not only after the
     * login screen was opened.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * @return the app's tracker, created on first use
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    public Tracker getTracker() {
        return getDefaultTracker();
    }
}
