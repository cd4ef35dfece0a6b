/*
 * Runs the app's drawer, Explore, news stream, search, search area, search history and system
 * suggestion flows under Robolectric against the server that ServerTest provides. Each test builds
 * activities from the intents the app itself starts and acts on their views. It seeds server data
 * through the API client, counting successful answers on a CountDownLatch, then calls waitFor with
 * a condition until asynchronous answers reach the adapters. Helpers find the search list fragment
 * by tag, read venue names from its adapter and find rows by their title text, laying
 * RecyclerViews out first so their rows exist. The tests change global state: the default time
 * zone, granted permissions, the simulated location and the preferences of app.
 */
package de.lantevo.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.LantevoSuggestionProvider;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.adapters.LocalityAdapter;
import de.lantevo.adapters.SearchAdapter;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.RadiusActivity;
import de.lantevo.ui.activities.RecentSearchHistoryActivity;
import de.lantevo.ui.activities.SearchActivity;
import de.lantevo.ui.fragments.NewsStreamFragment;
import de.lantevo.ui.fragments.SearchListFragment;
import de.lantevo.ui.fragments.explore.ExploreFragment;
import de.lantevo.util.AppPreferences;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10-15: drawer and Explore, news stream, location search, search area, recent searches and
 * the system search suggestions, each driven from the screen or provider the app starts.
 */
public class SearchJobsTest extends ServerTest {

    /**
     * Action of the intent that opens SearchActivity on its plain search screen, used by the text
     * search and history tests.
     */
    private static final String SEARCH_SCREEN = "de.lantevo.ui.activities.Search";

