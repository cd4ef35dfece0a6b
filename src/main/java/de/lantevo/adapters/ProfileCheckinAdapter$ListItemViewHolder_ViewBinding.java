/*
 * Binds the seven view fields of a check-in row from the row view by id, and clears them on unbind
 * so the holder drops its views.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ProfileCheckinAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private ProfileCheckinAdapter.ListItemViewHolder target;

  public ProfileCheckinAdapter$ListItemViewHolder_ViewBinding(
      ProfileCheckinAdapter.ListItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.mLocationImage = Utils.findRequiredViewAsType(source, R.id.location_image, "field 'mLocationImage'", ImageView.class);
    target.mLocationTitle = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'mLocationTitle'", TextView.class);
    target.mCheckinDate = Utils.findRequiredViewAsType(source, R.id.checkin_date, "field 'mCheckinDate'", TextView.class);
    target.mOwnRanking = Utils.findRequiredViewAsType(source, R.id.own_ranking, "field 'mOwnRanking'", TextView.class);
    target.mRankingCount = Utils.findRequiredViewAsType(source, R.id.ranking_count, "field 'mRankingCount'", TextView.class);
    target.mCheckinCount = Utils.findRequiredViewAsType(source, R.id.checkin_count, "field 'mCheckinCount'", TextView.class);
    target.mCheckinTipp = Utils.findRequiredViewAsType(source, R.id.checkin_tipp, "field 'mCheckinTipp'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileCheckinAdapter.ListItemViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the binding itself holds no reference to the holder
    // afterwards.
    this.target = null;

    target.mLocationImage = null;
    target.mLocationTitle = null;
    target.mCheckinDate = null;
    target.mOwnRanking = null;
    target.mRankingCount = null;
    target.mCheckinCount = null;
    target.mCheckinTipp = null;
  }
}
