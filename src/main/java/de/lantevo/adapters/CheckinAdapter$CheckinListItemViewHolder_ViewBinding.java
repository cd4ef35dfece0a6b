/*
 * Wires the nine views of a check-in leaderboard row into CheckinAdapter.CheckinListItemViewHolder
 * and later releases them. The constructor resolves each view id in the inflated row and assigns
 * it to the matching holder field. The quoted field name goes into the error raised when a
 * required view is missing or has the wrong type. unbind clears the holder reference first and
 * then every field, so the holder no longer keeps the row's views reachable.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class CheckinAdapter$CheckinListItemViewHolder_ViewBinding implements Unbinder {
  private CheckinAdapter.CheckinListItemViewHolder target;

  public CheckinAdapter$CheckinListItemViewHolder_ViewBinding(
      CheckinAdapter.CheckinListItemViewHolder target, View source) {
    this.target = target;

    target.mCheckinListItemImgAvatar = Utils.findRequiredViewAsType(source, R.id.checkin_list_item_img_avatar, "field 'mCheckinListItemImgAvatar'", ImageView.class);
    target.mCheckinListUsername = Utils.findRequiredViewAsType(source, R.id.checkin_list_username, "field 'mCheckinListUsername'", TextView.class);
    target.mCheckinListNumber = Utils.findRequiredViewAsType(source, R.id.checkin_list_number, "field 'mCheckinListNumber'", TextView.class);
    target.mCheckinListDate = Utils.findRequiredViewAsType(source, R.id.checkin_list_date, "field 'mCheckinListDate'", TextView.class);
    target.mCheckinRankImage = Utils.findRequiredViewAsType(source, R.id.checkin_rank_image, "field 'mCheckinRankImage'", ImageView.class);
    target.mCheckinRankTitle = Utils.findRequiredViewAsType(source, R.id.checkin_rank_title, "field 'mCheckinRankTitle'", TextView.class);
    target.mRankDecorator = Utils.findRequiredViewAsType(source, R.id.rankDecorator, "field 'mRankDecorator'", TextView.class);
    target.mRankContainer = Utils.findRequiredViewAsType(source, R.id.rankContainer, "field 'mRankContainer'", RelativeLayout.class);
    target.mBackgroundLayout = Utils.findRequiredViewAsType(source, R.id.backgroundLayout, "field 'mBackgroundLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CheckinAdapter.CheckinListItemViewHolder target = this.target;
    // Guards against a second unbind: after the first call target is null, so a repeated call
    // throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the check above sees null on any later call.
    this.target = null;

    target.mCheckinListItemImgAvatar = null;
    target.mCheckinListUsername = null;
    target.mCheckinListNumber = null;
    target.mCheckinListDate = null;
    target.mCheckinRankImage = null;
    target.mCheckinRankTitle = null;
    target.mRankDecorator = null;
    target.mRankContainer = null;
    target.mBackgroundLayout = null;
  }
}
