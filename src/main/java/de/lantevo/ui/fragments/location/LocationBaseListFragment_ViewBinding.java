/*
 * Points the location list fragment's five view fields at their views in the given root, and nulls
 * them again on unbind. The list, the message text and the try-again view are checked against
 * their expected types. The progress view and the message scroll view are bound as plain views.
 */
package de.lantevo.ui.fragments.location;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.lantevo.R;
import de.lantevo.ui.views.TryAgainView;

public class LocationBaseListFragment_ViewBinding implements Unbinder {
    private LocationBaseListFragment target;

    public LocationBaseListFragment_ViewBinding(LocationBaseListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Bound as a plain View, so a view of any type with this id fits.
        target.mTvMessageScrollView = Utils.findRequiredView(source, R.id.tvMessageScrollView, "field 'mTvMessageScrollView'");
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mTvMessage'", TextView.class);
        target.mTryAgainView = Utils.findRequiredViewAsType(source, R.id.vTryAgain, "field 'mTryAgainView'", TryAgainView.class);
    }

    @Override
    public void unbind() {
        LocationBaseListFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvMessageScrollView = null;
        target.mProgressBar = null;
        target.mTvMessage = null;
        target.mTryAgainView = null;
    }
}
