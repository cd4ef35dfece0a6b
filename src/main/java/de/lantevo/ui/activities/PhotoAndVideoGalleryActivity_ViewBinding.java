/*
 * Connects the four annotated view fields of PhotoAndVideoGalleryActivity to the views under a
 * given root: the constructor finds each view by id and casts it, and unbind clears the fields
 * again. Utils.findRequiredViewAsType throws an IllegalStateException naming the field when a view
 * is absent or of the wrong type.
 */
package de.lantevo.ui.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.HackyViewPager;
import de.lantevo.ui.views.TryAgainView;

public class PhotoAndVideoGalleryActivity_ViewBinding implements Unbinder {
	private PhotoAndVideoGalleryActivity target;

	public PhotoAndVideoGalleryActivity_ViewBinding(PhotoAndVideoGalleryActivity target, View source) {
		this.target = target;

		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackyViewPager.class);
		target.mContentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mContentView'", RelativeLayout.class);
		target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
		target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
	}

	@Override
	public void unbind() {
		PhotoAndVideoGalleryActivity target = this.target;
		// A second unbind throws, since target was cleared by the first.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mViewPager = null;
		target.mContentView = null;
		target.mProgress = null;
		target.mTryAgainView = null;
	}
}
