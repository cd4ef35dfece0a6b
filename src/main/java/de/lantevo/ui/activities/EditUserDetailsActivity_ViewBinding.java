/*
 * Wires ten views of an EditUserDetailsActivity to its fields and later clears them. The
 * constructor resolves each view from the source by resource id and casts it to the field's type.
 * unbind nulls every one of those fields so the activity no longer holds the views.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class EditUserDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null afterwards marks the binding as
   * cleared.
   */
  private EditUserDetailsActivity target;

  public EditUserDetailsActivity_ViewBinding(EditUserDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view has a different type, and
    // names the field in the message. A layout lacking one of these ids therefore fails at bind
    // time, not at first use.
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'mUserImage'", ImageView.class);
    target.mEditImageView = Utils.findRequiredViewAsType(source, R.id.edit_image_view, "field 'mEditImageView'", ImageView.class);
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mTextUserName'", TextView.class);
    target.mRadioSex = Utils.findRequiredViewAsType(source, R.id.radioSex, "field 'mRadioSex'", RadioGroup.class);
    target.mUploadPhotoLayout = Utils.findRequiredViewAsType(source, R.id.uploadPhotoLayout, "field 'mUploadPhotoLayout'", LinearLayout.class);
    target.mUploadPhotoImageView = Utils.findRequiredViewAsType(source, R.id.uploadPhotoImageView, "field 'mUploadPhotoImageView'", ImageView.class);
    target.mUploadPhotoTextView = Utils.findRequiredViewAsType(source, R.id.uploadPhotoTextView, "field 'mUploadPhotoTextView'", TextView.class);
    target.mEtLocality = Utils.findRequiredViewAsType(source, R.id.locality, "field 'mEtLocality'", AutoCompleteTextView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", Button.class);
    target.mTilLocality = Utils.findRequiredViewAsType(source, R.id.til_locality, "field 'mTilLocality'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EditUserDetailsActivity target = this.target;
    // A second unbind throws here, so the owner must call it at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImage = null;
    target.mEditImageView = null;
    target.mTextUserName = null;
    target.mRadioSex = null;
    target.mUploadPhotoLayout = null;
    target.mUploadPhotoImageView = null;
    target.mUploadPhotoTextView = null;
    target.mEtLocality = null;
    target.mBtnSave = null;
    target.mTilLocality = null;
  }
}
