/*
 * Binds the photo set row holder's nine view fields by id: image, title and count, the container,
 * the progress bar, the retry and cancel buttons, and two overlay views. unbind nulls every one
 * and drops the target, and a second call throws IllegalStateException.
 */
package de.lantevo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;

public class UserFotosAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private UserFotosAdapter.ListItemViewHolder target;

  public UserFotosAdapter$ListItemViewHolder_ViewBinding(UserFotosAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the row lacks the id or the view has another type, so the
    // layout must contain all nine.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mPhotoCollectionTitle = Utils.findRequiredViewAsType(source, R.id.photoCollectionTitle, "field 'mPhotoCollectionTitle'", TextView.class);
    target.mPhotoCount = Utils.findRequiredViewAsType(source, R.id.photoCount, "field 'mPhotoCount'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // These two overlays are fetched as plain View without a cast, matching the View type of their
    // holder fields.
    target.rlBtnsRetryAndCancel = Utils.findRequiredView(source, R.id.rlBtnsRetryAndCancel, "field 'rlBtnsRetryAndCancel'");
    target.rlDisabled = Utils.findRequiredView(source, R.id.rlDisabled, "field 'rlDisabled'");
    target.ivRetry = Utils.findRequiredViewAsType(source, R.id.ivRetry, "field 'ivRetry'", ImageView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserFotosAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPhotoCollectionTitle = null;
    target.mPhotoCount = null;
    target.llItem = null;
    target.progressBar = null;
    target.rlBtnsRetryAndCancel = null;
    target.rlDisabled = null;
    target.ivRetry = null;
    target.ivCancel = null;
  }
}
