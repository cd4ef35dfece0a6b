/*
 * Fills the tipp row holder's six view fields from the inflated row by id, each cast to the
 * field's declared type, including the app's MenuWidget for the menu button; a missing id makes
 * ButterKnife's required lookup throw. unbind nulls the fields and forgets the target, so the
 * holder can no longer reach its views through them.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.widget.MenuWidget;

public class TippAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private TippAdapter.ListItemViewHolder target;

  public TippAdapter$ListItemViewHolder_ViewBinding(TippAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.mItemView = Utils.findRequiredViewAsType(source, R.id.tipp_view, "field 'mItemView'", RelativeLayout.class);
    target.mTippDate = Utils.findRequiredViewAsType(source, R.id.tipp_date, "field 'mTippDate'", TextView.class);
    target.mTippUserImage = Utils.findRequiredViewAsType(source, R.id.tipp_user_image, "field 'mTippUserImage'", ImageView.class);
    target.mTippUserName = Utils.findRequiredViewAsType(source, R.id.tipp_user, "field 'mTippUserName'", TextView.class);
    target.mTippText = Utils.findRequiredViewAsType(source, R.id.tipp_text, "field 'mTippText'", TextView.class);
    target.mMenuBtn = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuBtn'", MenuWidget.class);
  }

  @Override
  public void unbind() {
    TippAdapter.ListItemViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
    target.mTippDate = null;
    target.mTippUserImage = null;
    target.mTippUserName = null;
    target.mTippText = null;
    target.mMenuBtn = null;
  }
}
