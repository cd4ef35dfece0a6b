/*
 * Fills and clears the view fields of EditLocationFragment for ButterKnife. The constructor looks
 * up each of the 33 views in the inflated layout by id, checks its type and assigns it to the
 * matching fragment field, so ButterKnife.bind in onCreateView leaves every bound field set.
 * unbind reverses this once by setting all those fields back to null.
 */
package de.lantevo.ui.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class EditLocationFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment; it is null after unbinding.
   */
  private EditLocationFragment target;

  public EditLocationFragment_ViewBinding(EditLocationFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has another type, and
    // the quoted field name appears in that message.
    target.mTilLocationName = Utils.findRequiredViewAsType(source, R.id.til_location_name, "field 'mTilLocationName'", TextInputLayout.class);
    target.mEtLocationName = Utils.findRequiredViewAsType(source, R.id.et_location_name, "field 'mEtLocationName'", EditText.class);
    target.mTilPlz = Utils.findRequiredViewAsType(source, R.id.til_plz, "field 'mTilPlz'", TextInputLayout.class);
    target.mEtPlz = Utils.findRequiredViewAsType(source, R.id.et_plz, "field 'mEtPlz'", EditText.class);
    target.mTilOrt = Utils.findRequiredViewAsType(source, R.id.til_ort, "field 'mTilOrt'", TextInputLayout.class);
    target.mEtOrt = Utils.findRequiredViewAsType(source, R.id.et_ort, "field 'mEtOrt'", AutoCompleteTextView.class);
    target.mTilStreetName = Utils.findRequiredViewAsType(source, R.id.til_street_name, "field 'mTilStreetName'", TextInputLayout.class);
    target.mEtStreetName = Utils.findRequiredViewAsType(source, R.id.et_street_name, "field 'mEtStreetName'", EditText.class);
    // The house-number wrapper is bound to a field named mTilHomeNumber, as the fragment declares
    // it.
    target.mTilHomeNumber = Utils.findRequiredViewAsType(source, R.id.til_house_number, "field 'mTilHomeNumber'", TextInputLayout.class);
    target.mEtHouseNumber = Utils.findRequiredViewAsType(source, R.id.et_house_number, "field 'mEtHouseNumber'", EditText.class);
    target.mTilBranche = Utils.findRequiredViewAsType(source, R.id.til_branche, "field 'mTilBranche'", TextInputLayout.class);
    target.mEtBranche = Utils.findRequiredViewAsType(source, R.id.et_branche, "field 'mEtBranche'", AutoCompleteTextView.class);
    target.mTilBranche2 = Utils.findRequiredViewAsType(source, R.id.til_branche2, "field 'mTilBranche2'", TextInputLayout.class);
    target.mEtBranche2 = Utils.findRequiredViewAsType(source, R.id.et_branche2, "field 'mEtBranche2'", AutoCompleteTextView.class);
    target.mTilTelCode = Utils.findRequiredViewAsType(source, R.id.til_tel_code, "field 'mTilTelCode'", TextInputLayout.class);
    target.mEtTelCode = Utils.findRequiredViewAsType(source, R.id.et_tel_code, "field 'mEtTelCode'", EditText.class);
    target.mTilTel = Utils.findRequiredViewAsType(source, R.id.til_tel, "field 'mTilTel'", TextInputLayout.class);
    target.mEtTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", EditText.class);
    target.mTilFaxCode = Utils.findRequiredViewAsType(source, R.id.til_fax_code, "field 'mTilFaxCode'", TextInputLayout.class);
    target.mEtFaxCode = Utils.findRequiredViewAsType(source, R.id.et_fax_code, "field 'mEtFaxCode'", EditText.class);
    target.mTilFax = Utils.findRequiredViewAsType(source, R.id.til_fax, "field 'mTilFax'", TextInputLayout.class);
    target.mEtFax = Utils.findRequiredViewAsType(source, R.id.et_fax, "field 'mEtFax'", EditText.class);
    target.mTilMobileCode = Utils.findRequiredViewAsType(source, R.id.til_mobile_code, "field 'mTilMobileCode'", TextInputLayout.class);
    target.mEtMobileCode = Utils.findRequiredViewAsType(source, R.id.et_mobile_code, "field 'mEtMobileCode'", EditText.class);
    target.mTilMobile = Utils.findRequiredViewAsType(source, R.id.til_mobile, "field 'mTilMobile'", TextInputLayout.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mTilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'mTilEmail'", TextInputLayout.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    target.mTilInternet = Utils.findRequiredViewAsType(source, R.id.til_internet, "field 'mTilInternet'", TextInputLayout.class);
    target.mEtInternet = Utils.findRequiredViewAsType(source, R.id.et_internet, "field 'mEtInternet'", EditText.class);
    target.mTilComment = Utils.findRequiredViewAsType(source, R.id.til_comment, "field 'mTilComment'", TextInputLayout.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    // The map button is bound last; a missing button fails binding just like a missing input
    // field.
    target.mAddressFromMapButton = Utils.findRequiredViewAsType(source, R.id.addressFromMapButton, "field 'mAddressFromMapButton'", Button.class);
  }

  @Override
  public void unbind() {
    EditLocationFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails even if clearing the fields
    // is interrupted.
    this.target = null;

    // After this the fragment holds no views; its error helpers that check for null wrappers do
    // nothing then, while methods that use the fields unchecked must not run.
    target.mTilLocationName = null;
    target.mEtLocationName = null;
    target.mTilPlz = null;
    target.mEtPlz = null;
    target.mTilOrt = null;
    target.mEtOrt = null;
    target.mTilStreetName = null;
    target.mEtStreetName = null;
    target.mTilHomeNumber = null;
    target.mEtHouseNumber = null;
    target.mTilBranche = null;
    target.mEtBranche = null;
    target.mTilBranche2 = null;
    target.mEtBranche2 = null;
    target.mTilTelCode = null;
    target.mEtTelCode = null;
    target.mTilTel = null;
    target.mEtTel = null;
    target.mTilFaxCode = null;
    target.mEtFaxCode = null;
    target.mTilFax = null;
    target.mEtFax = null;
    target.mTilMobileCode = null;
    target.mEtMobileCode = null;
    target.mTilMobile = null;
    target.mEtMobile = null;
    target.mTilEmail = null;
    target.mEtEmail = null;
    target.mTilInternet = null;
    target.mEtInternet = null;
    target.mTilComment = null;
    target.mEtComment = null;
    target.mAddressFromMapButton = null;
  }
}
