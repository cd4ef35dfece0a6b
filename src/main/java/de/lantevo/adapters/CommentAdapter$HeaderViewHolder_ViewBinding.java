/*
 * Fills the seventeen view fields of a review header holder from its inflated layout and releases
 * them on unbind. The constructor stores the holder and then assigns each field through a lookup.
 * That lookup fails with an error naming the field if the id is missing or the view has a
 * different class. Unbind throws if it is called a second time; otherwise it sets every field back
 * to null. The adapter reads these fields only after the holder's constructor has called
 * ButterKnife.bind, which runs this binding.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.LantevoRatingView;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.ui.widget.MenuWidget;
import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.HeaderViewHolder target;

  public CommentAdapter$HeaderViewHolder_ViewBinding(CommentAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'mUserAvatar'", CircleImageView.class);
    target.mUserInfoContainer = Utils.findRequiredViewAsType(source, R.id.user_info_container, "field 'mUserInfoContainer'", RelativeLayout.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mReviewDate = Utils.findRequiredViewAsType(source, R.id.review_date, "field 'mReviewDate'", TextView.class);
    target.mReviewText = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'mReviewText'", TextView.class);
    // Here the like button field is named ibLike, while the comment row binding stores the same id
    // in btnLike; each binding follows its own holder's field names.
    target.ibLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'ibLike'", LikeButton.class);
    target.mBtnComment = Utils.findRequiredViewAsType(source, R.id.btnComment, "field 'mBtnComment'", ImageButton.class);
    target.mLikeCaption = Utils.findRequiredViewAsType(source, R.id.like_caption, "field 'mLikeCaption'", TextView.class);
    target.mUserRating = Utils.findRequiredViewAsType(source, R.id.user_rating, "field 'mUserRating'", LantevoRatingView.class);
    target.mBadgeIcon = Utils.findRequiredViewAsType(source, R.id.badgeIcon, "field 'mBadgeIcon'", ImageView.class);
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
    target.tvDraftSign = Utils.findRequiredViewAsType(source, R.id.tvDraftSign, "field 'tvDraftSign'", TextView.class);
    // like_count is stored in tvLike_count, and the adapter writes the review's comment count into
    // it.
    target.tvLike_count = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'tvLike_count'", TextView.class);
    // The four verification views are always bound; the adapter decides their visibility for each
    // review.
    target.mCheckinVerificationImageView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationImageView, "field 'mCheckinVerificationImageView'", ImageView.class);
    target.mCheckinVerificationTextView = Utils.findRequiredViewAsType(source, R.id.checkinVerificationTextView, "field 'mCheckinVerificationTextView'", TextView.class);
    target.mPhotoVerificationImageView = Utils.findRequiredViewAsType(source, R.id.photoVerificationImageView, "field 'mPhotoVerificationImageView'", ImageView.class);
    target.mPhotoVerificationTextView = Utils.findRequiredViewAsType(source, R.id.photoVerificationTextView, "field 'mPhotoVerificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes a repeated unbind fail at once
    // instead of clearing twice.
    this.target = null;

    target.mUserAvatar = null;
    target.mUserInfoContainer = null;
    target.mUserName = null;
    target.mReviewDate = null;
    target.mReviewText = null;
    target.ibLike = null;
    target.mBtnComment = null;
    target.mLikeCaption = null;
    target.mUserRating = null;
    target.mBadgeIcon = null;
    target.mMenuWidget = null;
    target.tvDraftSign = null;
    target.tvLike_count = null;
    target.mCheckinVerificationImageView = null;
    target.mCheckinVerificationTextView = null;
    target.mPhotoVerificationImageView = null;
    target.mPhotoVerificationTextView = null;
  }
}
