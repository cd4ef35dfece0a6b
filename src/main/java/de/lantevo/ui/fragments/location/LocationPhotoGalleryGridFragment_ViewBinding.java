/*
 * Sets the fragment's annotated view fields to the views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package de.lantevo.ui.fragments.location;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.TryAgainView;

public class LocationPhotoGalleryGridFragment_ViewBinding implements Unbinder {
  private LocationPhotoGalleryGridFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails with an exception that
   * names the quoted field.
   */
  public LocationPhotoGalleryGridFragment_ViewBinding(LocationPhotoGalleryGridFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mTvMessage'", TextView.class);
    target.mTvMessageScrollView = Utils.findRequiredView(source, R.id.tvMessageScrollView, "field 'mTvMessageScrollView'");
    target.mvTryAgain = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mvTryAgain'", TryAgainView.class);
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.filterLayout, "field 'mFilterLayout'", LinearLayout.class);
    target.mFotoFilterButton = Utils.findRequiredViewAsType(source, R.id.fotoFilterButton, "field 'mFotoFilterButton'", Button.class);
    target.mVideoFilterButton = Utils.findRequiredViewAsType(source, R.id.videoFilterButton, "field 'mVideoFilterButton'", Button.class);
    target.mFilterScrollView = Utils.findRequiredViewAsType(source, R.id.filterScrollView, "field 'mFilterScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    LocationPhotoGalleryGridFragment target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields set to null, the fragment's null checks, such as those in initAdapter and
    // updateFilterButtons, skip work once the views are gone.
    target.mRecyclerView = null;
    target.mProgress = null;
    target.mTvMessage = null;
    target.mTvMessageScrollView = null;
    target.mvTryAgain = null;
    target.mFilterLayout = null;
    target.mFotoFilterButton = null;
    target.mVideoFilterButton = null;
    target.mFilterScrollView = null;
  }
}
