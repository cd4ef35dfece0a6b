/*
 * Connects SearchFragment's view fields to the inflated layout. The constructor looks up each view
 * by its resource id in the root view and assigns it to the matching field; the required lookups
 * fail with an error naming the field if an id is absent. unbind() nulls each of those fields and
 * drops the fragment reference, which is why the fragment's callbacks check for null views.
 */
package de.lantevo.ui.fragments;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mCvSearchHistory = Utils.findRequiredView(source, R.id.cvSearchHistory, "field 'mCvSearchHistory'");
    target.mLlList = Utils.findRequiredViewAsType(source, R.id.llList, "field 'mLlList'", LinearLayout.class);
    target.mLlLocalHistory = Utils.findRequiredViewAsType(source, R.id.llLocalHistory, "field 'mLlLocalHistory'", LinearLayout.class);
    target.mAllAroundMe = Utils.findRequiredViewAsType(source, R.id.cvAll, "field 'mAllAroundMe'", CardView.class);
    target.mCvSearchResult = Utils.findRequiredView(source, R.id.cvRecyclerView, "field 'mCvSearchResult'");
    target.mRecyclerViewSearchResult = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerViewSearchResult'", RecyclerView.class);
    target.mDefaultView = Utils.findRequiredView(source, R.id.scrollView, "field 'mDefaultView'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind is rejected. Clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mCvSearchHistory = null;
    target.mLlList = null;
    target.mLlLocalHistory = null;
    target.mAllAroundMe = null;
    target.mCvSearchResult = null;
    target.mRecyclerViewSearchResult = null;
    target.mDefaultView = null;
  }
}
