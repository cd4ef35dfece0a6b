/*
 * Connects a ReviewDetailFragment to its layout. The constructor finds six required views by id in
 * the source view and stores them in the fragment's fields, failing with an exception naming the
 * field if a view is missing or of another class. unbind nulls those fields once and throws on a
 * second call.
 */
package de.lantevo.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ReviewDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here marks the bindings as already released.
   */
  private ReviewDetailFragment target;

  public ReviewDetailFragment_ViewBinding(ReviewDetailFragment target, View source) {
    this.target = target;

    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tvLocationName, "field 'tvLocationName'", TextView.class);
    target.tvLocationCategory = Utils.findRequiredViewAsType(source, R.id.tvLocationCategory, "field 'tvLocationCategory'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLocationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'mLocationLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReviewDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's checks on ivLocation and tvLocationName treat the views
    // as gone, which keeps late network callbacks away from released views.
    target.ivLocation = null;
    target.tvLocationName = null;
    target.tvLocationCategory = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mLocationLayout = null;
  }
}
