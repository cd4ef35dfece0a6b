/*
 * Binds each annotated view field of SearchListFragment to the view with its id in the inflated
 * layout, and clears them all on unbind. Utils.findRequiredViewAsType fails when an id is missing
 * or the view has a different type, so a layout lacking any of these twelve views fails at bind
 * time. After unbind every field is null, which the fragment's null checks on the swipe container,
 * labels and suggestions view allow for.
 */
package de.lantevo.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class SearchListFragment_ViewBinding implements Unbinder {
  private SearchListFragment target;

  /**
   * The target is kept so that unbind can clear the same fields later.
   */
  public SearchListFragment_ViewBinding(SearchListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mTvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tvCurrentPosition, "field 'mTvCurrentPosition'", TextView.class);
    target.mIvRadiusFilter = Utils.findRequiredViewAsType(source, R.id.ivRadiusFilter, "field 'mIvRadiusFilter'", ImageView.class);
    target.mTvRadius = Utils.findRequiredViewAsType(source, R.id.tvRadius, "field 'mTvRadius'", TextView.class);
    target.mSuggestionsView = Utils.findRequiredViewAsType(source, R.id.suggestionView, "field 'mSuggestionsView'", RelativeLayout.class);
    target.btnRadius = Utils.findRequiredViewAsType(source, R.id.btnFilter, "field 'btnRadius'", Button.class);
    target.btnAddLocation = Utils.findRequiredViewAsType(source, R.id.btnAddLocation, "field 'btnAddLocation'", Button.class);
    target.mRadioFilterByBest = Utils.findRequiredViewAsType(source, R.id.radioFilterByBest, "field 'mRadioFilterByBest'", RadioButton.class);
    target.mRadioFilterByName = Utils.findRequiredViewAsType(source, R.id.radioFilterByName, "field 'mRadioFilterByName'", RadioButton.class);
    target.mRadioFilterByDistance = Utils.findRequiredViewAsType(source, R.id.radioFilterByDistance, "field 'mRadioFilterByDistance'", RadioButton.class);
    target.mRadioFilterByActual = Utils.findRequiredViewAsType(source, R.id.radioFilterByActual, "field 'mRadioFilterByActual'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SearchListFragment target = this.target;
    // A second unbind throws, since the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeContainer = null;
    target.mTvCurrentPosition = null;
    target.mIvRadiusFilter = null;
    target.mTvRadius = null;
    target.mSuggestionsView = null;
    target.btnRadius = null;
    target.btnAddLocation = null;
    target.mRadioFilterByBest = null;
    target.mRadioFilterByName = null;
    target.mRadioFilterByDistance = null;
    target.mRadioFilterByActual = null;
  }
}
