/*
 * Connects the view fields of a news-stream card holder to the views of an inflated card, and
 * later disconnects them. The constructor finds each field's view by resource id in the given root
 * view and stores it on the holder. unbind then drops the holder reference and nulls every field,
 * so each binding can be unbound once.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.widget.LikeButton;

/**
 * Implements Unbinder; each instance keeps its holder until unbind is called.
 */
public class NewsStreamAdapter$NewsstreamCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that null also marks the binding as already
   * cleared.
   */
  private NewsStreamAdapter.NewsstreamCardViewHolder target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws an exception naming the quoted field if
   * the id is absent from source or the view is not of the given class. A layout missing any of
   * these views therefore fails here, at construction. Some fields use ids with other names:
   * ivNewsType comes from newsTypeImageView and btnLike from ibLike.
   */
  public NewsStreamAdapter$NewsstreamCardViewHolder_ViewBinding(NewsStreamAdapter.NewsstreamCardViewHolder target,
      View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
    target.rlCardMedia = Utils.findRequiredViewAsType(source, R.id.rlCardMedia, "field 'rlCardMedia'", RelativeLayout.class);
    target.llCardMediaTwoPhotos = Utils.findRequiredViewAsType(source, R.id.llCardMediaTwoPhotos, "field 'llCardMediaTwoPhotos'", LinearLayout.class);
    target.llCardMediaThreePhotos = Utils.findRequiredViewAsType(source, R.id.llCardMediaThreePhotos, "field 'llCardMediaThreePhotos'", LinearLayout.class);
    target.ivSinglePhoto = Utils.findRequiredViewAsType(source, R.id.ivSinglePhoto, "field 'ivSinglePhoto'", ImageView.class);
    target.ivPhoto1_from2 = Utils.findRequiredViewAsType(source, R.id.ivPhoto1_from2, "field 'ivPhoto1_from2'", ImageView.class);
    target.ivPhoto1_from3 = Utils.findRequiredViewAsType(source, R.id.ivPhoto1_from3, "field 'ivPhoto1_from3'", ImageView.class);
    target.ivPhoto2_from2 = Utils.findRequiredViewAsType(source, R.id.ivPhoto2_from2, "field 'ivPhoto2_from2'", ImageView.class);
    target.ivPhoto2_from3 = Utils.findRequiredViewAsType(source, R.id.ivPhoto2_from3, "field 'ivPhoto2_from3'", ImageView.class);
    target.ivPhoto3_from3 = Utils.findRequiredViewAsType(source, R.id.ivPhoto3_from3, "field 'ivPhoto3_from3'", ImageView.class);
    target.ivNewsType = Utils.findRequiredViewAsType(source, R.id.newsTypeImageView, "field 'ivNewsType'", ImageView.class);
    target.cardHeading = Utils.findRequiredViewAsType(source, R.id.cardHeading, "field 'cardHeading'", TextView.class);
    target.cardDate = Utils.findRequiredViewAsType(source, R.id.cardDate, "field 'cardDate'", TextView.class);
    target.cardInfoText = Utils.findRequiredViewAsType(source, R.id.cardInfoText, "field 'cardInfoText'", TextView.class);
    target.cardMainText = Utils.findRequiredViewAsType(source, R.id.cardMainText, "field 'cardMainText'", TextView.class);
    target.rlActionArea = Utils.findRequiredViewAsType(source, R.id.rlActionArea, "field 'rlActionArea'", RelativeLayout.class);
    target.tvWhoLikesIt = Utils.findRequiredViewAsType(source, R.id.tvWhoLikesIt, "field 'tvWhoLikesIt'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'btnLike'", LikeButton.class);
  }

  @Override
  public void unbind() {
    NewsStreamAdapter.NewsstreamCardViewHolder target = this.target;
    // A second unbind finds a null target and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer refers to the holder.
    this.target = null;

    // With every field nulled, the holder stops referring to the card's views even if the holder
    // object stays reachable.
    target.userAvatar = null;
    target.rlCardMedia = null;
    target.llCardMediaTwoPhotos = null;
    target.llCardMediaThreePhotos = null;
    target.ivSinglePhoto = null;
    target.ivPhoto1_from2 = null;
    target.ivPhoto1_from3 = null;
    target.ivPhoto2_from2 = null;
    target.ivPhoto2_from3 = null;
    target.ivPhoto3_from3 = null;
    target.ivNewsType = null;
    target.cardHeading = null;
    target.cardDate = null;
    target.cardInfoText = null;
    target.cardMainText = null;
    target.rlActionArea = null;
    target.tvWhoLikesIt = null;
    target.btnLike = null;
  }
}
