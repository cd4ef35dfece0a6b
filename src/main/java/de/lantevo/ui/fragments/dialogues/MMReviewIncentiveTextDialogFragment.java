/*
 * Shows a dialog with a single text view holding the incentive text passed to newInstance. The
 * dialog has no buttons of its own.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

/**
 * Dialog fragment showing the detailed mm incentive text.
 */
public class MMReviewIncentiveTextDialogFragment extends LantevoBaseDialogFragment {

    /**
     * Bundle key written by newInstance and read back in onCreateDialog.
     */
    private static final String EXTRA_KEY_INCENTIVE_TEXT = "EXTRA_KEY_INCENTIVE_TEXT";

    @BindView(R.id.incentiveTextView)
    TextView mIncentiveTextView;


    /**
     * Return the dialog fragment instance
     *
     * @return AlertDialog fragment instance
     */
    public static MMReviewIncentiveTextDialogFragment newInstance(String incentiveText) {
        // The text is kept in the arguments, so onCreateDialog reads it from there rather than
        // from a field.
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_INCENTIVE_TEXT, incentiveText);
        MMReviewIncentiveTextDialogFragment fragment = new MMReviewIncentiveTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_layout_mm_incentive_detail_text, null);
        ButterKnife.bind(this, view);

        // A null or missing argument leaves the text view empty.
        String incentiveText = getArguments().getString(EXTRA_KEY_INCENTIVE_TEXT);
        mIncentiveTextView.setText(incentiveText);

        // Set the view
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
