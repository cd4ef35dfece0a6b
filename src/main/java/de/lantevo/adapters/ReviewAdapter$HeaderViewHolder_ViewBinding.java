/*
 * Looks up the ten views of the rating-overview header in a source view, stores them in the fields
 * of a ReviewAdapter.HeaderViewHolder, and clears them again on unbind. The constructor does every
 * lookup at once, so all of the holder's fields are set before it returns. unbind nulls the same
 * fields and may run only once per binding.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.LantevoRatingView;

public class ReviewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private ReviewAdapter.HeaderViewHolder target;

  public ReviewAdapter$HeaderViewHolder_ViewBinding(ReviewAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType finds the id inside source and casts the view to the given class; the
    // quoted field name only labels the error raised when the view is absent.
    target.mOverviewTextView = Utils.findRequiredViewAsType(source, R.id.overviewTextView, "field 'mOverviewTextView'", TextView.class);
    target.mCriteria1 = Utils.findRequiredViewAsType(source, R.id.criteria1, "field 'mCriteria1'", TextView.class);
    target.mRating1Avg = Utils.findRequiredViewAsType(source, R.id.rating1Avg, "field 'mRating1Avg'", LantevoRatingView.class);
    target.mRating1Count = Utils.findRequiredViewAsType(source, R.id.rating1Count, "field 'mRating1Count'", TextView.class);
    target.mCriteria2 = Utils.findRequiredViewAsType(source, R.id.criteria2, "field 'mCriteria2'", TextView.class);
    target.mRating2Avg = Utils.findRequiredViewAsType(source, R.id.rating2Avg, "field 'mRating2Avg'", LantevoRatingView.class);
    target.mRating2Count = Utils.findRequiredViewAsType(source, R.id.rating2Count, "field 'mRating2Count'", TextView.class);
    target.mCriteria3 = Utils.findRequiredViewAsType(source, R.id.criteria3, "field 'mCriteria3'", TextView.class);
    target.mRating3Avg = Utils.findRequiredViewAsType(source, R.id.rating3Avg, "field 'mRating3Avg'", LantevoRatingView.class);
    target.mRating3Count = Utils.findRequiredViewAsType(source, R.id.rating3Count, "field 'mRating3Count'", TextView.class);
  }

  @Override
  public void unbind() {
    ReviewAdapter.HeaderViewHolder target = this.target;
    // A second unbind call fails here instead of silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOverviewTextView = null;
    target.mCriteria1 = null;
    target.mRating1Avg = null;
    target.mRating1Count = null;
    target.mCriteria2 = null;
    target.mRating2Avg = null;
    target.mRating2Count = null;
    target.mCriteria3 = null;
    target.mRating3Avg = null;
    target.mRating3Count = null;
  }
}
