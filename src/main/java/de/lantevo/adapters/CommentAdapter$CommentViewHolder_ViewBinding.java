/*
 * Looks up the nine views of a comment row by resource id and stores each in the matching field of
 * a CommentViewHolder. Unbind sets the same fields back to null, so the holder no longer refers to
 * those views. Each lookup checks that the view exists and has the expected class, and otherwise
 * fails with an error that names the field. The constructor must run before unbind, and unbind
 * works only once.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.ui.widget.MenuWidget;

public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentViewHolder target;

  public CommentAdapter$CommentViewHolder_ViewBinding(CommentAdapter.CommentViewHolder target, View source) {
    this.target = target;

    target.mStampImageView = Utils.findRequiredViewAsType(source, R.id.stamp_image_view, "field 'mStampImageView'", ImageView.class);
    target.mCommentUserAvatar = Utils.findRequiredViewAsType(source, R.id.comment_user_avatar, "field 'mCommentUserAvatar'", ImageView.class);
    target.mCommentUser = Utils.findRequiredViewAsType(source, R.id.comment_user, "field 'mCommentUser'", TextView.class);
    target.mCommentDate = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'mCommentDate'", TextView.class);
    target.mCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentText'", TextView.class);
    // The header layout also uses the menuButton and ibLike ids, but each lookup searches only
    // inside source, so the two kinds of row do not collide.
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
    target.rlActionArea = Utils.findRequiredViewAsType(source, R.id.rlActionArea, "field 'rlActionArea'", RelativeLayout.class);
    target.tvWhoLikesIt = Utils.findRequiredViewAsType(source, R.id.tvWhoLikesIt, "field 'tvWhoLikesIt'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'btnLike'", LikeButton.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mStampImageView = null;
    target.mCommentUserAvatar = null;
    target.mCommentUser = null;
    target.mCommentDate = null;
    target.mCommentText = null;
    target.mMenuWidget = null;
    target.rlActionArea = null;
    target.tvWhoLikesIt = null;
    target.btnLike = null;
  }
}
