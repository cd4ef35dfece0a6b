/*
 * Connects the card, photo and name views of an explore-category row to
 * ExploreCategoryAdapter.ListItemViewHolder, and unbind drops those references again.
 */
package de.lantevo.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ExploreCategoryAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private ExploreCategoryAdapter.ListItemViewHolder target;

  public ExploreCategoryAdapter$ListItemViewHolder_ViewBinding(
      ExploreCategoryAdapter.ListItemViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the field's name in the
    // message.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mIvSinglePhoto = Utils.findRequiredViewAsType(source, R.id.ivSinglePhoto, "field 'mIvSinglePhoto'", ImageView.class);
    target.mTvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'mTvCategoryName'", TextView.class);
  }

  @Override
  public void unbind() {
    ExploreCategoryAdapter.ListItemViewHolder target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mIvSinglePhoto = null;
    target.mTvCategoryName = null;
  }
}