    @Test
    public void drawerNavigationAndExploreByTimeOfDay() throws Exception {
        // The default zone is replaced for the whole JVM below, so it is saved here and restored
        // in the finally block for the tests that run later.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 20:00 local time opens the late evening group ("Spätabends", 20:00 on)
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Current UTC time of day in milliseconds, to the second; for example 13:45:30 UTC
            // gives (13*60+45)*60000 + 30*1000 = 49,530,000.
            int nowMillis = (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60000 + utc.get(Calendar.SECOND) * 1000;
            // A raw offset of 20 hours minus the time of day makes local time about 20:00; at
            // 13:45:30 UTC the offset is 72,000,000 - 49,530,000 = 22,470,000 ms (6:14:30). After
            // 20:00 UTC the offset is negative.
            TimeZone.setDefault(new SimpleTimeZone(20 * 3600000 - nowMillis, "T"));
            NewsStreamActivity activity = Robolectric.buildActivity(NewsStreamActivity.class).setup().get();
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
            // Explore selects the tab itself from the local hour, so the selected tab's text shows
            // which group it picked.
            assertEquals("Spätabends", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

            // a category card of the shown group opens the search for its code
            ExploreFragment explore = (ExploreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // Only the page with the user-visible hint set is the shown group; if several have it
            // set, the loop keeps the last one's list.
            RecyclerView cards = null;
            for (Fragment page : explore.getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint()) cards = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
            }
            View restaurants = row(cards, "Restaurants");
            restaurants.findViewById(R.id.card_view).performClick();
            // The click only records the intent; getNextStartedActivity takes it off the queue,
            // and the test builds SearchActivity from it by hand.
            Intent category = shadowOf(app).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), category.getComponent().getClassName());
            assertEquals("REST", category.getStringExtra("EXTRA_CATEGORY_CODE"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, category).setup().get();
            // Sorted, so the check covers which places are found and not the order the list shows
            // them in.
            assertEquals(Arrays.asList("Pizzeria Napoli Kreuzberg", "Restaurant Spreeblick", "Trattoria Sole"), sorted(results(search)));
            assertEquals("Restaurants", search.getTitle().toString());

            // drawer: news, around me (search for "*"), back to Explore
            NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_view);
            // The drawer item swaps fragments through a posted transaction, so the main looper is
            // idled before the container is checked.
            drawer.getMenu().performIdentifierAction(R.id.mi_activities, 0);
            shadowOf(activity.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NewsStreamFragment);
            assertEquals("Neuigkeiten", activity.getTitle().toString());
            drawer.getMenu().performIdentifierAction(R.id.mi_around_me, 0);
            // Around me swaps no fragment but starts SearchActivity with the query "*".
            Intent aroundMe = shadowOf(app).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), aroundMe.getComponent().getClassName());
            assertEquals("*", aroundMe.getStringExtra("query"));
            drawer.getMenu().performIdentifierAction(R.id.mi_explore, 0);
            shadowOf(activity.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ExploreFragment);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void newsStreamMyNewsAllAroundMePagingAndCache() throws Exception {
        // Two accounts post tips; the second sign-in stays active, so "My news" shows only the
        // second account's items.
        signIn("Ben", "geheim123");
        tips("1003", 1);
        signIn("Anna", "geheim123");
        tips("1001", 25);

        // The controller is kept so the activity can be paused, stopped and destroyed at the end,
        // after which the cached stream is read.
        ActivityController<NewsStreamActivity> controller = Robolectric.buildActivity(NewsStreamActivity.class).setup();
        NewsStreamActivity activity = controller.get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.mi_activities, 0);
        shadowOf(activity.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The first page holds 20 items.
        waitFor(() -> feed(list).size() == 20);
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.radioFilterMyNews)).isChecked());
        for (FeedItem item : feed(list)) assertEquals("Anna", item.getActionUserName());

        // scrolling to the end loads the next page (25 tips and 4 badges of Anna)
        layout(list, 1200);
        // The first layout creates the rows, the scroll targets the next-to-last item and the
        // second layout applies it, which lets the list's scroll handling ask for the next page;
        // 29 - 20 = 9 items come on it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        layout(list, 1200);
        waitFor(() -> feed(list).size() == 29);

        // "All around me" shows the tip of Ben as well
        activity.findViewById(R.id.radioFilterAllAroundMe).performClick();
        // The filter switch reloads the stream; the test waits until the first account's name
        // appears among the items.
        waitFor(() -> users(feed(list)).contains("Ben"));

        // pulling down reloads: a new tip shows on top
        final long newest = Long.parseLong(feed(list).get(0).getTimestamp());
        tips("1001", 1);
        ((NewsStreamFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        waitFor(() -> Long.parseLong(feed(list).get(0).getTimestamp()) > newest);

        // the last 20 items stay in the preferences
        List<FeedItem> shown = new ArrayList<>(feed(list));
        // Destroying the activity runs the whole lifecycle; the cached list is compared with a
        // copy taken before it.
        controller.pause().stop().destroy();
        List<FeedItem> cached = AppPreferences.getSavedNewsStream(app);
        assertEquals(20, cached.size());
        assertEquals(shown.get(0).getTimestamp(), cached.get(0).getTimestamp());
        assertEquals(shown.get(19).getTimestamp(), cached.get(19).getTimestamp());
    }

    @Test
    public void searchByTextCategoryAndAroundMe() throws Exception {
        signIn("Anna", "geheim123");
        // Only success counts down, because counting ignores failures, so a failed call leaves
        // waitFor's condition false.
        final CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            // Five BANK places at the same coordinate pair with house numbers 1 to 5; every null
            // argument leaves its field unset.
            LantevoApiProvider.getApi(app).addEditLocation("new", null, true, null, null, null, null, "Neue Bank " + i, "Berlin", "10178", "Alexanderplatz",
                    String.valueOf(i + 1), "13.41", "52.52", null, null, null, null, null, null, null, null, "BANK", null, null, counting(done));
        }
        waitFor(() -> done.getCount() == 0);
        // Location permissions and an enabled location service let the search use the device
        // position, which gpsFix later sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).setAction(SEARCH_SCREEN)).setup().get();

        // categories from the server, without "ALL"
        final ViewGroup categories = (ViewGroup) activity.findViewById(R.id.llList);
        // 14 category rows arrive from the server.
        waitFor(() -> categories.getChildCount() == 14);

        // typed text: suggestions of the server, nearest places first
        AutoCompleteTextView what = (AutoCompleteTextView) activity.findViewById(R.id.etSearch);
        // Typing alone, without submitting, fills the suggestion list of the search fragment; the
        // category row comes before the places.
        what.setText("caf");
        final RecyclerView suggestions = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT").getView().findViewById(R.id.recyclerView);
        waitFor(() -> ((SearchAdapter) suggestions.getAdapter()).getDataCount() > 0);
        List<String> texts = new ArrayList<>();
        for (SearchAdapter.SearchItem item : ((SearchAdapter) suggestions.getAdapter()).getItems()) texts.add(item.getTitle());
        assertEquals(Arrays.asList("Cafes", "Café Morgenrot", "Café Kiezliebe", "Café Schlossblick"), texts);

        // text search, then sorting by name and by distance (the best rated come first, as the nearest do)
        what.setText("pizza");
        // The editor action submits the text as the keyboard's search key would.
        what.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> Arrays.asList("Trattoria Sole", "Pizzeria Napoli Kreuzberg").equals(names(activity)));
        // Each sort button reorders the shown results; sorting by distance gives back the first
        // order.
        activity.findViewById(R.id.radioFilterByName).performClick();
        waitFor(() -> Arrays.asList("Pizzeria Napoli Kreuzberg", "Trattoria Sole").equals(names(activity)));
        activity.findViewById(R.id.radioFilterByDistance).performClick();
        waitFor(() -> Arrays.asList("Trattoria Sole", "Pizzeria Napoli Kreuzberg").equals(names(activity)));

        // category from the search screen, still nearest first
        menu(activity, R.id.mi_fragment_search_list_search);
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.llList)).getChildCount() == 14);
        row(activity, R.id.llList, "Cafes").performClick();
        waitFor(() -> Arrays.asList("Café Morgenrot", "Café Kiezliebe").equals(names(activity)));
        assertEquals("Cafes", activity.getTitle().toString());

        // "all around me": 21 places within 5 km, 20 per page, the rest loads at the end of the list
        menu(activity, R.id.mi_fragment_search_list_search);
        // The card for all places starts the around-me search.
        activity.findViewById(R.id.cvAll).performClick();
        waitFor(() -> names(activity).size() == 20);
        assertEquals("In meiner Nähe", activity.getTitle().toString());
        RecyclerView places = (RecyclerView) list(activity).getView().findViewById(R.id.recyclerView);
        // Paging as in the news stream: lay out, scroll to the next-to-last item, lay out again;
        // 21 = 20 on the first page + 1 on the second.
        layout(places, 1200);
        places.scrollToPosition(places.getAdapter().getItemCount() - 2);
        layout(places, 1200);
        waitFor(() -> names(activity).size() == 21);

        // a GPS fix 7 km from the nearest place: nothing within 5 km, so the radius grows to 10 km
        gpsFix(52.401, 13.148);
        waitFor(() -> Arrays.asList("Café Schlossblick").equals(names(activity)));

        // the map shows the same results
        menu(activity, R.id.mi_fragment_search_list_search_map);
        // The map fragment is added by a posted transaction, so the looper is idled before
        // checking that it shows.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_MAPS_FRAGMENT").isVisible());

        // "search here" on the unmoved map loads the area's places 20 at a time, until all show
        final CountDownLatch added = new CountDownLatch(45);
        for (int i = 0; i < 45; i++) {
            LantevoApiProvider.getApi(app).addEditLocation("new", null, true, null, null, null, null, "Schlosscaf\u00e9 " + i, "Potsdam", "14467", "Brandenburger Stra\u00dfe",
                    "7", "13.045", "52.401", null, null, null, null, null, null, null, null, "CAFE", null, null, counting(added));
        }
        waitFor(() -> added.getCount() == 0);
        View searchHere = activity.getSupportFragmentManager().findFragmentByTag("TAG_MAPS_FRAGMENT").getView().findViewById(R.id.btnLoadMore);
        // Each value is the total shown after one more click: 20, then 40, then the last 6 make
        // 46.
        for (final int shown : new int[]{20, 40, 46}) {
            searchHere.performClick();
            waitFor(() -> names(activity).size() == shown);
        }
    }

    @Test
    public void changeSearchAreaAndRadius() throws Exception {
        // A "*" query starts the around-me search, whose first results must arrive before the
        // position header opens the picker.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("query", "*")).setup().get();
        results(activity);
        Intent pick = pickArea(activity);
        // The picker receives the current radius, 5000 for the 5 km of around me.
        assertEquals(5000, pick.getIntExtra("EXTRA_KEY_RANGE", 0));

        RadiusActivity radius = Robolectric.buildActivity(RadiusActivity.class, pick).setup().get();
        final AutoCompleteTextView where = (AutoCompleteTextView) radius.findViewById(R.id.locality);
        where.setText("Pots");
        // Entry 0 of the "where" list is the own position (picked further down), so "Pots" yields
        // two entries with Potsdam at 1.
        waitFor(() -> where.getAdapter().getCount() == 2);
        assertEquals("Potsdam", ((LocalityAdapter) where.getAdapter()).getLocalityName(1));
        where.setText("Potsdam", false);
        where.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((SeekBar) radius.findViewById(R.id.seekbarRadius)).setProgress(100);
        // The label and the saved range differ: this setting reads 10 km here and is saved as
        // 10500 below.
        assertEquals("Umkreis: 10 km", ((TextView) radius.findViewById(R.id.tvTitleSeekbar)).getText().toString());
        // Saving sets the picker's result; X carries the longitude and Y the latitude, the values
        // the suggestion test stores as Potsdam's.
        shadowOf(radius).clickMenuItem(R.id.action_save);
        Intent area = shadowOf(radius).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(radius).getResultCode());
        assertEquals(13.0645, area.getDoubleExtra("EXTRA_KEY_X", 0), 1e-6);
        assertEquals(52.3906, area.getDoubleExtra("EXTRA_KEY_Y", 0), 1e-6);
        assertEquals(10500, area.getIntExtra("EXTRA_KEY_RANGE", 0));

        // The picker's result goes back to the search as the answer to the request made with the
        // pick intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, area);
        waitFor(() -> Arrays.asList("Café Schlossblick").equals(names(activity)));
        // The header joins the chosen locality and the radius label.
        assertEquals("Potsdam, Umkreis: 10 km", ((TextView) activity.findViewById(R.id.tvCurrentPosition)).getText().toString());

        // back to the own position, with the widest radius the slider allows (at most 200 km)
        Intent again = pickArea(activity);
        RadiusActivity own = Robolectric.buildActivity(RadiusActivity.class, again).setup().get();
        ((AutoCompleteTextView) own.findViewById(R.id.locality)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // At its maximum the slider reads 199 km.
        SeekBar slider = own.findViewById(R.id.seekbarRadius);
        slider.setProgress(slider.getMax());
        assertEquals("Umkreis: 199 km", ((TextView) own.findViewById(R.id.tvTitleSeekbar)).getText().toString());
        shadowOf(own).clickMenuItem(R.id.action_save);
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, shadowOf(own).getResultIntent());
        // For the own position the header uses the name the search passed to the picker.
        assertEquals(again.getStringExtra("EXTRA_KEY_CURRENT_LOCATION_NAME") + ", Umkreis: 199 km", ((TextView) activity.findViewById(R.id.tvCurrentPosition)).getText().toString());

        // a numeric locality from a category link: its coordinates come from the "where" suggestions
        Uri link = Uri.parse("lantevo-android://category/12054000/M_CATEGORY_KEY_PATTERN_CAFECATEGORY_NAME_Cafes");
        // The link gives a numeric locality; the search resolves it to a name and coordinates
        // before the picker gets them.
        SearchActivity linked = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        assertEquals(Arrays.asList("Café Schlossblick"), results(linked));
        Intent linkedPick = pickArea(linked);
        assertEquals("Potsdam", linkedPick.getStringExtra("EXTRA_KEY_CUSTOM_LOCATION_FULL_NAME"));
        assertEquals(13.0645, linkedPick.getDoubleExtra("EXTRA_KEY_X", 0), 1e-6);
        assertEquals(52.3906, linkedPick.getDoubleExtra("EXTRA_KEY_Y", 0), 1e-6);
    }

    @Test
    public void recentSearchHistory() throws Exception {
        // Terms are added oldest first, so the screen lists the newest three and a row to show
        // more.
        for (String term : Arrays.asList("kino", "cafe", "pizza", "bar")) AppPreferences.addToLocalHistory(term, app);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).setAction(SEARCH_SCREEN)).setup().get();
        assertEquals(Arrays.asList("bar", "pizza", "cafe", "Mehr anzeigen"), titles((ViewGroup) activity.findViewById(R.id.llLocalHistory)));

        row(activity, R.id.llLocalHistory, "Mehr anzeigen").performClick();
        // The more row starts the full history for a result, which the test relays by hand below.
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecentSearchHistoryActivity.class.getName(), more.intent.getComponent().getClassName());
        RecentSearchHistoryActivity history = Robolectric.buildActivity(RecentSearchHistoryActivity.class, more.intent).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // A 2000-pixel height lets all four history rows be created.
        layout(list, 2000);
        row(list, "kino").performClick();
        // Picking a term finishes the history screen with its result.
        assertTrue(history.isFinishing());

        shadowOf(activity).receiveResult(more.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        waitFor(() -> Arrays.asList("Kino Lichtspiel").equals(names(activity)));
        // The picked term moves to the front and is not stored twice.
        assertEquals(Arrays.asList("kino", "bar", "pizza", "cafe"), AppPreferences.getLocalHistory(app));
    }

    @Test
    public void systemSearchSuggestions() throws Exception {
        Location potsdam = new Location("gps");
        potsdam.setLatitude(52.3906);
        potsdam.setLongitude(13.0645);
        // The provider ranks places by the last saved position, set here to the Potsdam
        // coordinates.
        AppPreferences.saveLastLocation(potsdam, app);
        // Registers the provider under the authority that its CONTENT_URI uses, so the content
        // resolver can reach it.
        Robolectric.setupContentProvider(LantevoSuggestionProvider.class, "de.lantevo.provider.search_content_provider");

        // The search_suggest_query segment followed by the typed text is the query path the
        // Android search framework uses for suggestions.
        Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(LantevoSuggestionProvider.CONTENT_URI, "search_suggest_query/CAF"), null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) rows.add(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        cursor.close();
        // the category first, then the places nearest to the last known position
        assertEquals(Arrays.asList("Cafes", "Café Schlossblick"), rows.subList(0, 2));
        // Four rows in all: the category and three places.
        assertEquals(4, rows.size());

        // picking one opens the search with the suggestion as its data
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(rows.get(1)))).setup().get();
        // The place name parsed as the intent's data serves as the query of the search it opens.
        waitFor(() -> Arrays.asList("Café Schlossblick").equals(names(activity)));
    }

    // ---------------------------------------------------------------- helpers

    /** Sends count tips as the logged-in user and waits for all answers. */
    private void tips(String locationId, int count) throws Exception {
        // Waits for count successful answers, so all tips exist before the test goes on.
        final CountDownLatch done = new CountDownLatch(count);
        for (int i = 0; i < count; i++) {
            LantevoApiProvider.getApi(app).sendTipp(locationId, "Tipp " + i, counting(done));
        }
        waitFor(() -> done.getCount() == 0);
    }

    /**
     * Counts successful answers only; a failure leaves the latch above zero, so a waitFor on it
     * stays false.
     */
    private static <T> Callback<T> counting(final CountDownLatch done) {
        return new Callback<T>() {
            @Override
            public void success(T answer, Response response) {
                done.countDown();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
    }

    /**
     * Sends a GPS fix with the current time through the shadow LocationManager, which delivers it
     * to the app's listeners.
     */
    private void gpsFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Opens the search area picker from the position header once the position is named. */
    private Intent pickArea(final SearchActivity activity) throws Exception {
        // the picker opens once the position and, for a custom locality, its coordinates are known
        final ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // Each try clicks the header again and drains the recorded starts, skipping intents
        // without a component, until a start with a component appears.
        waitFor(() -> {
            activity.findViewById(R.id.tvCurrentPosition).performClick();
            do {
                // intents without a component (e.g. location settings) may have been started before
                pick[0] = shadowOf(activity).getNextStartedActivityForResult();
            } while (pick[0] != null && pick[0].intent.getComponent() == null);
            return pick[0] != null;
        });
        // The first start with a component must be the picker.
        assertEquals(RadiusActivity.class.getName(), pick[0].intent.getComponent().getClassName());
        return pick[0].intent;
    }

    private void menu(FragmentActivity activity, int id) {
        // Idling first finishes pending fragment work so the toolbar menu exists; idling after
        // runs the transaction the item posts.
        shadowOf(activity.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Waits for the result list of the current search and returns the names it shows. */
    private List<String> results(final SearchActivity activity) throws Exception {
        // Waits until the list fragment is added, visible, has an adapter and holds at least one
        // item.
        waitFor(() -> list(activity) != null && list(activity).isVisible() && list(activity).getAdapter() != null && list(activity).getAdapter().getDataCount() > 0);
        return names(activity);
    }

    /**
     * Null until the search has added its list fragment.
     */
    private static SearchListFragment list(SearchActivity activity) {
        return (SearchListFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT");
    }

    private static List<String> names(SearchActivity activity) {
        List<String> names = new ArrayList<>();
        SearchListFragment list = list(activity);
        // Gives an empty list while no fragment or adapter exists, so waitFor checks on names stay
        // false instead of throwing.
        if (list != null && list.getAdapter() != null) for (VenueDetails venue : list.getAdapter().getItems()) names.add(venue.getName());
        return names;
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static List<FeedItem> feed(RecyclerView list) {
        return ((de.lantevo.adapters.NewsStreamAdapter) list.getAdapter()).getItems();
    }

    private static List<String> users(List<FeedItem> items) {
        List<String> users = new ArrayList<>();
        for (FeedItem item : items) users.add(item.getActionUserName());
        return users;
    }

    /**
     * An exact 480-pixel width and the given height; measure and layout make a RecyclerView create
     * the child views that lookups need.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        return titles;
    }

    private static View row(Activity activity, int container, String title) {
        return row((ViewGroup) activity.findViewById(container), title);
    }

    /** The row of a list or a laid-out RecyclerView that shows the title. */
    private static View row(ViewGroup rows, String title) {
        // Only a RecyclerView needs layout to create its rows; plain containers already hold all
        // of theirs.
        if (rows instanceof RecyclerView) layout(rows, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Explore's category cards show their text in tvCategoryName, other rows in tvTitle.
            TextView text = (TextView) (row.findViewById(R.id.tvTitle) != null ? row.findViewById(R.id.tvTitle) : row.findViewById(R.id.tvCategoryName));
            if (text != null && title.equals(text.getText().toString())) return row;
        }
        // A missing row fails the test with the title it looked for.
        throw new AssertionError("no row " + title);
    }
}
