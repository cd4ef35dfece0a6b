/*
 * Binds the fourteen views of an MM review row into a ReviewAdapter.MMItemViewHolder: user and
 * date text, three criterion labels each paired with a star rating view, the review and incentive
 * texts, two image buttons and the incentive layout. The constructor resolves every view by
 * resource id in source and assigns it to the holder. unbind reverses this by nulling the same
 * fourteen fields. One binding object serves one holder and can be unbound once.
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

public class ReviewAdapter$MMItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are gone.
   */
  private ReviewAdapter.MMItemViewHolder target;

  public ReviewAdapter$MMItemViewHolder_ViewBinding(ReviewAdapter.MMItemViewHolder target,
      View source) {
    this.target = target;

    // Required lookups fail with an exception naming the quoted field when the id is missing from
    // source, so li_review_mm must provide each of these views.
    target.mUserImageView = Utils.findRequiredViewAsType(source, R.id.userImageView, "field 'mUserImageView'", ImageView.class);
    target.mUserInfoTextView = Utils.findRequiredViewAsType(source, R.id.userInfoTextView, "field 'mUserInfoTextView'", TextView.class);
    target.mReviewDateTextView = Utils.findRequiredViewAsType(source, R.id.reviewDateTextView, "field 'mReviewDateTextView'", TextView.class);
    target.mMMCriteria1TextView = Utils.findRequiredViewAsType(source, R.id.mmCriteria1TextView, "field 'mMMCriteria1TextView'", TextView.class);
    target.mMMStar1RatingView = Utils.findRequiredViewAsType(source, R.id.mmStar1, "field 'mMMStar1RatingView'", LantevoRatingView.class);
    target.mMMCriteria2TextView = Utils.findRequiredViewAsType(source, R.id.mmCriteria2TextView, "field 'mMMCriteria2TextView'", TextView.class);
    target.mMMStar2RatingView = Utils.findRequiredViewAsType(source, R.id.mmStar2, "field 'mMMStar2RatingView'", LantevoRatingView.class);
    target.mMMCriteria3TextView = Utils.findRequiredViewAsType(source, R.id.mmCriteria3TextView, "field 'mMMCriteria3TextView'", TextView.class);
    target.mMMStar3RatingView = Utils.findRequiredViewAsType(source, R.id.mmStar3, "field 'mMMStar3RatingView'", LantevoRatingView.class);
    target.mMMReviewTextView = Utils.findRequiredViewAsType(source, R.id.mmReviewTextView, "field 'mMMReviewTextView'", TextView.class);
    target.mMMIncentiveTextView = Utils.findRequiredViewAsType(source, R.id.mmIncentiveTextView, "field 'mMMIncentiveTextView'", TextView.class);
    // The two buttons are typed as ImageButton; a view of another class under these ids would fail
    // the cast inside the lookup.
    target.mMMReportImageButton = Utils.findRequiredViewAsType(source, R.id.mmReportImageButton, "field 'mMMReportImageButton'", ImageButton.class);
    target.mMMSheetImageButton = Utils.findRequiredViewAsType(source, R.id.mmSheetImageButton, "field 'mMMSheetImageButton'", ImageButton.class);
    // The layout wrapping the incentive text; ReviewAdapter attaches its dialog click listener to
    // this view.
    target.mmIncentiveLayout = Utils.findRequiredViewAsType(source, R.id.mmIncentiveLayout, "field 'mmIncentiveLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReviewAdapter.MMItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before the fields, so a second unbind throws at the check
    // above.
    this.target = null;

    target.mUserImageView = null;
    target.mUserInfoTextView = null;
    target.mReviewDateTextView = null;
    target.mMMCriteria1TextView = null;
    target.mMMStar1RatingView = null;
    target.mMMCriteria2TextView = null;
    target.mMMStar2RatingView = null;
    target.mMMCriteria3TextView = null;
    target.mMMStar3RatingView = null;
    target.mMMReviewTextView = null;
    target.mMMIncentiveTextView = null;
    target.mMMReportImageButton = null;
    target.mMMSheetImageButton = null;
    target.mmIncentiveLayout = null;
  }
}
