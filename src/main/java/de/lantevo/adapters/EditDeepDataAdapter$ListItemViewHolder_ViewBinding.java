/*
 * Wires the six views of an edit row into an EditDeepDataAdapter.ListItemViewHolder and later
 * detaches them. The constructor looks up each view under source by id and assigns it to the
 * matching holder field. unbind nulls those fields so the holder stops referencing the row's
 * views. The id etNewValue is assigned to the field etNewDeepData.
 */
package de.lantevo.adapters;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class EditDeepDataAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It becomes null after unbind, which makes a second unbind throw.
   */
  private EditDeepDataAdapter.ListItemViewHolder target;

  public EditDeepDataAdapter$ListItemViewHolder_ViewBinding(EditDeepDataAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type, so the layout must contain all six views.
    target.tilNewValue = Utils.findRequiredViewAsType(source, R.id.tilNewValue, "field 'tilNewValue'", TextInputLayout.class);
    target.llEditText = Utils.findRequiredViewAsType(source, R.id.llEditText, "field 'llEditText'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llValues = Utils.findRequiredViewAsType(source, R.id.llValues, "field 'llValues'", LinearLayout.class);
    target.etNewDeepData = Utils.findRequiredViewAsType(source, R.id.etNewValue, "field 'etNewDeepData'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    EditDeepDataAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilNewValue = null;
    target.llEditText = null;
    target.tvTitle = null;
    target.llValues = null;
    target.etNewDeepData = null;
    target.btnAdd = null;
  }
}
