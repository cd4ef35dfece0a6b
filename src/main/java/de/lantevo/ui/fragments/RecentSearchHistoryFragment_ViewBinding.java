/*
 * Connects a RecentSearchHistoryFragment to its layout by finding the required recyclerView view
 * in the source and storing it in mRecyclerView. unbind nulls that field and throws if called a
 * second time, since the first call clears the stored target.
 */
package de.lantevo.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class RecentSearchHistoryFragment_ViewBinding implements Unbinder {
  private RecentSearchHistoryFragment target;

  public RecentSearchHistoryFragment_ViewBinding(RecentSearchHistoryFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecentSearchHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
