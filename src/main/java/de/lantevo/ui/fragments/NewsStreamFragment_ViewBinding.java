/*
 * Binds the five view fields of NewsStreamFragment to views in its inflated layout, failing if a
 * required view is missing or has the wrong type. unbind nulls the same fields and may be called
 * only once.
 */
package de.lantevo.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class NewsStreamFragment_ViewBinding implements Unbinder {
  private NewsStreamFragment target;

  public NewsStreamFragment_ViewBinding(NewsStreamFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source, and the quoted field name goes into
    // the error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rgFilter, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioFilterAllAroundMe = Utils.findRequiredViewAsType(source, R.id.radioFilterAllAroundMe, "field 'mRadioFilterAllAroundMe'", RadioButton.class);
    target.mRadioFilterMyNews = Utils.findRequiredViewAsType(source, R.id.radioFilterMyNews, "field 'mRadioFilterMyNews'", RadioButton.class);
  }

  @Override
  public void unbind() {
    NewsStreamFragment target = this.target;
    // A second unbind call is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeContainer = null;
    target.mRadioGroup = null;
    target.mRadioFilterAllAroundMe = null;
    target.mRadioFilterMyNews = null;
  }
}
