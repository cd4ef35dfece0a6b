/*
 * Assigns each view field of LocationActivity from the root view passed to the constructor, and
 * sets the same fields back to null in unbind. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, which throws when the id is absent from the layout or the view
 * found is not of the requested class. The quoted field name is passed only so that such an error
 * names the field. The constructor and unbind must list the same fields, or a view stays
 * referenced after unbind.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.ControllableAppBarLayout;
import de.lantevo.ui.views.LantevoTotalRatingView;
import de.lantevo.ui.views.TryAgainView;

public class LocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live. unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private LocationActivity target;

  /**
   * source is the view searched for every id below, so the layout holding these ids must already
   * be inflated under it.
   */
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    // The assignments do not depend on each other. Their order only decides which missing id is
    // reported first when several are absent.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mSinglePicture = Utils.findRequiredViewAsType(source, R.id.singlePicture, "field 'mSinglePicture'", ImageView.class);
    target.mHeaderBG = Utils.findRequiredViewAsType(source, R.id.header_bg, "field 'mHeaderBG'", ImageView.class);
    target.mMMSealImageView = Utils.findRequiredViewAsType(source, R.id.mm_seal_image_view, "field 'mMMSealImageView'", ImageView.class);
    target.mLocationCategories = Utils.findRequiredViewAsType(source, R.id.location_categories, "field 'mLocationCategories'", TextView.class);
    target.mLantevoPartnerTextView = Utils.findRequiredViewAsType(source, R.id.lantevoPartnerTextView, "field 'mLantevoPartnerTextView'", TextView.class);
    target.mLocationRating = Utils.findRequiredViewAsType(source, R.id.location_rating, "field 'mLocationRating'", LantevoTotalRatingView.class);
    target.mMapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mMapLayout'", RelativeLayout.class);
    target.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mMapContainer'", FrameLayout.class);
    target.mLocationAdress = Utils.findRequiredViewAsType(source, R.id.location_adress, "field 'mLocationAdress'", TextView.class);
    target.mEditOrAddReviewTextView = Utils.findRequiredViewAsType(source, R.id.editOrAddReviewTextView, "field 'mEditOrAddReviewTextView'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mIbEdit = Utils.findRequiredViewAsType(source, R.id.ibEdit, "field 'mIbEdit'", ImageButton.class);
    // The quoted text must match the real field name, which for this one has no m prefix.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'mProgressBar'", ProgressBar.class);
    target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
    target.mControllableAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mControllableAppBarLayout'", ControllableAppBarLayout.class);
    target.mAddPhotoButton = Utils.findRequiredViewAsType(source, R.id.addPhotoButton, "field 'mAddPhotoButton'", Button.class);
    target.mAddPhotoIcon = Utils.findRequiredViewAsType(source, R.id.addPhotoIcon, "field 'mAddPhotoIcon'", ImageView.class);
    // A layout without rlSnackBarPlaceholder makes construction throw here, after all the earlier
    // fields have already been set.
    target.mRlSnackBarPlaceholder = Utils.findRequiredViewAsType(source, R.id.rlSnackBarPlaceholder, "field 'mRlSnackBarPlaceholder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // Guards against a second unbind, which would otherwise silently null the fields of an
    // activity it no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so an exception during the nulling still leaves the binder marked
    // as unbound.
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so after unbind they can be
    // collected along with the view tree.
    target.mCollapsingToolbarLayout = null;
    target.mSinglePicture = null;
    target.mHeaderBG = null;
    target.mMMSealImageView = null;
    target.mLocationCategories = null;
    target.mLantevoPartnerTextView = null;
    target.mLocationRating = null;
    target.mMapLayout = null;
    target.mMapContainer = null;
    target.mLocationAdress = null;
    target.mEditOrAddReviewTextView = null;
    target.mRatingBar = null;
    target.mIbEdit = null;
    target.toolbar = null;
    target.mTabLayout = null;
    target.mPager = null;
    target.mProgressBar = null;
    target.mTryAgainView = null;
    target.mControllableAppBarLayout = null;
    target.mAddPhotoButton = null;
    target.mAddPhotoIcon = null;
    target.mRlSnackBarPlaceholder = null;
  }
}
