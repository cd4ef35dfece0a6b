/*
 * Binds the five views of UserActivitiesBaseListFragment from an inflated layout and clears them
 * again. The constructor looks up each required id and assigns it to the target's field, checking
 * the type where a field needs a specific class. unbind nulls every field and the stored target,
 * so it may run only once per binding.
 */
package de.lantevo.ui.fragments.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.TryAgainView;

public class UserActivitiesBaseListFragment_ViewBinding implements Unbinder {
  private UserActivitiesBaseListFragment target;

  public UserActivitiesBaseListFragment_ViewBinding(UserActivitiesBaseListFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is absent; the quoted field name is used in that error
    // message.
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mTvMessage'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvMessageScrollView = Utils.findRequiredView(source, R.id.tvMessageScrollView, "field 'mTvMessageScrollView'");
  }

  @Override
  public void unbind() {
    UserActivitiesBaseListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTryAgainView = null;
    target.mTvMessage = null;
    target.mRecyclerView = null;
    target.mTvMessageScrollView = null;
  }
}
