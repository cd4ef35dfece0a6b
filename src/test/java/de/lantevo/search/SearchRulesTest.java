/*
 * Checks the rules the search and news flows build on, each called directly on app with fixed
 * input. The history test adds terms and reads back order, cap and removal of duplicates; the
 * cache test saves a 25-item stream and reads back the first 20. The paging test drives
 * LoadMoreScrollListener through a layout manager whose last visible position the test sets by
 * hand. The geocoding test swaps Geocoder for FixedGeocoder through Config, so GeoAddresses sees
 * set addresses, an empty list or a failure.
 */
package de.lantevo.search;

import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.lantevo.Api.model.FeedItem;
import de.lantevo.ServerTest;
import de.lantevo.adapters.SearchAdapter;
import de.lantevo.callbacks.LoadMoreScrollListener;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.GeoAddresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules the search and news jobs rest on: the recent search history, the cached news stream,
 * paging on scroll and the reverse geocoding of map positions.
 */
@Config(shadows = SearchRulesTest.FixedGeocoder.class)
public class SearchRulesTest extends ServerTest {

    @Test
    public void searchHistoryMostRecentFirstWithoutDuplicatesCappedAt60() {
        // "*", the around-me label and null are refused with false and stored nowhere.
        assertFalse(AppPreferences.addToLocalHistory("*", app));
        assertFalse(AppPreferences.addToLocalHistory("In meiner Nähe", app));
        assertFalse(AppPreferences.addToLocalHistory(null, app));
        for (int i = 0; i < 65; i++) assertTrue(AppPreferences.addToLocalHistory("term" + i, app));
        // Re-adding term10 moves it to the front: the 65 distinct terms run term10, term64 down to
        // term0 without term10, and the cap of 60 drops term4 to term0, leaving term5 last.
        AppPreferences.addToLocalHistory("term10", app);

        List<String> history = AppPreferences.getLocalHistory(app);
        assertEquals(60, history.size());
        assertEquals(Arrays.asList("term10", "term64", "term63"), history.subList(0, 3));
        assertEquals(1, Collections.frequency(history, "term10"));
        assertEquals("term5", history.get(59));

        assertTrue(AppPreferences.clearLocalHistory(app));
        assertTrue(AppPreferences.getLocalHistory(app).isEmpty());
    }

    @Test
    public void cachedNewsStreamKeepsTheFirst20() {
        List<FeedItem> stream = new ArrayList<>();
        for (int i = 0; i < 25; i++) stream.add(item("Anna", "ts" + i));
        // 25 items are saved; only the first 20 come back, in the order given.
        AppPreferences.saveNewsStream(stream, app);
        List<FeedItem> cached = AppPreferences.getSavedNewsStream(app);
        assertEquals(20, cached.size());
        assertEquals("ts0", cached.get(0).getTimestamp());
        assertEquals("ts19", cached.get(19).getTimestamp());
        assertEquals("Anna", cached.get(19).getActionUserName());

        // Saving null leaves the cached 20 untouched.
        AppPreferences.saveNewsStream(null, app);
        assertEquals(20, AppPreferences.getSavedNewsStream(app).size());
        AppPreferences.clearSavedNewsStream(app);
        assertTrue(AppPreferences.getSavedNewsStream(app).isEmpty());
    }

    @Test
    public void loadMoreOnlyAtTheLastItemAndNotWhileLoading() {
        List<SearchAdapter.SearchItem> items = new ArrayList<>();
        // 20 items, so position 19 is the last one.
        for (int i = 0; i < 20; i++) items.add(new SearchAdapter.SearchItem(0, "term" + i));
        SearchAdapter adapter = new SearchAdapter(items);
        final int[] lastVisible = {0};
        final int[] loads = {0};
        RecyclerView list = new RecyclerView(app);
        list.setAdapter(adapter);
        // The override lets the test set the last completely visible position without laying
        // anything out.
        list.setLayoutManager(new LinearLayoutManager(app) {
            @Override
            public int findLastCompletelyVisibleItemPosition() {
                return lastVisible[0];
            }
        });
        LoadMoreScrollListener listener = new LoadMoreScrollListener(adapter) {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };

        // One short of the last item, so no page is asked for.
        lastVisible[0] = 18;
        listener.onScrolled(list, 0, 10);
        assertEquals(0, loads[0]);
        // the last item (the loader row follows it) asks for the next page once
        lastVisible[0] = 19;
        listener.onScrolled(list, 0, 10);
        // The second scroll is ignored while the first page request is open.
        listener.onScrolled(list, 0, 10);
        assertEquals(1, loads[0]);
        assertFalse(adapter.canLoadMore());

        // a new page ends the loading and the new last item asks again
        adapter.addItems(Collections.singletonList(new SearchAdapter.SearchItem(0, "term20")));
        assertTrue(adapter.canLoadMore());
        lastVisible[0] = 20;
        listener.onScrolled(list, 0, 10);
        assertEquals(2, loads[0]);
    }

    @Test
    public void geoAddressesStreetNumberAndLocality() {
        Address address = new Address(Locale.GERMANY);
        address.setThoroughfare("Torstraße");
        address.setFeatureName("12");
        address.setLocality("Berlin");
        LatLng here = new LatLng(52.5293, 13.4012);

        // Thoroughfare and feature name make the address, joined by a space.
        FixedGeocoder.found = Collections.singletonList(address);
        assertEquals("Torstraße 12", GeoAddresses.getAddress(app, here));
        assertEquals("Berlin", GeoAddresses.getLocality(app, here));

        address.setThoroughfare(null);
        // A missing thoroughfare leaves the space before the number.
        assertEquals(" 12", GeoAddresses.getAddress(app, here));

        FixedGeocoder.found = Collections.emptyList();
        // An empty result still gives a single space as the address, but no locality.
        assertEquals(" ", GeoAddresses.getAddress(app, here));
        assertNull(GeoAddresses.getLocality(app, here));

        FixedGeocoder.found = null;
        // A geocoder failure gives null for both.
        assertNull(GeoAddresses.getAddress(app, here));
        assertNull(GeoAddresses.getLocality(app, here));
    }

    /** Answers reverse geocoding with the given addresses; null fails as without a network. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so each test sets it before calling GeoAddresses and the value stays for the
         * tests that follow.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (found == null) throw new IOException("offline");
            return found;
        }
    }

    /** A news item as the server sends it. */
    private static FeedItem item(String user, String timestamp) {
        // Parsed with Gson, as the server's JSON would be; user and timestamp go into the JSON
        // text unescaped, so they must hold no quotes.
        return new com.google.gson.Gson().fromJson("{\"type\":\"tip\",\"actionUserName\":\"" + user + "\",\"timestamp\":\"" + timestamp + "\"}", FeedItem.class);
    }
}
