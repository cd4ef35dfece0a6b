/*
 * Binds and releases the three views of a badge list row for BadgeInfoAdapter.ViewHolder. The
 * constructor looks each view up by id in the inflated row and stores it in the holder's fields,
 * and unbind nulls those fields and drops its own holder reference.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class BadgeInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BadgeInfoAdapter.ViewHolder target;

  public BadgeInfoAdapter$ViewHolder_ViewBinding(BadgeInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImgView = Utils.findRequiredViewAsType(source, R.id.badge_image_view, "field 'mImgView'", ImageView.class);
    target.mBadgeTitle = Utils.findRequiredViewAsType(source, R.id.badge_title, "field 'mBadgeTitle'", TextView.class);
    target.mBadgeDate = Utils.findRequiredViewAsType(source, R.id.badge_date, "field 'mBadgeDate'", TextView.class);
  }

  @Override
  public void unbind() {
    BadgeInfoAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgView = null;
    target.mBadgeTitle = null;
    target.mBadgeDate = null;
  }
}
