/*
 * Connects UserActivity's bound view fields to views found under a given root and clears them
 * again. The constructor looks up each id under source and casts the view to the field's type, and
 * the quoted field name identifies the field in a lookup error. unbind sets every one of those
 * fields back to null and can run only once for each binding object.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.ControllableAppBarLayout;
import de.lantevo.ui.views.TryAgainView;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value means the bindings are already cleared.
   */
  private UserActivity target;

  public UserActivity_ViewBinding(UserActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mSinglePicture = Utils.findRequiredViewAsType(source, R.id.singlePicture, "field 'mSinglePicture'", ImageView.class);
    target.mUserHeaderLocation = Utils.findRequiredViewAsType(source, R.id.user_header_location, "field 'mUserHeaderLocation'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
    target.mRegistrationDate = Utils.findRequiredViewAsType(source, R.id.registrationDate, "field 'mRegistrationDate'", TextView.class);
    target.mPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'mPoints'", TextView.class);
    target.mRanking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'mRanking'", TextView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
    target.mControllableAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mControllableAppBarLayout'", ControllableAppBarLayout.class);
    target.mFabFollow = Utils.findRequiredViewAsType(source, R.id.fab_follow, "field 'mFabFollow'", FloatingActionButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {

    UserActivity target = this.target;
    // A second call fails here instead of silently clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Once these fields are null, the activity's null checks on views (for example mFabFollow or
    // mTryAgainView) skip their work instead of touching released views.
    this.target = null;
    target.mPager = null;
    target.mTabLayout = null;
    target.mSinglePicture = null;
    target.mUserHeaderLocation = null;
    target.mGender = null;
    target.mRegistrationDate = null;
    target.mPoints = null;
    target.mRanking = null;
    target.mCollapsingToolbarLayout = null;
    target.mTryAgainView = null;
    target.mControllableAppBarLayout = null;
    target.mFabFollow = null;
    target.mProgressBar = null;
  }
}
