/*
 * Binds the six spinner and checkbox fields of UserReviewsFilterDialogFragment to views found by
 * resource id in the inflated layout, and unbind sets them back to null.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class UserReviewsFilterDialogFragment_ViewBinding implements Unbinder {
  private UserReviewsFilterDialogFragment target;

  public UserReviewsFilterDialogFragment_ViewBinding(UserReviewsFilterDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted field name appears in that message.
    target.mSpinnerCategory = Utils.findRequiredViewAsType(source, R.id.spinnerCategory, "field 'mSpinnerCategory'", Spinner.class);
    target.mSpinnerLocality = Utils.findRequiredViewAsType(source, R.id.spinnerLocality, "field 'mSpinnerLocality'", Spinner.class);
    target.mSpinnerStars = Utils.findRequiredViewAsType(source, R.id.spinnerStars, "field 'mSpinnerStars'", Spinner.class);
    target.mCheckboxExcellentOnly = Utils.findRequiredViewAsType(source, R.id.checkboxExcellentOnly, "field 'mCheckboxExcellentOnly'", CheckBox.class);
    target.mCheckboxLikedOnly = Utils.findRequiredViewAsType(source, R.id.checkboxLikedOnly, "field 'mCheckboxLikedOnly'", CheckBox.class);
    target.mCheckboxShowDraft = Utils.findRequiredViewAsType(source, R.id.checkboxShowDraft, "field 'mCheckboxShowDraft'", CheckBox.class);
  }

  @Override
  public void unbind() {
    UserReviewsFilterDialogFragment target = this.target;
    // Bindings can be cleared once only; a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerCategory = null;
    target.mSpinnerLocality = null;
    target.mSpinnerStars = null;
    target.mCheckboxExcellentOnly = null;
    target.mCheckboxLikedOnly = null;
    target.mCheckboxShowDraft = null;
  }
}
