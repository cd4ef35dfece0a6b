/*
 * Common parent for the app's screens that reports screen views to the application's analytics
 * tracker and releases drawables when the view is torn down. trackScreen fetches the tracker
 * through getTracker on every call, so a detached fragment or an application of another type skips
 * the hit without an error.
 */
package de.lantevo.ui.fragments;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.ViewUtils;

public class LantevoBaseFragment extends Fragment {

    /**
     * Returns null when the fragment is detached or the lookup fails. Any exception is swallowed,
     * including a failed cast to LantevoApplication.
     */
    protected Tracker getTracker() {
        Tracker tracker = null;
        try {
            if (getActivity() != null) {
                Application app = getActivity().getApplication();
                if (app != null) {
                    tracker = ((LantevoApplication) app).getTracker();
                }
            }
        } catch (Exception e) {
        }
        return tracker;
    }

    /**
     * Sets the screen name on the shared tracker before sending, because the screen-view hit is
     * built without a name and takes the tracker's current one.
     */
    protected void trackScreen(String name) {
        Tracker t = getTracker();
        if (t != null) {
            t.setScreenName(name);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // getView is null when onCreateView returned no view, so the guard skips that case.
        View rootView = getView();
        if (rootView != null) {
            ViewUtils.unbindDrawables(rootView.findViewById(R.id.RootView));
        }
    }
}
