/*
 * Binds the counter, comment field and progress bar of CheckinDialogFragment from its inflated
 * layout into its fields, and clears them on unbind. Each lookup fails if the view is missing or
 * of another type. unbind can run only once.
 */
package de.lantevo.ui.fragments.dialogues;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class CheckinDialogFragment_ViewBinding implements Unbinder {
  private CheckinDialogFragment target;

  public CheckinDialogFragment_ViewBinding(CheckinDialogFragment target, View source) {
    this.target = target;

    target.mTvLimitSymbol = Utils.findRequiredViewAsType(source, R.id.tvLimitSymbol, "field 'mTvLimitSymbol'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CheckinDialogFragment target = this.target;
    // Reached on a second unbind, since the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLimitSymbol = null;
    target.mEditText = null;
    target.mProgressBar = null;
  }
}
