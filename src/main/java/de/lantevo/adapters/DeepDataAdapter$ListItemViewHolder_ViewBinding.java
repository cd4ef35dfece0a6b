/*
 * Binds the title text and the value container of a DeepDataAdapter row into ListItemViewHolder,
 * naming the field in the error if a view is missing. unbind sets both fields and its own
 * reference back to null.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class DeepDataAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private DeepDataAdapter.ListItemViewHolder target;

  public DeepDataAdapter$ListItemViewHolder_ViewBinding(DeepDataAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llValues = Utils.findRequiredViewAsType(source, R.id.llValues, "field 'llValues'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeepDataAdapter.ListItemViewHolder target = this.target;
    // Throws on a second unbind, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llValues = null;
  }
}
