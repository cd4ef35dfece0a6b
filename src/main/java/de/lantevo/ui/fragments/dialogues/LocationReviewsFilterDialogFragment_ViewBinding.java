/*
 * Fills the three radio buttons and the radio group of LocationReviewsFilterDialogFragment from
 * the inflated dialog view. unbind sets all four fields back to null.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LocationReviewsFilterDialogFragment_ViewBinding implements Unbinder {
  private LocationReviewsFilterDialogFragment target;

  /**
   * Each id must exist in the view with the stated type; otherwise ButterKnife throws an exception
   * naming the quoted field.
   */
  public LocationReviewsFilterDialogFragment_ViewBinding(LocationReviewsFilterDialogFragment target, View source) {
    this.target = target;

    target.mAllRadioButton = Utils.findRequiredViewAsType(source, R.id.allRadioButton, "field 'mAllRadioButton'", RadioButton.class);
    target.mGLRadioButton = Utils.findRequiredViewAsType(source, R.id.glRadioButton, "field 'mGLRadioButton'", RadioButton.class);
    target.mMMRadioButton = Utils.findRequiredViewAsType(source, R.id.mmRadioButton, "field 'mMMRadioButton'", RadioButton.class);
    target.mRadioButtonGroup = Utils.findRequiredViewAsType(source, R.id.radioButtonGroup, "field 'mRadioButtonGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    LocationReviewsFilterDialogFragment target = this.target;
    // The target reference is dropped first, so unbinding twice throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllRadioButton = null;
    target.mGLRadioButton = null;
    target.mMMRadioButton = null;
    target.mRadioButtonGroup = null;
  }
}
