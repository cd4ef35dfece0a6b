/*
 * Shows data items in a RecyclerView together with extra rows: an optional header at position 0, a
 * loader row right after the data, and an optional trailer after the loader. Positions come from
 * items.size() and hasHeader. getItemViewType tags the extra rows 99, 100 and 101 and data rows
 * -1, and onCreateViewHolder and onBindViewHolder route these to subclass hooks. The loading and
 * reachedEnd flags gate canLoadMore, and changes to the list or the loading flag redraw everything
 * through notifyItemsChanged.
 */
package de.lantevo.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

import java.util.List;

public abstract class LoadMoreBaseAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed in is not copied; the add, remove and clear methods change it in place, so
     * the caller and the adapter share it.
     */
    private final List<T> items;

    private boolean loading;
    private boolean reachedEnd = false;
    private boolean hasHeader = false;
    private boolean hasFooter = false;

    /**
     * Rows shown besides the data: the loader row always, plus one each for header and footer
     * while they are enabled.
     */
    private int extraCount = 1; // 1 loader


    public LoadMoreBaseAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * A new page may be asked for only while no load runs and no empty page has arrived.
     */
    public boolean canLoadMore() {
        return !loading && !reachedEnd;
    }

    public void setHasHeader(boolean hasHeader) {
        // Only a real change moves extraCount, so setting the same value twice does not count the
        // header twice; the view is not refreshed here.
        if(hasHeader != this.hasHeader)
            extraCount += hasHeader ? 1 : -1;
        this.hasHeader = hasHeader;
    }
    public void setHasFooter(boolean hasFooter) {
        if(hasFooter != this.hasFooter)
            extraCount += hasFooter ? 1 : -1;
        this.hasFooter = hasFooter;
    }

    public List<T> getItems() {
        return items;
    }

    public void startLoading() {
        loading = true;
        // The full refresh rebinds the loader row, which reads loading to show or hide its card.
        notifyItemsChanged();
    }

    public void stopLoading() {
        loading = false;
        notifyItemsChanged();
    }

    /**
     * Returns the count of data items
     */
    public int getDataCount() {
        return items.size();
    }

    public T getLastItem() {
        if (items.isEmpty()) {
            return null;
        }

        return items.get(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.items.size() + extraCount;
    }

    public T getItem(int position) {
        // Example with a header and 3 items: 0 is the header, 1 to 3 map to indexes 0 to 2, 4 is
        // the loader and 5 the trailer; the extra rows give null.
        if (position == getLoaderPosition()) return null;
        if(position == getTrailerPosition()) return null;
        if(position == getHeaderPosition()) return null;

        int index = hasHeader ? position-1 : position;

        return items.get(index);
    }

    private int getLoaderPosition() {
        if (hasHeader)
            return this.items.size()+1;
        else
            return this.items.size();
    }

    private int getTrailerPosition() {
        if (hasHeader)
            return this.items.size()+2;
        else
            return this.items.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes come from getItemViewType; data rows arrive as -1 and go to the subclass.
        if (viewType == 99) {
            return createLoaderViewHolder(parent);
        } else if(viewType == 101) {
            return createTrailerViewHolder(parent, viewType);
        }
        else if(viewType == 100)
        {
            return createHeaderViewHolder(parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());

        return new BlankViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 99)
        {
            FooterViewHolder footer = (FooterViewHolder)holder;
            // At each bind the card follows loading, overriding the visibility set when the holder
            // was created.
            footer.loader.setVisibility(loading ? View.VISIBLE : View.GONE);
        } else if(getItemViewType(position) == 100)
        {
            bindHeaderViewHolder(holder);
        }
        else if(getItemViewType(position) == 101)
        {
            bindTrailerViewHolder(holder, position);
        }
        else {
            bindItemViewHolder(holder, position);
        }
    }

    public boolean isLoadingItem(int position) {
        return isLoaderPosition(position) || isHeaderPosition(position);
    }
    public boolean isEmpty()
    {
        // getItemCount is items.size() plus extraCount, so this holds exactly when there are no
        // data items.
        return getItemCount() <= extraCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The three extra positions never coincide, so the order of checks does not change the
        // result; any other position is a data row.
        if (isLoaderPosition(position)) {
            return 99;
        }
        else if(isTrailerPosition(position))
        {
            return 101;
        }
        else if(isHeaderPosition(position))
        {
            return 100;
        }
        return -1;
    }

    protected abstract RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType);

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder){}

    protected abstract void bindTrailerViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected boolean isHeaderPosition(int position)
    {
        return position == getHeaderPosition();
    }

    private boolean isLoaderPosition(int position) {
        return getLoaderPosition() == position;
    }

    private boolean isTrailerPosition(int position) {
        return getTrailerPosition() == position;
    }

    private RecyclerView.ViewHolder createLoaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_loading_footer, parent, false);
        FooterViewHolder holder = new FooterViewHolder(view);

        // The first visibility depends only on whether data exists; onBindViewHolder then sets it
        // from loading.
        if (items.isEmpty()) {
            holder.loader.setVisibility(View.GONE);
        } else {
            holder.loader.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    public void addItem(T item)
    {
        // Items already present by equals are ignored, with no refresh and loading left unchanged.
        if(!items.contains(item))
        {
            items.add(item);
            loading = false;

            notifyItemsChanged();
        }
    }
    public void addItems(List<T> newItems) {
        // An empty page marks the end, so canLoadMore stays false until clearItems resets it;
        // loading is not changed and the view is not refreshed.
        if (newItems.size() == 0)
            reachedEnd = true;
        else {
            // skip if all new items are already present
            if (!items.containsAll(newItems))
                items.addAll(newItems);
            // Loading ends and the view refreshes even when the batch was skipped; a batch with at
            // least one new item is appended whole.
            loading = false;
            notifyItemsChanged();
        }
    }

    protected void notifyItemsChanged() {
        try {
            // RecyclerView throws IllegalStateException when it is notified while computing a
            // layout or scrolling; any exception here is dropped so the state change still stands.
            notifyDataSetChanged();
        }
        catch (Exception ignored) {

        }
    }

    public void clearItems() {
        // Also resets reachedEnd, so paging can start again from an empty list.
        items.clear();
        loading = false;
        reachedEnd = false;

        notifyItemsChanged();
    }

    public void removeItem(T item) {
        items.remove(item);

        notifyItemsChanged();
    }
    
    public int getHeaderPosition()
    {
        return hasHeader ? 0 : -1;
    }

    static class BlankViewHolder extends RecyclerView.ViewHolder{
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.loader) CardView loader;

        public FooterViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
