/*
 * Connects NewLocationReviewFragment's seven view fields to the views of an inflated layout and
 * later disconnects them. The constructor assigns every field from source in one pass, and unbind
 * sets the same seven fields back to null.
 */
package de.lantevo.ui.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class NewLocationReviewFragment_ViewBinding implements Unbinder {
  private NewLocationReviewFragment target;

  /**
   * Each view is looked up by id inside source and cast to the class of the field it is assigned
   * to.
   */
  public NewLocationReviewFragment_ViewBinding(NewLocationReviewFragment target, View source) {
    this.target = target;

    target.mBtnPhotoUpload = Utils.findRequiredViewAsType(source, R.id.btnPhotoUpload, "field 'mBtnPhotoUpload'", Button.class);
    target.mImageViewPreview = Utils.findRequiredViewAsType(source, R.id.imageViewPreview, "field 'mImageViewPreview'", ImageView.class);
    target.mTilEditText = Utils.findRequiredViewAsType(source, R.id.tilEditText, "field 'mTilEditText'", TextInputLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mTextViewLocationReview = Utils.findRequiredViewAsType(source, R.id.textViewLocationReview, "field 'mTextViewLocationReview'", TextView.class);
    target.mIsDraftSwitch = Utils.findRequiredViewAsType(source, R.id.isDraftSwitch, "field 'mIsDraftSwitch'", Switch.class);
  }

  /**
   * target is copied to a local and cleared before the fields are nulled, so a repeated call hits
   * the null check and throws IllegalStateException instead of clearing the fields twice.
   */
  @Override
  public void unbind() {
    NewLocationReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnPhotoUpload = null;
    target.mImageViewPreview = null;
    target.mTilEditText = null;
    target.mEditText = null;
    target.mRatingBar = null;
    target.mTextViewLocationReview = null;
    target.mIsDraftSwitch = null;
  }
}
