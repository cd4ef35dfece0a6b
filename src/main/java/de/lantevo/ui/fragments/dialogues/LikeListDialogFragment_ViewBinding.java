/*
 * Looks up the recycler view and progress bar of LikeListDialogFragment in an inflated view and
 * stores them in its fields. unbind sets both fields back to null.
 */
package de.lantevo.ui.fragments.dialogues;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class LikeListDialogFragment_ViewBinding implements Unbinder {
  private LikeListDialogFragment target;

  /**
   * Either id missing from the view, or a view of another type, makes ButterKnife throw during
   * binding.
   */
  public LikeListDialogFragment_ViewBinding(LikeListDialogFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LikeListDialogFragment target = this.target;
    // Clearing the target before the fields makes a second unbind call fail with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
