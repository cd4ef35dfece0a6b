package de.lantevo.ui.fragments.dialogues;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.ViewUtils;

public class LantevoBaseDialogFragment extends DialogFragment {

    /**
     * Returns null when detached, or when anything in the lookup throws, such as a
     * ClassCastException if the Application is not a LantevoApplication. Callers must handle null.
     */
    protected Tracker getTracker() {

        Tracker tracker = null;
        try {
            if (getActivity() != null &&
                    getActivity().getApplication() != null) {
                tracker = ((LantevoApplication) getActivity().getApplication()).getTracker();
            }
        } catch (Exception e) {
            return null;
        }
        return tracker;
    }

    protected void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear all views
        View view = getView();
        // getView() is null when no view came from onCreateView, and then nothing is cleared.
        if (view != null) {
            view = view.findViewById(R.id.RootView);
            ViewUtils.unbindDrawables(view);
        }
    }
}
