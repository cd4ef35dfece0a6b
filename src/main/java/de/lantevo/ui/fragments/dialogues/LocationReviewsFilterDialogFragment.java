/*
 * Shows a dialog with one radio button per review filter. Each label carries that filter's review
 * count, taken from the arguments. The filter passed in is checked first. Choosing another button
 * sends its filter string to the listener and closes the dialog.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

public class LocationReviewsFilterDialogFragment extends LantevoBaseDialogFragment {

    /**
     * Argument keys written by newInstance and read in onCreateDialog.
     */
    private static final String EXTRA_KEY_ALL_REVIEW_COUNT = "EXTRA_KEY_ALL_REVIEW_COUNT";
    private static final String EXTRA_KEY_GL_REVIEW_COUNT = "EXTRA_KEY_GL_REVIEW_COUNT";
    private static final String EXTRA_KEY_MM_REVIEW_COUNT = "EXTRA_KEY_MM_REVIEW_COUNT";
    private static final String EXTRA_FILTER_VALUE = "EXTRA_FILTER_VALUE";

    /**
     * Filter strings passed to the listener. "helpful" belongs to the all-reviews button and is
     * also the default.
     */
    private static final String REVIEW_FILTER_DEFAULT = "helpful";
    private static final String REVIEW_FILTER_GL = "gl";
    private static final String REVIEW_FILTER_MM = "mm";

    @BindView(R.id.mmRadioButton)
    RadioButton mMMRadioButton;
    @BindView(R.id.allRadioButton)
    RadioButton mAllRadioButton;
    @BindView(R.id.glRadioButton)
    RadioButton mGLRadioButton;
    @BindView(R.id.radioButtonGroup)
    RadioGroup mRadioButtonGroup;

    /**
     * Set through setListener and cleared in onDestroyView.
     */
    private OnFilterSelectedListener listener;

    /**
     * Creates a dialog with different filters options
     *
     * @return DialogFragment with option to filter
     */
    public static LocationReviewsFilterDialogFragment newInstance(int allReview, int glReviews, int mmReviews, String filtervalue) {
        // The three counts are shown only in the button labels, and the filter value decides which
        // button starts out checked.
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ALL_REVIEW_COUNT, allReview);
        args.putInt(EXTRA_KEY_GL_REVIEW_COUNT, glReviews);
        args.putInt(EXTRA_KEY_MM_REVIEW_COUNT, mmReviews);
        args.putString(EXTRA_FILTER_VALUE, filtervalue);
        LocationReviewsFilterDialogFragment fragment = new LocationReviewsFilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_location_reviews, null);
        ButterKnife.bind(this, view);

        // Get review count
        int allCount = getArguments().getInt(EXTRA_KEY_ALL_REVIEW_COUNT);
        int glCount = getArguments().getInt(EXTRA_KEY_GL_REVIEW_COUNT);
        int mmCount = getArguments().getInt(EXTRA_KEY_MM_REVIEW_COUNT);

        // Each label is the resource text, a space and the count in brackets; for example a gl
        // count of 12 adds " (12)".
        mGLRadioButton.setText(getString(R.string.radio_title_location_review_gl) + " " + "(" + glCount + ")");
        mMMRadioButton.setText(getString(R.string.radio_title_location_review_mm) + " " + "(" + mmCount + ")");
        mAllRadioButton.setText(getString(R.string.radio_title_location_review_all) + " " + "(" + allCount + ")");


        // A missing key or a null value gives "helpful", which checks the all-reviews button.
        String filterValue = getArguments().getString(EXTRA_FILTER_VALUE, REVIEW_FILTER_DEFAULT);

        // A value other than the three constants matches no case, and then no button starts out
        // checked.
        switch (filterValue) {
            case REVIEW_FILTER_GL:
                mGLRadioButton.setChecked(true);
                break;
            case REVIEW_FILTER_MM:
                mMMRadioButton.setChecked(true);
                break;
            case REVIEW_FILTER_DEFAULT:
                mAllRadioButton.setChecked(true);
                break;
        }

        // The change listener is attached only after the initial setChecked call, so the preset
        // selection does not fire it and close the dialog.
        mRadioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at the default, so an id outside the three buttons reports "helpful".
                String filter = REVIEW_FILTER_DEFAULT;
                if (checkedId == R.id.allRadioButton) {
                    filter = REVIEW_FILTER_DEFAULT;
                } else if (checkedId == R.id.glRadioButton) {
                    filter = REVIEW_FILTER_GL;
                } else if (checkedId == R.id.mmRadioButton) {
                    filter = REVIEW_FILTER_MM;
                }

                if (listener != null) {
                    listener.onFilterSelected(filter);
                }
                // Dismissal happens only when the fragment is added and resumed; otherwise the
                // listener is told but the dialog stays open.
                if (isAdded() && isResumed()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        // Set the view
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed no selection reaches the old listener.
        listener = null;
    }

    /**
     * The listener is kept only in a field, not in the arguments.
     */
    public void setListener(LocationReviewsFilterDialogFragment.OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(String filter);
    }
}
