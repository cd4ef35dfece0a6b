/*
 * Wires each annotated field of a DraftItemViewHolder to the view with the matching id inside a
 * row, and clears them again on unbind. Utils.findRequiredViewAsType throws if an id is missing or
 * the view has another type, naming the field in the message, so construction either binds all
 * five views or fails. unbind runs once: a second call finds the target already null and throws
 * IllegalStateException.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.ui.widget.MenuWidget;

public class UserReviewAdapter$DraftItemViewHolder_ViewBinding implements Unbinder {
  private UserReviewAdapter.DraftItemViewHolder target;

  public UserReviewAdapter$DraftItemViewHolder_ViewBinding(UserReviewAdapter.DraftItemViewHolder target,
      View source) {
    // Kept so unbind can later null the fields of this same holder.
    this.target = target;

    target.mLocationName = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'mLocationName'", TextView.class);
    target.mUserRating = Utils.findRequiredViewAsType(source, R.id.user_rating, "field 'mUserRating'", LantevoRatingView.class);
    target.mReviewText = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'mReviewText'", TextView.class);
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItemView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserReviewAdapter.DraftItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.mLocationName = null;
    target.mUserRating = null;
    target.mReviewText = null;
    target.mMenuWidget = null;
    target.mItemView = null;
  }
}
