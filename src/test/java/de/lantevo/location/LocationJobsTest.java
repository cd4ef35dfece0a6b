/*
 * Drives the place screen and its entry points in Robolectric against the test server, from the
 * user's first click to the state the server keeps afterwards. Each test signs in a seeded user.
 * It may seed data through the API interface or set the device's location and connectivity. It
 * then clicks views and fills dialog fragments, and asserts both on the shown text and on what
 * myReview, checkins or other API reads return. Steps within a test build on each other: a saved
 * draft changes the header into an edit action, and an earlier check-in or upload changes what
 * later waits expect.
 */
package de.lantevo.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import de.lantevo.Api.LantevoApiInterface;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.LeaderboardEntry;
import de.lantevo.Api.model.Review2;
import de.lantevo.Api.model.ReviewDraft;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Tipp;
import de.lantevo.Api.model.response.ReviewResponse;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.database.ContentRepository;
import de.lantevo.services.UploadService;
import de.lantevo.ui.activities.LocationActivity;
import de.lantevo.ui.activities.MmSheetActivity;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.SearchActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.adapters.pager.LocationPagerAdapter;
import de.lantevo.ui.fragments.location.LocationReviewsFragment;
import de.lantevo.ui.fragments.dialogues.WriteReviewDialogFragment;
import de.lantevo.util.AppPreferences;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location jobs 16-21, each from the screen the app opens for it, against the stand-in server.
 */
public class LocationJobsTest extends ServerTest {

    /** Trattoria Sole in the seed: partner reviews, e-mail, opening hours. */
    private static final String SOLE = "1002", SPREEBLICK = "1011";
    /**
     * Coordinates of place 1002; checkInAtLocation takes longitude first, while standAt takes
     * latitude first.
     */
    private static final double SOLE_LON = 13.402, SOLE_LAT = 52.526;
    /**
     * Fragment tags that dialog() and submit() look up; they must equal the tags under which the
     * activity shows these dialogs.
     */
    private static final String CHECKIN_DIALOG = "CheckinDialogFragment", TIPP_DIALOG = "de.lantevo.ui.activities.TAG_ASK_FOR_TIPP_DIALOG";

