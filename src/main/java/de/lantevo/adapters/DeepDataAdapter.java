/*
 * Renders Thread items as rows in a load-more list, each row a title followed by one text line per
 * note. bindItemViewHolder passes the item at the position to bindValues, which rebuilds the row's
 * value container from the notes on every bind.
 */
package de.lantevo.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;
import de.lantevo.R;

import java.util.List;

public class DeepDataAdapter extends LoadMoreBaseAdapter<Thread> {

    public DeepDataAdapter(List<Thread> items) {
        super(items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_deep_data, parent, false);
        return new ListItemViewHolder(listItem);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Thread data = getItem(position);
        bindValues((ListItemViewHolder) holder, data);
    }

    private void bindValues(ListItemViewHolder vh, Thread data) {
        // A null holder, item or note list leaves the row unchanged, so it keeps the title and
        // values of whatever item the recycled row showed before.
        if (vh != null && data != null && data.getNotes() != null) {
            vh.tvTitle.setText(data.getTitle());
            // The container is cleared first because rows are recycled; without this, lines from
            // earlier items would pile up under the new title.
            vh.llValues.removeAllViews();
            for (Note note : data.getNotes()) {
                // Each note gets a fresh TextView set to 16sp and the black color resource.
                TextView tvValue = new TextView(vh.itemView.getContext());
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvValue.setTextColor(ContextCompat.getColor(vh.itemView.getContext(), R.color.lantevo_black));
                // Linkify.ALL makes web addresses, email addresses, phone numbers and map
                // addresses in the text tappable.
                tvValue.setAutoLinkMask(Linkify.ALL);
                String value = note.getTitle();
                // The body is put in front only when the thread author is the literal "url" and
                // the note body is non-empty, e.g. body "Site" and title "Home" give "Site: Home".
                // Otherwise the line is the note title alone.
                if ("url".equals(data.getAuthor()) && note.getBody() != null && !"".equals(note.getBody())) {
                    value = note.getBody() + ": " + value;
                }
                tvValue.setText(value);
                vh.llValues.addView(tvValue);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTrailerViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindTrailerViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.llValues)
        LinearLayout llValues;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
