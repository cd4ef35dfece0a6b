/*
 * Wires the ten annotated fields of a ListItemViewHolder to the views with matching ids inside a
 * review row. Text, rating, badge and menu views are bound first, then the two check-in and two
 * photo verification views that bindReview toggles. Each lookup throws if the id is missing or the
 * view has the wrong type, so the holder is either fully bound or construction fails. unbind nulls
 * every field and may run only once; a second call throws IllegalStateException.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.ui.widget.MenuWidget;

public class UserReviewAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private UserReviewAdapter.ListItemViewHolder target;

  public UserReviewAdapter$ListItemViewHolder_ViewBinding(UserReviewAdapter.ListItemViewHolder target,
      View source) {
    // Kept so unbind can null exactly the fields set here.
    this.target = target;

    target.mLocationName = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'mLocationName'", TextView.class);
    target.mUserRating = Utils.findRequiredViewAsType(source, R.id.user_rating, "field 'mUserRating'", LantevoRatingView.class);
    target.mReviewText = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'mReviewText'", TextView.class);
    target.mBadgeIcon = Utils.findRequiredViewAsType(source, R.id.badgeIcon, "field 'mBadgeIcon'", ImageView.class);
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItemView'", RelativeLayout.class);
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
    // The verification views must exist in the row layout even when hidden, or this lookup throws.
    target.mCheckinVerificationImageView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationImageView, "field 'mCheckinVerificationImageView'", ImageView.class);
    target.mCheckinVerificationTextView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationTextView, "field 'mCheckinVerificationTextView'", TextView.class);
    target.mPhotoVerificationImageView = Utils.findRequiredViewAsType(source, R.id.photoVerificationImageView, "field 'mPhotoVerificationImageView'", ImageView.class);
    target.mPhotoVerificationTextView = Utils.findRequiredViewAsType(source, R.id.photoVerificationTextView, "field 'mPhotoVerificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserReviewAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails fast instead of
    // touching the holder again.
    this.target = null;

    target.mLocationName = null;
    target.mUserRating = null;
    target.mReviewText = null;
    target.mBadgeIcon = null;
    target.mItemView = null;
    target.mMenuWidget = null;
    target.mCheckinVerificationImageView = null;
    target.mCheckinVerificationTextView = null;
    target.mPhotoVerificationImageView = null;
    target.mPhotoVerificationTextView = null;
  }
}
