/*
 * Binds the button and description fields of SomethingDisabledInfoView to views under a source
 * view and releases them in unbind, which works once per instance.
 */
package de.lantevo.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class SomethingDisabledInfoView_ViewBinding implements Unbinder {
  private SomethingDisabledInfoView target;

  @UiThread
  public SomethingDisabledInfoView_ViewBinding(SomethingDisabledInfoView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a Button.
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'mTvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SomethingDisabledInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes the null check above catch a second call.
    this.target = null;

    target.mBtn = null;
    target.mTvDescription = null;
  }
}
