/*
 * Shows a static confirmation screen after a location edit and restyles the host activity's bars
 * around it. onCreateView inflates the layout, then swaps the toolbar's navigation icon for a back
 * arrow and sets the support action bar's background. Both steps reach into the activity, so they
 * assume it is present when the view is created.
 */
package de.lantevo.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lantevo.R;

public class EditLocationSuccessMessageFragment extends LantevoBaseFragment {

    public static EditLocationSuccessMessageFragment newInstance() {
        Bundle bundle = new Bundle();
        EditLocationSuccessMessageFragment editLocationSuccessMessageFragment = new EditLocationSuccessMessageFragment();
        editLocationSuccessMessageFragment.setArguments(bundle);
        return editLocationSuccessMessageFragment;
    }

    /**
     * Does nothing unless the host is an AppCompatActivity with a support action bar, so other
     * hosts keep their own bar styling.
     */
    private void applyActionBarBackground() {
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                Drawable actionBarBackground = ContextCompat.getDrawable(getActivity(), R.drawable
                        .background_actionbar);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(actionBarBackground);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        View rootView = inflater.inflate(R.layout.fragment_success_update_of_location_message, container, false);
        setToolbarNavigationIcon();
        applyActionBarBackground();
        return rootView;
    }

    /**
     * Requires an attached activity whose layout holds a Toolbar with id toolbar; the search runs
     * over the activity's views, not over this fragment's inflated layout.
     */
    protected void setToolbarNavigationIcon() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }
}
