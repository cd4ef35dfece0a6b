/*
 * Shows a dialog with a title and a star rating bar. The first rating the user picks is reported
 * to an attached listener and closes the dialog. newInstance stores the title in the arguments
 * bundle, and onCreateDialog reads it back while inflating the layout and wiring the rating bar.
 * Without a listener the dialog still closes on the first pick, but nothing is reported.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.lantevo.R;

public class AskReviewDialogFragment extends LantevoBaseDialogFragment {

	/**
	 * Bundle key for the title passed to newInstance and read in onCreateDialog.
	 */
	private static final String EXTRA_TITLE = "de.lantevo.ui.fragments.dialogues.EXTRA_TITLE";

	/**
	 * Listener for rating selections.
	 */
	public interface OnRatingSelectedListener {

		/**
		 * Triggered if a star was clicked.
		 * @param rating			Selected rating.
		 */
		void onRatingSelected(final int rating);

	}

	/**
	 * Optional. It is held only in this field, not in the arguments bundle, so it must be set
	 * again on every new fragment instance.
	 */
	OnRatingSelectedListener listener;

	/**
	 * Initializes Fragment.
	 *
	 * @return        New instance of Fragment.
	 */
	public static AskReviewDialogFragment newInstance(final String title) {

		final AskReviewDialogFragment fragment = new AskReviewDialogFragment();

		final Bundle arguments = new Bundle();
		arguments.putString(EXTRA_TITLE, title);
		fragment.setArguments(arguments);

		return fragment;

	}

	/**
	 * Used to attach a {@link de.lantevo.ui.fragments.dialogues.AskReviewDialogFragment.OnRatingSelectedListener}
	 * @param listener            Receives the rating selected by the user.
	 */
	public void setListener(final OnRatingSelectedListener listener) {

		this.listener = listener;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		final FragmentActivity activity = this.getActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.myDialog);
		final View view = View.inflate(activity, R.layout.dialog_ask_review, null);

		ButterKnife.bind(this, view);
		builder.setView(view);

		// Looked up by id and null-checked, so a layout without a rating bar still produces a
		// dialog, just with no rating handling.
		final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
		if (ratingBar != null) {
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {

					// Skips changes made in code, so only a touch by the user reports a rating and
					// closes the dialog.
					if (fromUser) {

						if (AskReviewDialogFragment.this.listener != null) {

							// The float rating is truncated toward zero, e.g. 3.5 stars becomes 3.
							AskReviewDialogFragment.this.listener.onRatingSelected((int) rating);

						}

						// Dismisses after notifying, whether or not a listener is attached.
						AskReviewDialogFragment.this.dismiss();

					}

				}

			});

		}

		final TextView textView = view.findViewById(R.id.tvTitle);
		if (textView != null) {

			// Falls back to an empty title when the fragment has no arguments.
			textView.setText(this.getArguments() != null ? this.getArguments().getString(EXTRA_TITLE) : "");

		}

		final AlertDialog dialog = builder.create();
		// Drops the dialog's own title area; the layout's tvTitle shows the title instead.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;

	}

}
