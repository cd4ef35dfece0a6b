/*
 * Finds the incentive text view in MMReviewIncentiveTextDialogFragment's inflated view, stores it
 * in the fragment's field, and clears it on unbind.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class MMReviewIncentiveTextDialogFragment_ViewBinding implements Unbinder {
  private MMReviewIncentiveTextDialogFragment target;

  /**
   * Binding throws if the view has no incentiveTextView, or if that view is not a TextView.
   */
  public MMReviewIncentiveTextDialogFragment_ViewBinding(MMReviewIncentiveTextDialogFragment target,
      View source) {
    this.target = target;

    target.mIncentiveTextView = Utils.findRequiredViewAsType(source, R.id.incentiveTextView, "field 'mIncentiveTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MMReviewIncentiveTextDialogFragment target = this.target;
    // A second unbind on the same binding throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIncentiveTextView = null;
  }
}
