/*
 * Fills the ten view fields of a ReviewAdapter.ListItemViewHolder from the inflated standard
 * review row and releases them on unbind. Lookups go by resource id, so a field's name need not
 * match its id, as with mReviewUserImage and checkin_user_image. unbind drops the holder reference
 * first and then nulls each field it set, so a repeated call throws.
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

public class ReviewAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; the null check in unbind relies on this.
   */
  private ReviewAdapter.ListItemViewHolder target;

  public ReviewAdapter$ListItemViewHolder_ViewBinding(ReviewAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id, so the row layout must contain all ten
    // views.
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.review_list_item, "field 'mItemView'", RelativeLayout.class);
    target.mUserRating = Utils.findRequiredViewAsType(source, R.id.user_rating, "field 'mUserRating'", LantevoRatingView.class);
    target.mReviewUserImage = Utils.findRequiredViewAsType(source, R.id.checkin_user_image, "field 'mReviewUserImage'", ImageView.class);
    target.mReviewUserName = Utils.findRequiredViewAsType(source, R.id.checkin_user, "field 'mReviewUserName'", TextView.class);
    target.mReviewText = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'mReviewText'", TextView.class);
    target.mDraftTextView = Utils.findRequiredViewAsType(source, R.id.draftTextView, "field 'mDraftTextView'", TextView.class);
    target.mCheckinVerificationImageView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationImageView, "field 'mCheckinVerificationImageView'", ImageView.class);
    target.mCheckinVerificationTextView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationTextView, "field 'mCheckinVerificationTextView'", TextView.class);
    target.mPhotoVerificationImageView = Utils.findRequiredViewAsType(source, R.id.photoVerificationImageView, "field 'mPhotoVerificationImageView'", ImageView.class);
    target.mPhotoVerificationTextView = Utils.findRequiredViewAsType(source, R.id.photoVerificationTextView, "field 'mPhotoVerificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ReviewAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind hit the check above.
    this.target = null;

    target.mItemView = null;
    target.mUserRating = null;
    target.mReviewUserImage = null;
    target.mReviewUserName = null;
    target.mReviewText = null;
    target.mDraftTextView = null;
    target.mCheckinVerificationImageView = null;
    target.mCheckinVerificationTextView = null;
    target.mPhotoVerificationImageView = null;
    target.mPhotoVerificationTextView = null;
  }
}