    /**
     * Seeds a check-in with a tip, deep data and a photo before opening the place, then checks the
     * header and each of the seven pages, the review filter, and a late review reply to a screen
     * that was already closed.
     */
    @Test
    public void job16LocationShowsHeaderAndSevenPagesFromServer() throws Exception {
        signIn("Anna", "geheim123");
        final LantevoApiInterface api = LantevoApiProvider.getApi(app);
        // The tip given here is the text the tips page must show later, and it makes the tab label
        // read "Tipps (1)".
        this.<TimeResponse>call(cb -> api.checkInAtLocation(SOLE_LON, SOLE_LAT, SOLE, "Unbedingt das Tiramisu", cb));
        this.<List<Thread>>call(cb -> api.addDeepData(SOLE, null, "1", cb));
        // A fresh empty temp file is uploaded as a PNG; the photos page (index 2) is then expected
        // to hold exactly one item.
        api.uploadFotoToLocation(new TypedString(SOLE), null, false, new TypedFile("image/png", File.createTempFile("photo", ".png")), "Innenhof");

        final LocationActivity activity = open(SOLE);
        // One combined wait covers the check-ins page (6), the deep-data page (4) and the photos
        // page (2), so the assertions below only run once all three loads are done.
        waitFor(() -> shows(page(activity, 6), "Anna") && shows(page(activity, 4), "Terrasse")
                && ((LoadMoreBaseAdapter) ((RecyclerView) page(activity, 2).findViewById(R.id.recyclerView)).getAdapter()).getDataCount() == 1);
        assertEquals("Trattoria Sole", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Restaurants, Pizza", ((TextView) activity.findViewById(R.id.location_categories)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lantevoPartnerTextView).getVisibility());
        assertEquals("Tipps (1)", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(5).getText().toString());
        assertTrue(shows(page(activity, 0), "info@sole.example"));
        assertTrue(shows(page(activity, 0), "030 2834567"));
        assertTrue(shows(page(activity, 1), "Beste Pizza im Viertel."));
        // a partner review's rating sheet opens in its own screen
        find(page(activity, 1), v -> v.getId() == R.id.mmSheetImageButton && v.isShown()).performClick();
        // The click only starts an intent; building MmSheetActivity from that intent shows the
        // intent carries enough for the sheet screen to open with its title.
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals("Bewertungsbogen", Robolectric.buildActivity(MmSheetActivity.class, sheet).setup().get().getTitle().toString());
        // the filter: rating sheets (with the summary row), then all again, then sheets and all
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final RecyclerView reviews = page(activity, 1).findViewById(R.id.recyclerView);
        // Both filters are expected to give two adapter entries, so the wait inside the loop
        // cannot tell the filters apart; the final all-filter state is checked by the shown texts
        // after the loop.
        for (int radio : new int[]{R.id.mmRadioButton, R.id.allRadioButton, R.id.mmRadioButton, R.id.allRadioButton}) {
            shadowOf(activity).clickMenuItem(R.id.mi_edit_location_review_filter);
            dialog(activity, "de.lantevo.ui.fragments.dialogues.UserReviewsFilterDialogFragment").findViewById(radio).performClick();
            waitFor(() -> ((LoadMoreBaseAdapter) reviews.getAdapter()).getDataCount() == 2);
            // The rows are laid out so that shows(), which walks child views, can find their text.
            layout(reviews);
        }
        waitFor(() -> shows(reviews, "Beste Pizza im Viertel.") && shows(reviews, "Sehr gute Pasta"));
        assertTrue(shows(page(activity, 3), "15:00"));
        assertTrue(shows(page(activity, 5), "Unbedingt das Tiramisu"));

        // reviews that arrive for an empty page after the place was left change nothing
        ActivityController<LocationActivity> left = Robolectric.buildActivity(LocationActivity.class, new Intent(app, LocationActivity.class).putExtra("locationID", "1003")).setup();
        // The reviews page fragment is fetched only once the venue has loaded and page 1 exists,
        // because getExistingFragment(1) is cast and used directly.
        waitFor(() -> left.get().getVenue() != null && page(left.get(), 1) != null);
        LocationReviewsFragment empty = (LocationReviewsFragment) ((LocationPagerAdapter) ((ViewPager) left.get().findViewById(R.id.pager)).getAdapter()).getExistingFragment(1);
        // The review for 1003 is added after its page loaded empty, so the reload below has new
        // data to return.
        api.addReview("1003", true, false, 4, "Gute Drinks");
        // The reload and the teardown both run while this thread holds the server's monitor, so
        // nothing else synchronized on server can proceed until the screen is destroyed.
        synchronized (server) {
            empty.reloadReviews();
            left.pause().stop().destroy();
        }
        // Draining the main looper 25 times with 20 ms pauses, about half a second in all, lets
        // the late reply reach the destroyed fragment; the test passes if nothing throws.
        for (int i = 0; i < 25; i++) {
            java.lang.Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Goes from the news stream's check-in and review buttons through search to the place, using
     * the device position to decide which result is used.
     */
    @Test
    public void job17FabCheckInPicksNearestPlaceAndReturnsToIt() throws Exception {
        signIn("Anna", "geheim123");
        // Standing exactly at place 1002 makes it the first search result that is clicked below.
        standAt(SOLE_LAT, SOLE_LON);
        NewsStreamActivity news = Robolectric.buildActivity(NewsStreamActivity.class).setup().get();
        news.findViewById(R.id.action_checkin).performClick();
        Intent fab = shadowOf(news).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), fab.getComponent().getClassName());

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fab).setup().get();
        // Any clickable direct child of a RecyclerView counts as a result; find returns the one it
        // reaches first.
        final Predicate<View> firstResult = v -> v.getParent() instanceof RecyclerView && v.hasOnClickListeners();
        waitFor(() -> find(search.getWindow().getDecorView(), firstResult) != null);
        find(search.getWindow().getDecorView(), firstResult).performClick();
        // An empty tip is submitted, so the check-in carries no tip text.
        submit(search, CHECKIN_DIALOG, "");
        waitFor(search::isFinishing);

        // After the check-in the search screen finishes and starts the place screen, carrying the
        // place id and the success message as extras.
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(SOLE, back.getStringExtra("locationID"));
        assertEquals(app.getString(R.string.text_notification_success_cheked_in), back.getStringExtra("de.lantevo.ui.activities.EXTRA_MESSAGE_TO_SHOW"));
        assertEquals("Anna", checkins().get(0).getUserName());

        // a first review from the FAB earns a badge, which the place's achievement dialog shows
        news.findViewById(R.id.action_review).performClick();
        // The review button goes through a second search screen built from the intent the news
        // stream started.
        final SearchActivity reviewSearch = Robolectric.buildActivity(SearchActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        waitFor(() -> find(reviewSearch.getWindow().getDecorView(), firstResult) != null);
        find(reviewSearch.getWindow().getDecorView(), firstResult).performClick();
        ((RatingBar) dialog(reviewSearch, WriteReviewDialogFragment.TAG).findViewById(R.id.ratingBar)).setRating(4);
        // submit only types text and presses OK, so the rating must be set on the dialog first.
        submit(reviewSearch, WriteReviewDialogFragment.TAG, "Gute Pasta");
        waitFor(reviewSearch::isFinishing);
        final LocationActivity place = Robolectric.buildActivity(LocationActivity.class, shadowOf(reviewSearch).getNextStartedActivity()).setup().get();
        waitFor(() -> place.getSupportFragmentManager().findFragmentByTag("AchievementDialogFragment") != null);
        // The achievement dialog needs an icon URL among its arguments.
        assertNotNull(place.getSupportFragmentManager().findFragmentByTag("AchievementDialogFragment").getArguments().getString("de.lantevo.ui.fragments.dialogues.EXTRA_ICON_URL"));
    }

    /**
     * Saves a review as a draft, reopens it for editing and publishes it, then checks that a new
     * screen edits the published review and presets the dialog with touched stars.
     */
    @Test
    public void job18WriteDraftThenPublishItAsReview() throws Exception {
        signIn("Anna", "geheim123");
        final LocationActivity activity = open(SOLE);
        final TextView addOrEdit = activity.findViewById(R.id.editOrAddReviewTextView);
        addOrEdit.performClick();
        AlertDialog dialog = dialog(activity, WriteReviewDialogFragment.TAG);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((Switch) dialog.findViewById(R.id.isDraftSwitch)).setChecked(true);
        // With the draft switch on, the same submit stores a draft instead of a review.
        submit(activity, WriteReviewDialogFragment.TAG, "Gute Pasta");
        waitFor(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.text_your_review_is_saved_as_draft)));
        assertTrue(myReview(SOLE).hasReviewDraft());

