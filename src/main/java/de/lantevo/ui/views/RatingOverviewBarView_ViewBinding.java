/*
 * Fills the three view fields of a RatingOverviewBarView from views found by id under a source
 * view, and clears them again on unbind.
 */
package de.lantevo.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class RatingOverviewBarView_ViewBinding implements Unbinder {
  private RatingOverviewBarView target;

  @UiThread
  public RatingOverviewBarView_ViewBinding(RatingOverviewBarView target, View source) {
    this.target = target;

    target.mRatingName = Utils.findRequiredViewAsType(source, R.id.ratingName, "field 'mRatingName'", TextView.class);
    // The bar is looked up as LantevoRatingBar, so the layout must use that class at this id or
    // the lookup throws.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", LantevoRatingBar.class);
    target.mRatingCount = Utils.findRequiredViewAsType(source, R.id.ratingCount, "field 'mRatingCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingOverviewBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    this.target = null;

    target.mRatingName = null;
    target.mRatingBar = null;
    target.mRatingCount = null;
  }
}
