/*
 * Copies the six views of the review layout into the fragment's @BindView fields by id, failing if
 * any view is missing or of the wrong type, and sets them back to null on unbind.
 */
package de.lantevo.ui.fragments.dialogues;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class WriteReviewDialogFragment_ViewBinding implements Unbinder {
  private WriteReviewDialogFragment target;

  /**
   * Called with the fragment and its inflated dialog view. Each lookup names its field, so an
   * error says which binding failed.
   */
  public WriteReviewDialogFragment_ViewBinding(WriteReviewDialogFragment target, View source) {
    this.target = target;

    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mTilEditText = Utils.findRequiredViewAsType(source, R.id.tilEditText, "field 'mTilEditText'", TextInputLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mIsDraftSwitch = Utils.findRequiredViewAsType(source, R.id.isDraftSwitch, "field 'mIsDraftSwitch'", Switch.class);
    target.mIsFavouriteCheckBox = Utils.findRequiredViewAsType(source, R.id.favouriteCheckBox, "field 'mIsFavouriteCheckBox'", CheckBox.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WriteReviewDialogFragment target = this.target;
    // A second unbind throws, so the binding must be released exactly once; afterwards the
    // fragment's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatingBar = null;
    target.mTilEditText = null;
    target.mEditText = null;
    target.mIsDraftSwitch = null;
    target.mIsFavouriteCheckBox = null;
    target.mProgressBar = null;
  }
}
