/*
 * Binds TryAgainView's retry button, error text and spinner to views found by id under a source
 * view, and nulls them on unbind. After unbind, TryAgainView's null checks skip its visibility
 * changes.
 */
package de.lantevo.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class TryAgainView_ViewBinding implements Unbinder {
  private TryAgainView target;

  @UiThread
  public TryAgainView_ViewBinding(TryAgainView target, View source) {
    this.target = target;

    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btnTryAgain, "field 'mBtnTryAgain'", Button.class);
    target.mTvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tvErrorMessage, "field 'mTvErrorMessage'", TextView.class);
    // Each lookup throws if the id is missing or the view has another type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TryAgainView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so a second unbind throws.
    this.target = null;

    target.mBtnTryAgain = null;
    target.mTvErrorMessage = null;
    target.mProgressBar = null;
  }
}
