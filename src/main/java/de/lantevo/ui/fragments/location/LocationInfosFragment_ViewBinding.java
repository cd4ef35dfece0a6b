/*
 * Connects a LocationInfosFragment to the views inside its inflated layout and later detaches them
 * again. The constructor looks up each view by resource id under the given root view and writes it
 * straight into the fragment's fields, so the fragment can use them only after this constructor
 * has run. unbind() clears the same fields and drops the fragment reference, and it may run once
 * per binding. The set of fields written in the constructor and the set cleared in unbind must
 * stay identical; both currently cover the same 37 fields.
 */
package de.lantevo.ui.fragments.location;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

/**
 * Implements ButterKnife's Unbinder, whose unbind() is the single place that releases every view
 * this class assigned.
 */
public class LocationInfosFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It is set in the constructor and set to null by unbind(),
   * which is how a repeated unbind is detected.
   */
  private LocationInfosFragment target;

  /**
   * source is the root of the inflated fragment layout, and every id below must exist under it.
   * Each required lookup throws an exception naming the field (the quoted description string) when
   * the view is absent, rather than leaving the field null.
   */
  public LocationInfosFragment_ViewBinding(LocationInfosFragment target, View source) {
    this.target = target;

    // Plain findRequiredView lookups return a View with no type check, so these fields may point
    // at any widget class in the layout.
    target.mvContent = Utils.findRequiredView(source, R.id.content, "field 'mvContent'");
    target.mvNoInfo = Utils.findRequiredView(source, R.id.vNoInfo, "field 'mvNoInfo'");
    target.mTvNoInfo = Utils.findRequiredView(source, R.id.tvNoInfo, "field 'mTvNoInfo'");
    // The AsType variant also casts to the given class and fails if the view under that id is of
    // another type. Changing the widget in the layout to a class that is not a TextView breaks
    // binding here at runtime.
    target.mTvOpenInfo = Utils.findRequiredViewAsType(source, R.id.tvOpenInfo, "field 'mTvOpenInfo'", TextView.class);
    target.mTvClosed = Utils.findRequiredViewAsType(source, R.id.tvClosed, "field 'mTvClosed'", TextView.class);
    target.mTvClosedInfo = Utils.findRequiredViewAsType(source, R.id.tvClosedInfo, "field 'mTvClosedInfo'", TextView.class);
    target.mOpenTimeDivider = Utils.findRequiredView(source, R.id.open_time_divider, "field 'mOpenTimeDivider'");
    target.mTelephoneContainer = Utils.findRequiredViewAsType(source, R.id.telephone_container, "field 'mTelephoneContainer'", LinearLayout.class);
    target.mPhoneNumbersList = Utils.findRequiredViewAsType(source, R.id.phone_numbers_list, "field 'mPhoneNumbersList'", LinearLayout.class);
    target.mPhoneDivider = Utils.findRequiredView(source, R.id.phone_divider, "field 'mPhoneDivider'");
    target.mMailContainer = Utils.findRequiredViewAsType(source, R.id.mail_container, "field 'mMailContainer'", LinearLayout.class);
    target.mLocationMail = Utils.findRequiredViewAsType(source, R.id.location_mail, "field 'mLocationMail'", TextView.class);
    target.mMailDivider = Utils.findRequiredView(source, R.id.mail_divider, "field 'mMailDivider'");
    target.mWebsiteContainer = Utils.findRequiredViewAsType(source, R.id.website_container, "field 'mWebsiteContainer'", LinearLayout.class);
    target.mLocationWebsite = Utils.findRequiredViewAsType(source, R.id.location_website, "field 'mLocationWebsite'", TextView.class);
    target.mOpenTimeContainer = Utils.findRequiredViewAsType(source, R.id.open_time_container, "field 'mOpenTimeContainer'", LinearLayout.class);
    target.mReviewsContainer = Utils.findRequiredViewAsType(source, R.id.reviews_container, "field 'mReviewsContainer'", LinearLayout.class);
    target.mTippsContainer = Utils.findRequiredViewAsType(source, R.id.tipps_container, "field 'mTippsContainer'", LinearLayout.class);
    target.mCheckinsContainer = Utils.findRequiredViewAsType(source, R.id.checkins_container, "field 'mCheckinsContainer'", LinearLayout.class);
    target.mFotosContainer = Utils.findRequiredViewAsType(source, R.id.fotos_container, "field 'mFotosContainer'", LinearLayout.class);
    target.mVideosContainer = Utils.findRequiredViewAsType(source, R.id.videos_container, "field 'mVideosContainer'", LinearLayout.class);
    // Each count block (reviews, Tipps, checkins, Fotos, videos) has a container, a label TextView
    // and a value TextView. Only videos has no divider lookup.
    target.mReviewsTextView = Utils.findRequiredViewAsType(source, R.id.reviews_textview, "field 'mReviewsTextView'", TextView.class);
    target.mTippsTextView = Utils.findRequiredViewAsType(source, R.id.tipps_textview, "field 'mTippsTextView'", TextView.class);
    target.mCheckinsTextView = Utils.findRequiredViewAsType(source, R.id.checkins_textview, "field 'mCheckinsTextView'", TextView.class);
    target.mFotosTextView = Utils.findRequiredViewAsType(source, R.id.fotos_textview, "field 'mFotosTextView'", TextView.class);
    target.mVideosTextView = Utils.findRequiredViewAsType(source, R.id.videos_textview, "field 'mVideosTextView'", TextView.class);
    target.mReviewsValueTextView = Utils.findRequiredViewAsType(source, R.id.reviews_textview_value, "field 'mReviewsValueTextView'", TextView.class);
    target.mTippsValueTextView = Utils.findRequiredViewAsType(source, R.id.tipps_textview_value, "field 'mTippsValueTextView'", TextView.class);
    target.mCheckinsValueTextView = Utils.findRequiredViewAsType(source, R.id.checkins_textview_value, "field 'mCheckinsValueTextView'", TextView.class);
    target.mFotosValueTextView = Utils.findRequiredViewAsType(source, R.id.fotos_textview_value, "field 'mFotosValueTextView'", TextView.class);
    target.mVideosValueTextView = Utils.findRequiredViewAsType(source, R.id.videos_textview_value, "field 'mVideosValueTextView'", TextView.class);
    target.mReviewsDivider = Utils.findRequiredView(source, R.id.reviews_divider, "field 'mReviewsDivider'");
    target.mTippsDivider = Utils.findRequiredView(source, R.id.tipps_divider, "field 'mTippsDivider'");
    target.mCheckinsDivider = Utils.findRequiredView(source, R.id.checkins_divider, "field 'mCheckinsDivider'");
    target.mFotosDivider = Utils.findRequiredView(source, R.id.fotos_divider, "field 'mFotosDivider'");
    // The only CardView field; a cast failure here is reported with the field name countsCardView.
    target.countsCardView = Utils.findRequiredViewAsType(source, R.id.counts_card_view, "field 'countsCardView'", CardView.class);
    target.mivTouch = Utils.findRequiredView(source, R.id.ivTouch, "field 'mivTouch'");
  }

  @Override
  public void unbind() {
    // Copies the reference to a local before clearing it, so the fields below can still be reached
    // through it.
    LocationInfosFragment target = this.target;
    // A null target means unbind() already ran for this binding. The exception makes a double
    // release visible instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to the view tree, so a fragment that
    // outlives its views does not keep them in memory. Code that reads these fields after unbind
    // must expect null.
    target.mvContent = null;
    target.mvNoInfo = null;
    target.mTvNoInfo = null;
    target.mTvOpenInfo = null;
    target.mTvClosed = null;
    target.mTvClosedInfo = null;
    target.mOpenTimeDivider = null;
    target.mTelephoneContainer = null;
    target.mPhoneNumbersList = null;
    target.mPhoneDivider = null;
    target.mMailContainer = null;
    target.mLocationMail = null;
    target.mMailDivider = null;
    target.mWebsiteContainer = null;
    target.mLocationWebsite = null;
    target.mOpenTimeContainer = null;
    target.mReviewsContainer = null;
    target.mTippsContainer = null;
    target.mCheckinsContainer = null;
    target.mFotosContainer = null;
    target.mVideosContainer = null;
    target.mReviewsTextView = null;
    target.mTippsTextView = null;
    target.mCheckinsTextView = null;
    target.mFotosTextView = null;
    target.mVideosTextView = null;
    target.mReviewsValueTextView = null;
    target.mTippsValueTextView = null;
    target.mCheckinsValueTextView = null;
    target.mFotosValueTextView = null;
    target.mVideosValueTextView = null;
    target.mReviewsDivider = null;
    target.mTippsDivider = null;
    target.mCheckinsDivider = null;
    target.mFotosDivider = null;
    target.countsCardView = null;
    target.mivTouch = null;
  }
}
