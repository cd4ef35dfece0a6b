/*
 * Binds RequestPasswordActivity's input layout, email field and submit button by id, and nulls
 * them again on unbind, which can run only once.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class RequestPasswordActivity_ViewBinding implements Unbinder {
  private RequestPasswordActivity target;

  public RequestPasswordActivity_ViewBinding(RequestPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type.
    target.mTilAccountMail = Utils.findRequiredViewAsType(source, R.id.til_account_mail, "field 'mTilAccountMail'", TextInputLayout.class);
    target.mEtAccountMail = Utils.findRequiredViewAsType(source, R.id.accountMail, "field 'mEtAccountMail'", EditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    RequestPasswordActivity target = this.target;
    // target is nulled first, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilAccountMail = null;
    target.mEtAccountMail = null;
    target.mSubmit = null;
  }
}
