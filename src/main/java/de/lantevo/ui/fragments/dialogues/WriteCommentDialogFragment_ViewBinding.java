/*
 * Binds the comment layout's text input wrapper, edit text and progress bar to the fields of
 * WriteCommentDialogFragment, and unbind nulls them.
 */
package de.lantevo.ui.fragments.dialogues;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class WriteCommentDialogFragment_ViewBinding implements Unbinder {
  private WriteCommentDialogFragment target;

  public WriteCommentDialogFragment_ViewBinding(WriteCommentDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.mTilComment = Utils.findRequiredViewAsType(source, R.id.tilComment, "field 'mTilComment'", TextInputLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WriteCommentDialogFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilComment = null;
    target.mEditText = null;
    target.mProgressBar = null;
  }
}
