/*
 * Connects the eight @BindView fields of SignUpActivity to views in the given root by id.
 * ButterKnife's findRequiredViewAsType throws when a view is missing or of the wrong type. unbind
 * nulls every field and forgets the target, so the binding can be cleared only once.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.mTilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'mTilName'", TextInputLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mEtName'", EditText.class);
    target.mTilAccountMail = Utils.findRequiredViewAsType(source, R.id.til_account_mail, "field 'mTilAccountMail'", TextInputLayout.class);
    target.mEtAccountMail = Utils.findRequiredViewAsType(source, R.id.accountMail, "field 'mEtAccountMail'", EditText.class);
    target.mTilAccountPassword = Utils.findRequiredViewAsType(source, R.id.tilAccountPassword, "field 'mTilAccountPassword'", TextInputLayout.class);
    target.mEtAccountPassword = Utils.findRequiredViewAsType(source, R.id.accountPassword, "field 'mEtAccountPassword'", EditText.class);
    target.mChkBoxShowPassword = Utils.findRequiredViewAsType(source, R.id.chkShowPassword, "field 'mChkBoxShowPassword'", CheckBox.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind fails here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity no longer references its views after unbinding.
    target.mTilName = null;
    target.mEtName = null;
    target.mTilAccountMail = null;
    target.mEtAccountMail = null;
    target.mTilAccountPassword = null;
    target.mEtAccountPassword = null;
    target.mChkBoxShowPassword = null;
    target.mSubmit = null;
  }
}
