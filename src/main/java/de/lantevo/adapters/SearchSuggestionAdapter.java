/*
 * Feeds the search box autocomplete from two sources merged into one list. The first source is
 * entries from the locally stored search history that have a word starting with the typed text.
 * The second is up to 25 "what" suggestions from the API near the current coordinates. The filter
 * builds the merged SearchItem list on its worker thread, and publishResults swaps it into the
 * SearchAdapter base through clearItems and addItems. History rows get the history icon and API
 * rows the search icon; setLocation changes the coordinates used by later queries.
 */
package de.lantevo.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.SuggestionResponse;
import de.lantevo.R;
import de.lantevo.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * AutoComletion for Searchbox
 *
 */
public class SearchSuggestionAdapter extends SearchAdapter implements Filterable {
    private Context context;
    private Double longitude;
    /**
     * Mutable through setLocation, and passed as is into every later API query.
     */
    private Double latitude;

    public SearchSuggestionAdapter(Double latitude, Double longitude, Context context) {
        // Starts the base with an empty list; items appear only after the first filter pass
        // publishes results.
        super(new ArrayList<>());

        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Runs on the Filter's worker thread; a null constraint leaves count at 0 and
                // values unset.
                if (constraint != null) {
                    List<SearchAdapter.SearchItem> suggestions = searchSuggestions(constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Clears first, so a null or empty result leaves the dropdown empty instead of
                // showing stale suggestions.
                clearItems();

                if (results != null && results.count > 0) {
                    List<SearchAdapter.SearchItem> items = (List<SearchAdapter.SearchItem>) results.values;
                    addItems(items);
                }
            }
        };

        return filter;
    }

    private List<SearchAdapter.SearchItem> searchSuggestions(String term) {
        List<SearchAdapter.SearchItem> suggestions = new ArrayList<>();

        // History matches are listed first, then API results; an entry found in both sources
        // appears twice.
        List<String> localhistory = findLocalNames(context, term);
        List<String> firbase = fetchWhatSuggestions(context, term);

        for (String item : localhistory)
            suggestions.add(new SearchItem(R.drawable.ic_action_history, item));

        for (String item : firbase)
            suggestions.add(new SearchItem(R.drawable.ic_action_search, item));

        return suggestions;
    }

    private List<String> findLocalNames(Context context, String keyword) {
        List<String> fitting = new ArrayList<>();

        // Each history entry is split on single spaces and kept once if any word starts with the
        // keyword, ignoring case; "green tea" matches "te" through its second word.
        for (String token : AppPreferences.getLocalHistory(context)) {
            for (String hit : token.split(" ")) {
                if (hit.toLowerCase().startsWith(keyword.toLowerCase()) && !fitting.contains(token)) {
                    fitting.add(token);
                }
            }
        }

        return fitting;
    }

    private List<String> fetchWhatSuggestions(Context context, String keyword) {
        SuggestionResponse result = LantevoApiProvider.getApi(context).getSuggestions(keyword, "what", 25, latitude, longitude);

        // Both a null response and a null suggestion list become an empty list, so the loops in
        // searchSuggestions always have something to iterate.
        return (result != null) ? (result.getSuggestions() == null) ? new ArrayList<>() : result.getSuggestions() : new ArrayList<>();
    }

    /**
     * Takes longitude first, the reverse of the constructor's parameter order.
     */
    public void setLocation(Double longitude, Double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
