/*
 * Shows counted suggestions in a dropdown, each row reading the item's name followed by its count
 * in parentheses. The items come from the list passed to the constructor, not from ArrayAdapter's
 * own storage, so getCount, getItem and both view methods all read that list directly. The normal
 * list row and the dropdown row are built by the same bindView, on Android's built-in one-line
 * dropdown layout.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lantevo.Api.model.Counters;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter {
    /**
     * Kept as the list given to the constructor; the base class is never handed these items, so
     * the rows shown depend only on this list.
     */
    private final List<Counters.CountedItem> items;
    private final Context context;

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    public SuggestionAdapter(Context context, List<Counters.CountedItem> suggestions) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.items = suggestions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public Counters.CountedItem getSuggestion(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Reuses convertView when the list offers one and inflates a new row only when it is null;
     * passing parent with attachToRoot false gives the row the parent's layout params without
     * adding it to the parent.
     */
    protected View bindView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }

        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        // For example, an item named Pizza with count 12 shows as "Pizza (12)".
        textView.setText(getSuggestion(position).getItemName() + " (" + getSuggestion(position).getCount() + ")");
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
