/*
 * Connects ButtonWithProgressView's button and spinner fields to views found by id under a source
 * view, and later releases them. One instance binds one target, and unbind may run only once.
 */
package de.lantevo.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ButtonWithProgressView_ViewBinding implements Unbinder {
  private ButtonWithProgressView target;

  @UiThread
  public ButtonWithProgressView_ViewBinding(ButtonWithProgressView target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view is not a Button, rather than leaving a null
    // field.
    target.mBtnLoadMore = Utils.findRequiredViewAsType(source, R.id.btnLoadMore, "field 'mBtnLoadMore'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ButtonWithProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call hit the exception above.
    this.target = null;

    target.mBtnLoadMore = null;
    target.mProgressBar = null;
  }
}
