/*
 * Attaches the avatar, name, date and clickable container views of a like row to
 * LikeAdapter.ListItemViewHolder, and unbind releases them. The constructor resolves each field by
 * id from source, and unbind clears the fields and the target.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LikeAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private LikeAdapter.ListItemViewHolder target;

  public LikeAdapter$ListItemViewHolder_ViewBinding(LikeAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view type differs.
    target.mLikeUserImage = Utils.findRequiredViewAsType(source, R.id.like_user_image, "field 'mLikeUserImage'", ImageView.class);
    target.mLikeUserName = Utils.findRequiredViewAsType(source, R.id.like_user_name, "field 'mLikeUserName'", TextView.class);
    target.mLikeDate = Utils.findRequiredViewAsType(source, R.id.like_date, "field 'mLikeDate'", TextView.class);
    target.mLikeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.like_relative_layout, "field 'mLikeRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LikeAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled first, so a repeated unbind throws instead of running again.
    this.target = null;

    target.mLikeUserImage = null;
    target.mLikeUserName = null;
    target.mLikeDate = null;
    target.mLikeRelativeLayout = null;
  }
}