        // The reloaded venue carries the draft, so the header now edits it.
        waitFor(() -> app.getString(R.string.location_text_edit_review).equals(addOrEdit.getText().toString()));
        addOrEdit.performClick();
        dialog = dialog(activity, WriteReviewDialogFragment.TAG);
        // The edit dialog is filled from the stored draft, text and draft flag alike.
        assertEquals("Gute Pasta", ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        Switch draft = dialog.findViewById(R.id.isDraftSwitch);
        assertTrue(draft.isChecked());
        // Turning the switch off makes the next submit publish the review, which the server then
        // reports through hasReview.
        draft.setChecked(false);
        submit(activity, WriteReviewDialogFragment.TAG, "Gute Pasta, netter Service");
        waitFor(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.text_your_review_is_updated)));
        ReviewResponse mine = myReview(SOLE);
        assertTrue(mine.hasReview());
        assertEquals(4, mine.getStars());
        assertEquals("Gute Pasta, netter Service", mine.getReviewText());

        // Reopened, the header edits the published review; touched stars preset the dialog.
        final LocationActivity again = open(SOLE);
        assertEquals(app.getString(R.string.location_text_edit_review), ((TextView) again.findViewById(R.id.editOrAddReviewTextView)).getText().toString());
        RatingBar stars = again.findViewById(R.id.ratingBar);
        assertEquals(4, stars.getRating(), 0);
        // Calling the listener directly with fromUser true stands for a touch; the dialog should
        // open with 2 stars but keep the published text.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        dialog = dialog(again, WriteReviewDialogFragment.TAG);
        assertEquals(2, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Gute Pasta, netter Service", ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void job18ReviewWrittenOfflineIsKeptAndUploadedLater() throws Exception {
        signIn("Anna", "geheim123");
        LocationActivity activity = open(SOLE);
        activity.findViewById(R.id.editOrAddReviewTextView).performClick();
        ((RatingBar) dialog(activity, WriteReviewDialogFragment.TAG).findViewById(R.id.ratingBar)).setRating(5);
        // The current network info is kept so it can be restored; setting null as the active
        // network makes the device look offline.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(null);
        submit(activity, WriteReviewDialogFragment.TAG, "Offline geschrieben");
        waitFor(() -> app.getString(R.string.text_your_review_is_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one review waits in the local upload queue.
        assertEquals(1, ContentRepository.getReviewsToUpload(app).length);

        connectivity.setActiveNetworkInfo(online);
        // Clearing earlier started services makes getNextStartedService return the one
        // startPendingUploads starts.
        shadowOf(app).clearStartedServices();
        UploadService.startPendingUploads(app);
        // Robolectric does not run started services by itself, so the service is built from its
        // intent and onStartCommand is called with start id 1.
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> ContentRepository.getReviewsToUpload(app).length == 0);
        ReviewResponse mine = myReview(SOLE);
        assertTrue(mine.hasReview());
        assertEquals("Offline geschrieben", mine.getReviewText());

        // Back on a new review keeps it for the upload once.
        LocationActivity spreeblick = open(SPREEBLICK);
        spreeblick.findViewById(R.id.editOrAddReviewTextView).performClick();
        AlertDialog dialog = dialog(spreeblick, WriteReviewDialogFragment.TAG);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) dialog.findViewById(R.id.editText)).setText("Zur\u00fcck gedr\u00fcckt");
        // A full key press, down then up, sends Back to the dialog; the queue was emptied above,
        // so the count of 1 is this new review alone.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ContentRepository.getReviewsToUpload(app).length);
    }

    @Test
    public void job19PublishDraftAndDeleteReviewFromOwnRatings() throws Exception {
        signIn("Anna", "geheim123");
        LantevoApiInterface api = LantevoApiProvider.getApi(app);
        // Here the SOLE review is the one the ratings page is expected to list as a draft, and the
        // SPREEBLICK one as a published review.
        api.addReview(SOLE, false, false, 3, "Erster Eindruck");
        api.addReview(SPREEBLICK, true, false, 4, "Sch\u00f6ne Aussicht");
        // UserActivity gets the user's own id under the "locationID" key and opens on tab 2.
        Intent ratings = new Intent(app, UserActivity.class).putExtra("locationID", AppPreferences.getUserId(app)).putExtra("lastActiveTab", 2);
        final View root = Robolectric.buildActivity(UserActivity.class, ratings).setup().get().getWindow().getDecorView();
        // Rows are recognised by the model object in their view tag, not by their text.
        final Predicate<View> draft = v -> v.getTag() instanceof ReviewDraft;
        final Predicate<View> spreeblick = v -> v.getTag() instanceof Review2 && SPREEBLICK.equals(((Review2) v.getTag()).getLocationId());
        waitFor(() -> find(root, draft) != null);

        choose(find(root, draft), "Ver\u00f6ffentlichen");
        // Publishing the draft removes the draft row; the wait also requires the SPREEBLICK row so
        // that it can be deleted next.
        waitFor(() -> find(root, draft) == null && find(root, spreeblick) != null);
        assertTrue(myReview(SOLE).hasReview());
        choose(find(root, spreeblick), "L\u00f6schen");
        waitFor(() -> find(root, spreeblick) == null);
        ReviewResponse gone = myReview(SPREEBLICK);
        assertFalse(gone.hasReview() || gone.hasReviewDraft());
    }

    /**
     * Checks in from about 111 m away with a tip, then tries again, expecting the
     * already-checked-in message and a single counted check-in.
     */
    @Test
    public void job20CheckInWithTipThenAgainTellsAlreadyCheckedIn() throws Exception {
        signIn("Anna", "geheim123");
        // 0.001 degrees of latitude is about 111 m north of the place, near enough for this
        // check-in to succeed.
        standAt(SOLE_LAT + 0.001, SOLE_LON);
        final LocationActivity activity = open(SOLE);

        // The empty check-ins page offers the check-in.
        page(activity, 6).findViewById(R.id.tvMessage).performClick();
        // The click on the empty check-ins page's message opens the check-in dialog.
        submit(activity, CHECKIN_DIALOG, "Tisch am Fenster nehmen");
        waitFor(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.text_notification_success_cheked_in)));
        // The second attempt is started directly through the activity's handler rather than
        // through a view.
        activity.onClickedCheckin(null);
        submit(activity, CHECKIN_DIALOG, "");
        waitFor(() -> shows(activity.getWindow().getDecorView(), String.format(app.getString(R.string.checkin_already_checked_at_location), 4)));

        // Only the first check-in is counted, and it keeps the tip given then.
        List<LeaderboardEntry> checkins = checkins();
        assertEquals(1, checkins.size());
        assertEquals(1, checkins.get(0).getCheckinCount());
        assertEquals("Tisch am Fenster nehmen", checkins.get(0).getLastTipp());
    }

    @Test
    public void job20CheckInRefusedWhenTooFarOrTooOften() throws Exception {
        signIn("Anna", "geheim123");
        final LocationActivity activity = open(SOLE);
        // The position is set after the screen opened; 0.05 degrees of latitude is about 5.6 km,
        // and the refusal message must follow.
        standAt(SOLE_LAT + 0.05, SOLE_LON);
        activity.onClickedCheckin(null);
        submit(activity, CHECKIN_DIALOG, "");
        waitFor(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.checkin_distance_exceeded)));

        // Five check-ins elsewhere within the hour leave none for Trattoria Sole.
        final LantevoApiInterface api = LantevoApiProvider.getApi(app);
        final String[] places = {"1003", "1004", "1005", "1006", "1008"};
        final double[][] lonLat = {{13.3935, 52.5245}, {13.396, 52.5205}, {13.4105, 52.5265}, {13.4132, 52.5219}, {13.4022, 52.5228}};
        for (int i = 0; i < places.length; i++) {
            final int at = i;
            // Each check-in stands at its own place's coordinates and gives no tip.
            this.<TimeResponse>call(cb -> api.checkInAtLocation(lonLat[at][0], lonLat[at][1], places[at], null, cb));
        }
        standAt(SOLE_LAT, SOLE_LON);
        activity.onClickedCheckin(null);
        submit(activity, CHECKIN_DIALOG, "");
        waitFor(() -> shows(activity.getWindow().getDecorView(), String.format(app.getString(R.string.checkin_to_many_checkins), 60)));
        // Neither refused attempt reached the place's check-in list.
        assertTrue(checkins().isEmpty());
    }

    @Test
    public void job21SendTipAsksForTextThenSavesIt() throws Exception {
        signIn("Ben", "geheim123");
        final LocationActivity activity = open(SOLE);

        // The empty tips page offers a tip.
        page(activity, 5).findViewById(R.id.tvMessage).performClick();
        // An empty tip is refused inside the dialog: submit returns the dialog so its input
        // layout's error text can be checked, and the same dialog is used for the second submit.
        AlertDialog dialog = submit(activity, TIPP_DIALOG, "");
        assertEquals(app.getString(R.string.error_text_requered_tipp), ((TextInputLayout) dialog.findViewById(R.id.til_checking)).getError().toString());
        submit(activity, TIPP_DIALOG, "Sonntags reservieren");
        waitFor(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.text_notification_tipp_saved)));
        waitFor(() -> shows(page(activity, 5), "Sonntags reservieren"));

        // The server's tip list, first 20 entries from offset 0, must hold Ben's single tip.
        List<Tipp> tipps = call(cb -> LantevoApiProvider.getApi(app).getLocationTipps(SOLE, null, 20, 0, cb));
        assertEquals(1, tipps.size());
        assertEquals("Ben", tipps.get(0).getUserName());
        assertEquals("Sonntags reservieren", tipps.get(0).getText());
    }

    /** Location permission and mode on, last known position at latitude/longitude. */
    private void standAt(double latitude, double longitude) {
        // Permission, high-accuracy location mode and a stored last location together make up the
        // device state used for check-ins; the location is only saved to AppPreferences with
        // provider "gps".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location here = new Location("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        AppPreferences.saveLastLocation(here, app);
    }

    /** The dialog of the dialog fragment with the tag, once it is shown. */
    private AlertDialog dialog(final FragmentActivity activity, final String tag) throws Exception {
        // Both the fragment and its dialog must exist before the dialog is returned, since the
        // cast and getDialog() below rely on them.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Types the text into the dialog with the tag and presses its positive button. */
    private AlertDialog submit(FragmentActivity activity, String tag, String text) throws Exception {
        AlertDialog dialog = dialog(activity, tag);
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        // Text is typed into the dialog's editText before OK is pressed, so any other field must
        // be set by the caller beforehand.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Opens the row menu of a MenuWidget and picks the item with the title. */
    private void choose(View menuWidget, String title) throws Exception {
        menuWidget.performClick();
        // The popup is looked up through the application shadow as the latest popup window, which
        // must be showing.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ListView items = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by their String.valueOf form; there is no break, so every item
            // with the title is clicked.
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
            }
        }
    }

    private ReviewResponse myReview(String locationId) throws Exception {
        // Reads, through a callback, the signed-in user's review state for one place; tests assert
        // hasReview, hasReviewDraft, stars and text on it.
        return call(cb -> LantevoApiProvider.getApi(app).getLoggedUserReview(AppPreferences.getUserId(app), locationId, cb));
    }

    private List<LeaderboardEntry> checkins() throws Exception {
        // The first 20 check-in entries of place 1002, as the server ranks them.
        return call(cb -> LantevoApiProvider.getApi(app).getLocationCheckins(SOLE, 20, 0, cb));
    }


    private static boolean shows(View view, String text) {
        // A match is any TextView under the view whose text contains the string, so a longer text
        // also counts.
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

}
