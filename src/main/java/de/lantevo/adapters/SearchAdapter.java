/*
 * Turns a list of icon-and-title search entries into RecyclerView rows on top of
 * LoadMoreBaseAdapter, inflating one row layout per item and filling it on bind. A title of "*" is
 * shown as a localized all-around-me text, and the divider is hidden on the last data row. Tapping
 * a row passes the displayed text, not the raw title, to the registered OnTermSelectedListener, if
 * one is set.
 */
package de.lantevo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;

import java.util.List;

public class SearchAdapter extends LoadMoreBaseAdapter<SearchAdapter.SearchItem> {

    /**
     * Receives the chosen term on row taps; it may stay null, and then taps do nothing.
     */
    private OnTermSelectedListener listener;

    public SearchAdapter(List<SearchItem> items) {
        super(items);
    }

    public void setListener(OnTermSelectedListener l) {
        listener = l;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.li_category, viewGroup, false);
        return new ListItemViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final SearchItem item = getItem(i);
        final ListItemViewHolder vh = (ListItemViewHolder) viewHolder;

        String text = item.getTitle();
        // The wildcard title "*" is swapped for a localized string, and the swapped text is both
        // shown and reported on tap, so listeners get the localized wording instead of "*".
        if ("*".equals(text)) {
            text = vh.itemView.getContext().getString(R.string.wording_all_around_me);
        }

        vh.title.setText(text);

        vh.ivIcon.setImageResource(item.getIcon());

        int itemCount = getDataCount();
        // Visibility is set in both branches because rows are recycled; with 5 data items only
        // position 4 hides its divider.
        if (i == itemCount - 1) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        // We need a final copy of the parsed text
        final String term = text;
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTermSelected(term);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup vg, int i) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder vh, int i) {
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView title;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.divider)
        View divider;

        public ListItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Plain holder for a drawable resource id and a title, both fixed at construction.
     */
    public static class SearchItem {
        int icon;
        String title;

        public SearchItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

    }

    public interface OnTermSelectedListener {
        void onTermSelected(String term);
    }
}
