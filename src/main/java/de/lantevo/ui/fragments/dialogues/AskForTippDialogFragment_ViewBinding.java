/*
 * Binds four views of AskForTippDialogFragment from an inflated layout into its fields, then
 * clears them again. The constructor looks up each view by id and type and fails if one is
 * missing. unbind nulls the same fields and can run only once per binding.
 */
package de.lantevo.ui.fragments.dialogues;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class AskForTippDialogFragment_ViewBinding implements Unbinder {
  private AskForTippDialogFragment target;

  public AskForTippDialogFragment_ViewBinding(AskForTippDialogFragment target, View source) {
    this.target = target;

    target.mTvLimitSymbol = Utils.findRequiredViewAsType(source, R.id.tvLimitSymbol, "field 'mTvLimitSymbol'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mTil = Utils.findRequiredViewAsType(source, R.id.til_checking, "field 'mTil'", TextInputLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AskForTippDialogFragment target = this.target;
    // A second unbind call lands here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes any repeat call throw instead of
    // silently nulling again.
    this.target = null;

    target.mTvLimitSymbol = null;
    target.mEditText = null;
    target.mTil = null;
    target.mProgressBar = null;
  }
}
