/*
 * Binds each view field of a location row from the row view by id, and clears them all on unbind
 * so a detached holder keeps no views.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.LantevoTotalRatingView;

public class LocationAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private LocationAdapter.ListItemViewHolder target;

  public LocationAdapter$ListItemViewHolder_ViewBinding(LocationAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.mLocationDistance = Utils.findRequiredViewAsType(source, R.id.location_distance, "field 'mLocationDistance'", TextView.class);
    target.mLocationTitle = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'mLocationTitle'", TextView.class);
    target.mTvBranche = Utils.findRequiredViewAsType(source, R.id.tv_branche, "field 'mTvBranche'", TextView.class);
    target.ivOpenTimeIndicator = Utils.findRequiredViewAsType(source, R.id.open_time_idicator, "field 'ivOpenTimeIndicator'", ImageView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'mTvAddress'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'mImageView'", ImageView.class);
    target.mRatingView = Utils.findRequiredViewAsType(source, R.id.location_rating, "field 'mRatingView'", LantevoTotalRatingView.class);
    target.mBGLayout = Utils.findRequiredViewAsType(source, R.id.bgLayout, "field 'mBGLayout'", RelativeLayout.class);
    // The divider is taken as a plain View, so any view type fits.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mMMSeal = Utils.findRequiredViewAsType(source, R.id.mmSeal, "field 'mMMSeal'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationAdapter.ListItemViewHolder target = this.target;
    // Unbinding twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationDistance = null;
    target.mLocationTitle = null;
    target.mTvBranche = null;
    target.ivOpenTimeIndicator = null;
    target.mTvAddress = null;
    target.mImageView = null;
    target.mRatingView = null;
    target.mBGLayout = null;
    target.mDivider = null;
    target.mMMSeal = null;
  }
}
