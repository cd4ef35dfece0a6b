/*
 * Wires RadiusActivity's five view fields to views in the inflated layout by id, and nulls them
 * again when unbound.
 */
package de.lantevo.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class RadiusActivity_ViewBinding implements Unbinder {
  private RadiusActivity target;

  public RadiusActivity_ViewBinding(RadiusActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, with the quoted field name in its message.
    target.mEtLocality = Utils.findRequiredViewAsType(source, R.id.locality, "field 'mEtLocality'", AutoCompleteTextView.class);
    target.mIvLocalityClear = Utils.findRequiredViewAsType(source, R.id.ivLocalityClear, "field 'mIvLocalityClear'", ImageView.class);
    target.mTilLocality = Utils.findRequiredViewAsType(source, R.id.til_locality, "field 'mTilLocality'", TextInputLayout.class);
    target.mTvTitleSeekbar = Utils.findRequiredViewAsType(source, R.id.tvTitleSeekbar, "field 'mTvTitleSeekbar'", TextView.class);
    target.mSeekbarRadius = Utils.findRequiredViewAsType(source, R.id.seekbarRadius, "field 'mSeekbarRadius'", SeekBar.class);
  }

  @Override
  public void unbind() {
    RadiusActivity target = this.target;
    // Unbinding works once; afterwards target is null, so a second call throws
    // IllegalStateException instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtLocality = null;
    target.mIvLocalityClear = null;
    target.mTilLocality = null;
    target.mTvTitleSeekbar = null;
    target.mSeekbarRadius = null;
  }
}
