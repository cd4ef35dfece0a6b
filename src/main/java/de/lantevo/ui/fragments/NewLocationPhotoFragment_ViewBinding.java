/*
 * Connects NewLocationPhotoFragment's three view fields to views in an inflated layout and
 * disconnects them again. The constructor looks up each view by id inside source and casts it to
 * the field's class. unbind nulls the same fields and can run only once: it clears target first,
 * so a second call throws IllegalStateException.
 */
package de.lantevo.ui.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class NewLocationPhotoFragment_ViewBinding implements Unbinder {
  private NewLocationPhotoFragment target;

  public NewLocationPhotoFragment_ViewBinding(NewLocationPhotoFragment target, View source) {
    this.target = target;

    target.mIvPhotoLocation = Utils.findRequiredViewAsType(source, R.id.ivPhotoLocation, "field 'mIvPhotoLocation'", ImageView.class);
    target.mTilLocationName = Utils.findRequiredViewAsType(source, R.id.tilLocationName, "field 'mTilLocationName'", TextInputLayout.class);
    target.mEtLocationName = Utils.findRequiredViewAsType(source, R.id.etLocationName, "field 'mEtLocationName'", EditText.class);
  }

  @Override
  public void unbind() {
    NewLocationPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPhotoLocation = null;
    target.mTilLocationName = null;
    target.mEtLocationName = null;
  }
}
