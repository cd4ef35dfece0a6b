/*
 * Drives a single-line autocomplete dropdown whose suggestions come from one of three query kinds,
 * chosen at construction. "where" and "what" ask for text suggestions near fixed coordinates;
 * "category" asks for category suggestions without a location. The filter fetches up to 10 strings
 * on its worker thread, and publishResults replaces the backing list and redraws. getView shows
 * each string in the platform's simple one-line dropdown row.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.SuggestionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoComletion for SearchBar
 *
 */
public class TypedSuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * fetchSuggestions compares the type field to these values with equals; for "what" and "where"
     * the same string is passed straight to the API as the query type.
     */
    public static String KIND_WHERE = "where";
    public static String KIND_WHAT = "what";
    public static String KIND_CATEGORY = "category";

    private Context context;
    private final String type;
    /**
     * Starts empty, so getCount is 0 before the first filter pass; publishResults swaps the
     * reference instead of copying into it.
     */
    private List<String> suggestions = new ArrayList<>();
	private Double latitude;
	private Double longitude;

    @Override
    public Object getItem(int arg0) {
        return getSuggestion(arg0);
    }

    public TypedSuggestionAdapter(Context context, String type, Double latitude, Double longitude) {
        this.context = context;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    public String getSuggestion(int index) {
        return suggestions.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Build list items

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The platform's one-line dropdown layout holds a single TextView with id
            // android.R.id.text1, which is read below.
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text
                .setText(getSuggestion(position));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Runs on the Filter's worker thread; a null constraint returns results with count
                // 0 and no values.
                if (constraint != null) {
                    List<String> suggestions = fetchSuggestions(context, constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces the list; an empty one keeps the previous
                // suggestions but marks the view's data as invalid.
                if (results != null && results.count > 0) {
					suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }

    private List<String> fetchSuggestions(Context context, String keyword) {
        SuggestionResponse result = null;

        // Any type other than the three kinds leaves result null, so the method returns an empty
        // list without calling the API.
        if (KIND_WHAT.equals(type) || KIND_WHERE.equals(type))
            result = LantevoApiProvider.getApi(context).getSuggestions(keyword, type, 10, latitude, longitude);

        else if (KIND_CATEGORY.equals(type))
            result = LantevoApiProvider.getApi(context).getCategorySuggestions(keyword, 10);

        return (result != null) ? result.getSuggestions() : new ArrayList<>();
    }
}
