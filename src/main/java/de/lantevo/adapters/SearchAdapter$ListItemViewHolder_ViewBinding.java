/*
 * Attaches the search row holder's icon, title and divider fields to views found by id in the row,
 * the first two cast to ImageView and TextView, and nulls them again on unbind. Unbind works once:
 * it clears the stored target first, so a second call throws.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class SearchAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.ListItemViewHolder target;

  public SearchAdapter$ListItemViewHolder_ViewBinding(SearchAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SearchAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.title = null;
    target.divider = null;
  }
}
