/*
 * Finds the row's ImageView by id and assigns it to ImageAdapter.PhotoViewHolder.imgView. unbind
 * nulls it and throws if called a second time.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class ImageAdapter$PhotoViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.PhotoViewHolder target;

  public ImageAdapter$PhotoViewHolder_ViewBinding(ImageAdapter.PhotoViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not an ImageView.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgView = null;
  }
}
