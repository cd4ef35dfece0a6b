/*
 * Binds the shared list layout's progress view, retry view, message text, message scroll view and
 * RecyclerView, and hands them to the base class through its getters. The RecyclerView serves as
 * both the list and the content view. No swipe-to-refresh layout is offered, so the base class
 * never wires a refresh listener.
 */
package de.lantevo.ui.fragments.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import de.lantevo.R;
import de.lantevo.ui.views.TryAgainView;

public abstract class UserActivitiesBaseListFragment extends UserActivitiesBaseFragment {

    @BindView(R.id.progress)
    View mProgressBar;
    @BindView(R.id.vTryAgain)
    TryAgainView mTryAgainView;
    @BindView(R.id.tvMessage)
    TextView mTvMessage;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvMessageScrollView)
    View mTvMessageScrollView;

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public View getProgressView() {
        return mProgressBar;
    }

    @Override
    public View getContentView() {
        return mRecyclerView;
    }

    @Override
    public TryAgainView getTryAgainView() {
        return mTryAgainView;
    }

    @Override
    public TextView getTextView() {
        return mTvMessage;
    }

    @Override
    protected View getMessageScrollView() {
        return mTvMessageScrollView;
    }

    /**
     * Returning null makes setupRefreshListener and onRefresh skip the swipe layout.
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_somethig_list_try_again_and_message;
    }
}
