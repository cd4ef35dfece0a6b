/*
 * Wires eight views of an AuthenticatorActivity to its fields and later clears them. The
 * constructor looks up each view in the given source by resource id and assigns it to the target.
 * unbind detaches the binding and nulls every one of those fields, and it can run only once per
 * binding.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class AuthenticatorActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private AuthenticatorActivity target;

  public AuthenticatorActivity_ViewBinding(AuthenticatorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type, and the quoted field description goes into that message. A layout lacking any of these
    // ids therefore fails here rather than on first use of the field.
    target.mTilAccountName = Utils.findRequiredViewAsType(source, R.id.til_account_name, "field 'mTilAccountName'", TextInputLayout.class);
    target.mTilAccountPassword = Utils.findRequiredViewAsType(source, R.id.tilAccountPassword, "field 'mTilAccountPassword'", TextInputLayout.class);
    target.mAccountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'mAccountName'", EditText.class);
    target.mAccountPassword = Utils.findRequiredViewAsType(source, R.id.accountPassword, "field 'mAccountPassword'", EditText.class);
    target.mChkBoxShowPassword = Utils.findRequiredViewAsType(source, R.id.chkShowPassword, "field 'mChkBoxShowPassword'", CheckBox.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.signUp, "field 'mSignUp'", TextView.class);
    target.mResetPassword = Utils.findRequiredViewAsType(source, R.id.resetPassword, "field 'mResetPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthenticatorActivity target = this.target;
    // The binding is marked cleared before the fields are nulled, so a repeated call stops at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilAccountName = null;
    target.mTilAccountPassword = null;
    target.mAccountName = null;
    target.mAccountPassword = null;
    target.mChkBoxShowPassword = null;
    target.mSubmit = null;
    target.mSignUp = null;
    target.mResetPassword = null;
  }
}
