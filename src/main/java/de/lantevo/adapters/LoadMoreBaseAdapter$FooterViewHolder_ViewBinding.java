/*
 * Fills the footer holder's loader field from its item view by id, and later clears it again so
 * the holder keeps no view reference after unbind.
 */
package de.lantevo.adapters;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LoadMoreBaseAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private LoadMoreBaseAdapter.FooterViewHolder target;

  public LoadMoreBaseAdapter$FooterViewHolder_ViewBinding(LoadMoreBaseAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CardView.class);
  }

  @Override
  public void unbind() {
    LoadMoreBaseAdapter.FooterViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
  }
}
