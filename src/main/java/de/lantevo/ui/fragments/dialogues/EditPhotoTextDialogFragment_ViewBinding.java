/*
 * Fills the three annotated view fields of EditPhotoTextDialogFragment from an inflated view and
 * clears them again. ButterKnife.bind creates it, and unbind can run only once per binding.
 */
package de.lantevo.ui.fragments.dialogues;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class EditPhotoTextDialogFragment_ViewBinding implements Unbinder {
  private EditPhotoTextDialogFragment target;

  /**
   * Each lookup needs the id to be present in the view and of the given type; otherwise
   * ButterKnife throws, with the quoted field name in the message.
   */
  public EditPhotoTextDialogFragment_ViewBinding(EditPhotoTextDialogFragment target, View source) {
    this.target = target;

    target.mTilPhoto = Utils.findRequiredViewAsType(source, R.id.tilPhoto, "field 'mTilPhoto'", TextInputLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    EditPhotoTextDialogFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilPhoto = null;
    target.mEditText = null;
    target.mProgressBar = null;
  }
}
