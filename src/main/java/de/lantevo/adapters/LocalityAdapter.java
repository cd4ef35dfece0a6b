/*
 * Supplies a location autocomplete dropdown. Its first row is always a fixed current-location
 * entry, and the rows after it are raw suggestion strings fetched from the suggestion API for the
 * typed text near a fixed latitude and longitude. The filter fetches suggestions on its worker
 * thread. publishResults then rebuilds the list so the current-location row stays at index 0, and
 * notifies the view. Rows after index 0 hold raw strings that SuggestionResponse parses into a
 * label or coordinates, so getLocalityName and getLocality read the same list in different ways.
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
import de.lantevo.R;

import java.util.ArrayList;
import java.util.List;

public class LocalityAdapter extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * Index 0 is always the localized current-location text placed by resetSuggestions; later
     * entries are unparsed suggestion strings that carry a label and coordinates.
     */
    private List<String> suggestions;
    /**
     * Both coordinates are fixed at construction and sent with every suggestion request, so
     * results stay near this point.
     */
    private final double longitude;
    private final double latitude;

    @Override
    public Object getItem(int arg0) {
        // Returns the display label, not the raw string, so getItem yields the same text the row
        // shows.
        return getLocalityName(arg0);
    }

    public LocalityAdapter(Context context, double lat, double lon) {
        this.context = context;
        this.latitude = lat;
        this.longitude = lon;

        // Seeds the list with the current-location row, so getCount is at least 1 before any
        // filtering.
        resetSuggestions();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    public String getLocalityName(int index) {

        String rawsuggestion = suggestions.get(index);

        // Row 0 holds the plain current-location text rather than a parseable suggestion, so it is
        // returned unchanged.
        if (index == 0) return rawsuggestion;

        return SuggestionResponse.parseLabel(rawsuggestion);
    }

    /**
     * Parses all three fields from the raw string at index; unlike getLocalityName, it does not
     * special-case index 0.
     */
    public LocalityItem getLocality(int index) {

        String rawsuggestion = suggestions.get(index);

        LocalityItem item =  new LocalityItem(
                SuggestionResponse.parseLabel(rawsuggestion),
                SuggestionResponse.parseLongitude(rawsuggestion),
                SuggestionResponse.parseLatitude(rawsuggestion)
        );

        return item;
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
            // The row is inflated without attaching to parent because the AdapterView adds the
            // returned view itself; a non-null convertView is reused as is.
            convertView = inflater.inflate(R.layout.li_custom_locality, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(R.id.tvLocality);
        text.setText(getLocalityName(position));

        // Only the current-location row shows the icon. Both branches set visibility explicitly
        // because a recycled row may still carry the other state.
        if (position != 0) convertView.findViewById(R.id.ivIcon).setVisibility(View.INVISIBLE);
        else convertView.findViewById(R.id.ivIcon).setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // performFiltering runs on the Filter's worker thread, so the blocking API call
                // stays off the UI thread; a null constraint returns empty results with count 0.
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
                // A non-empty result replaces the list with a fresh one holding the
                // current-location row plus the new suggestions, so 3 hits give a count of 4. With
                // no results the old list stays and the view is told its data is invalid.
                if (results != null && results.count > 0) {
                    resetSuggestions();
                    suggestions.addAll((ArrayList<String>) results.values);
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }

    private void resetSuggestions() {
        // Replaces the list object instead of clearing it, then re-adds the current-location row
        // so it is always at index 0.
        suggestions = new ArrayList<String>();

        // add current location string
        suggestions.add(context.getString(R.string.wording_current_location));
    }

    private List<String> fetchSuggestions(Context context, String keyword) {
        // Asks for at most 10 "where" suggestions near the stored coordinates; a null response
        // becomes an empty list, so performFiltering can read its size.
        SuggestionResponse result = LantevoApiProvider.getApi(context).getSuggestions(keyword, "where", 10, latitude, longitude);

        return (result != null) ? result.getSuggestionsCoords() : new ArrayList<>();
    }

    /**
     * Plain holder for a parsed place name and its coordinates; the boxed Double fields may be
     * null, and the no-arg constructor leaves all three fields null.
     */
    public static class LocalityItem {
        String name;
        Double latitude;
        Double longitude;

        public LocalityItem() {

        }

        public LocalityItem(String name, Double latitude, Double longitude) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }
    }
}
