package de.lantevo.callbacks;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.lantevo.adapters.LoadMoreBaseAdapter;

/**
 * Paging scroll listener: subclasses supply onLoadMore, which is called when the list nears its
 * end and the adapter reports it can load more.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LoadMoreBaseAdapter adapter;

    public LoadMoreScrollListener(LoadMoreBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass; any other
        // layout manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // trigger the next bulk: a scroll down may pass the second-to-last row in one step, while a
        // layout pass (dy 0) only counts it exactly, so a list that shows all its rows waits.
        final int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if ((last == layoutManager.getItemCount() - 2 || dy > 0 && last > layoutManager.getItemCount() - 2)
                && adapter.canLoadMore()) {

            // start waiting:
            adapter.startLoading();

            // load the data
            onLoadMore();
        }

        super.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onLoadMore();
}
