/*
 * Connects a PhotoAndVideoDetailFragment to the views of its inflated layout. The constructor
 * looks up thirteen views by resource id in the given source view and stores each one in the
 * matching fragment field. unbind later nulls the same fields. The binding holds the fragment
 * until unbind runs, and unbind works only once, because a second call finds target already null
 * and throws.
 */
package de.lantevo.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.ui.widget.LikeButton;
import de.lantevo.ui.widget.MenuWidget;

import uk.co.senab.photoview.PhotoView;

public class PhotoAndVideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets it to null so the binding no longer holds
   * it and so a repeated unbind can be detected.
   */
  private PhotoAndVideoDetailFragment target;

  public PhotoAndVideoDetailFragment_ViewBinding(PhotoAndVideoDetailFragment target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated class under its id in source, or ButterKnife
    // fails with an exception naming the field in the quoted text. The layout must therefore
    // contain all thirteen ids before the fragment can be bound.
    target.mPlayIconImageView = Utils.findRequiredViewAsType(source, R.id.playIcon, "field 'mPlayIconImageView'", ImageView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhotoView'", PhotoView.class);
    target.mTxtLikeCount = Utils.findRequiredViewAsType(source, R.id.txt_like_count, "field 'mTxtLikeCount'", TextView.class);
    target.mTxtPhotoRemark = Utils.findRequiredViewAsType(source, R.id.txt_photo_remark, "field 'mTxtPhotoRemark'", TextView.class);
    target.mTxtPhotoUser = Utils.findRequiredViewAsType(source, R.id.txt_photo_user, "field 'mTxtPhotoUser'", TextView.class);
    target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'mTxtDate'", TextView.class);
    target.mTxtLocationName = Utils.findRequiredViewAsType(source, R.id.txt_location_name, "field 'mTxtLocationName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mContentView'", RelativeLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
    target.mMenuWidget = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'mMenuWidget'", MenuWidget.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'btnLike'", LikeButton.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the fields can still be cleared after this.target is dropped.
    PhotoAndVideoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the fragment outlive its view hierarchy without holding on to
    // the old views.
    target.mPlayIconImageView = null;
    target.mPhotoView = null;
    target.mTxtLikeCount = null;
    target.mTxtPhotoRemark = null;
    target.mTxtPhotoUser = null;
    target.mTxtDate = null;
    target.mTxtLocationName = null;
    target.mRecyclerView = null;
    target.mContentView = null;
    target.mProgress = null;
    target.mTryAgainView = null;
    target.mMenuWidget = null;
    target.btnLike = null;
  }
}
