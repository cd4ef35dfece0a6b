/*
 * Finds the sheet image view under source and assigns it to the activity, then sets it back to
 * null in unbind. A second unbind throws IllegalStateException.
 */
package de.lantevo.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class MmSheetActivity_ViewBinding implements Unbinder {
  private MmSheetActivity target;

  public MmSheetActivity_ViewBinding(MmSheetActivity target, View source) {
    this.target = target;

    target.mSheetImageView = Utils.findRequiredViewAsType(source, R.id.sheetImageView, "field 'mSheetImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MmSheetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, which makes a later unbind hit the guard above.
    this.target = null;

    target.mSheetImageView = null;
  }
}
