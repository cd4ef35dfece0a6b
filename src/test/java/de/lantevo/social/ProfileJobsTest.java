/*
 * Robolectric tests against the stub server that drive another user's profile, one's own profile
 * sections opened from the navigation drawer, push notification routing and browsable links. Most
 * tests first create data through the API as Ben with bensReview, which ends signed in as Anna,
 * and then start activities through SocialJobsTest.start. Server answers arrive asynchronously, so
 * every check on a list waits with waitFor until the fragment has a view and its adapter holds
 * data. Push tests run the messaging service directly, take the intent saved in notification 0 and
 * hand it to NewsStreamActivity to see which screen it starts next.
 */
package de.lantevo.social;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.lantevo.Api.LantevoApiInterface;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.services.PushReceiveService;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.ReviewDetailActivity;
import de.lantevo.ui.activities.SearchActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.ui.fragments.user.UserActivitiesFragment;
import de.lantevo.ui.fragments.user.UserCheckinsFragment;
import de.lantevo.ui.fragments.user.UserFavouritesFragment;
import de.lantevo.ui.fragments.user.UserFotosFragment;
import de.lantevo.ui.fragments.user.UserInfoFragment;
import de.lantevo.ui.fragments.user.UserProfileFragment;
import de.lantevo.ui.fragments.user.UserRatingsFragment;
import de.lantevo.ui.fragments.user.UserTrophiesFragment;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import static de.lantevo.social.SocialJobsTest.row;
import static de.lantevo.social.SocialJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 33, 34, 36 and 37: profiles (another user's and one's own), push notifications and deep
 * links, as Anna, mostly on Ben, who has put a photo, a check-in and a review on Trattoria Sole.
 */
public class ProfileJobsTest extends ServerTest {

    /** Ben's photo, check-in and then review (with favourite) of Trattoria Sole; Anna is signed in. */
    private String bensReview() throws Exception {
        signIn("Ben", "geheim123");
        LantevoApiInterface api = LantevoApiProvider.getApi(app);
        // The image path is resolved against the working directory, so the test has to run from
        // the module root for the upload to find the file.
        api.uploadFotoToLocation(new TypedString("1002"), null, false, new TypedFile("image/png", new File("src/main/res/mipmap/ic_launcher.png")), "Pasta");
        // call passes the callback in and returns the response it receives, so the check-in is
        // done before the review is written.
        this.<TimeResponse>call(cb -> api.checkInAtLocation(13.402, 52.526, "1002", null, cb));
        // The draft id returned here is the review id that job37 puts into its review links.
        String id = api.addReview("1002", true, true, 4, "Gute Pasta").getReviewDraftId();
        // Signing back in as Anna comes last, so every screen opened afterwards shows Ben's data
        // as seen from Anna's account.
        signIn("Anna", "geheim123");
        return id;
    }

    /**
     * Delegates to the shared helper with this test's server, so the server's lock is held while
     * the activity is set up.
     */
    private <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) {
        return SocialJobsTest.start(server, type, intent);
    }

    /**
     * Returns the first fragment of the type whose view already exists, or null while none has
     * one. Callers poll it inside waitFor rather than reading it once.
     */
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The first row of the fragment's list once it has been filled. */
    private View firstRow(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        // Waits for two things: the fragment must have a view, and its adapter must have loaded at
        // least one item. Only after both does row 0 exist.
        waitFor(() -> fragment(activity, type) != null
                && ((LoadMoreBaseAdapter) ((RecyclerView) fragment(activity, type).getView().findViewById(R.id.recyclerView)).getAdapter()).getDataCount() > 0);
        return row((RecyclerView) fragment(activity, type).getView().findViewById(R.id.recyclerView), 0);
    }

    /** Ben's profile once its tabs are there; a followed profile opens on the second tab. */
    private UserActivity bensProfile() throws Exception {
        // The user id goes in the "locationID" extra, the same key that the user push in job36
        // sets. Each call starts a fresh activity, which job33 uses to see which tab a new profile
        // opens on.
        UserActivity activity = start(UserActivity.class, new Intent(app, UserActivity.class).putExtra("locationID", "2").putExtra("upNavigationTitle", "Ben")).get();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 7);
        return activity;
    }

    /**
     * The pager's current page index is the selected tab, 0 being the first.
     */
    private static int tab(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void job33_userProfileTabsAndFollow() throws Exception {
        bensReview();
        UserActivity activity = bensProfile();
        // Anna does not follow Ben yet, so the profile opens on its first tab.
        assertEquals(0, tab(activity));
        assertEquals("Ben", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        waitFor(() -> fragment(activity, UserInfoFragment.class) != null && "Ben".equals(text(fragment(activity, UserInfoFragment.class).getView(), R.id.tvUserName)));
        assertNotNull(firstRow(activity, UserActivitiesFragment.class));
        // pulled to refresh, the list shows the newest activities again
        UserActivitiesFragment activities = fragment(activity, UserActivitiesFragment.class);
        // onRefresh is called directly in place of a swipe gesture. The wait then lasts until the
        // content view is shown again.
        activities.onRefresh();
        waitFor(() -> activities.getContentView().getVisibility() == View.VISIBLE);
        assertNotNull(firstRow(activity, UserActivitiesFragment.class));
        // Each firstRow call waits separately for its own tab's fragment. These checks therefore
        // need the pager to have created a view for every tab listed here.
        assertEquals("Gute Pasta", text(firstRow(activity, UserRatingsFragment.class), R.id.review_text));
        assertNotNull(firstRow(activity, UserFotosFragment.class));
        assertEquals("Trattoria Sole", text(firstRow(activity, UserCheckinsFragment.class), R.id.location_title));
        assertEquals("Erste Bewertung", text(firstRow(activity, UserTrophiesFragment.class), R.id.badge_title));
        assertEquals("Trattoria Sole", text(firstRow(activity, UserFavouritesFragment.class), R.id.locationName));

        View follow = activity.findViewById(R.id.fab_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // One click on the button toggles following. The toast text shows which way the toggle
        // went.
        follow.performClick();
        waitFor(() -> "Du folgst jetzt Ben.".equals(ShadowToast.getTextOfLatestToast()));
        // With Anna now following Ben, a newly started profile opens on the second tab (index 1).
        assertEquals(1, tab(bensProfile()));
        // The button of the first activity is clicked again to unfollow, after which a new profile
        // opens on tab 0 once more.
        follow.performClick();
        waitFor(() -> "Du folgst Ben nicht mehr.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, tab(bensProfile()));
    }

    @Test
    public void job34_ownProfileSectionsFromDrawer() throws Exception {
        signIn("Anna", "geheim123");
        // Anna's own review of location 1001, whose text must show up later under her reviews.
        LantevoApiProvider.getApi(app).addReview("1001", true, false, 5, "Bester Kaffee");
        NewsStreamActivity activity = start(NewsStreamActivity.class, null).get();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);

        // Clicking the profile picture in the drawer header shows Anna's UserProfileFragment
        // inside the news stream.
        drawer.getHeaderView(0).findViewById(R.id.civ_profile_image).performClick();
        waitFor(() -> fragment(activity, UserProfileFragment.class) != null
                && "Anna".equals(text(fragment(activity, UserProfileFragment.class).getView(), R.id.tvUserName)));

        // Triggers the drawer's "my reviews" item as a tap would, and firstRow then waits for the
        // ratings list.
        drawer.getMenu().performIdentifierAction(R.id.mi_my_review, 0);
        assertEquals("Bester Kaffee", text(firstRow(activity, UserRatingsFragment.class), R.id.review_text));
    }

    /** Receives a push as the messaging service does and returns the intent its notification opens. */
    private Intent push(Map<String, String> data) {
        // The service is built and created by Robolectric, and its callback is then called just as
        // the messaging library would call it.
        PushReceiveService service = Robolectric.buildService(PushReceiveService.class).create().get();
        // The last two arguments are the notification part. Its body becomes the content text that
        // is checked below.
        service.onMessageReceived(new RemoteMessage("lantevo", data, "Lantevo", "Neues von Ben"));
        // Each push is read back as notification id 0, so later pushes in a test are read from
        // that same id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Neues von Ben", shadowOf(notification).getContentText().toString());
        // The saved intent is the one the notification's PendingIntent wraps, meaning the intent a
        // tap would send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Pairs up arguments as key, value, key, value. For example ("type","user","user_id","2")
     * gives {type=user, user_id=2}. An odd count throws at i + 1, and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    @Test
    public void job36_pushNotificationsRouteToTheirScreens() throws Exception {
        signIn("Anna", "geheim123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent review = push(data("type", "review_details", "review_id", "5001"));
        // Every push opens the news stream first, and the news stream then forwards to the target
        // screen.
        assertEquals(NewsStreamActivity.class.getName(), review.getComponent().getClassName());
        // Delivering the review push as the start intent makes the news stream start
        // ReviewDetailActivity, with the id carried in "reviewId".
        ActivityController<NewsStreamActivity> controller = start(NewsStreamActivity.class, review);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ReviewDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("reviewId"));

        // newIntent hands each further push to the running news stream, the way a tapped
        // notification reaches an open activity.
        controller.newIntent(push(data("type", "user", "user_id", "2", "user_name", "Ben")));
        started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("locationID"));
        assertEquals("Ben", started.getStringExtra("upNavigationTitle"));

        // search_term becomes the title and category_code becomes the category extra of
        // SearchActivity.
        controller.newIntent(push(data("type", "search", "search_term", "Pizza", "category_code", "PIZZA")));
        started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PIZZA", started.getStringExtra("EXTRA_CATEGORY_CODE"));
        assertEquals("Pizza", started.getStringExtra("upNavigationTitle"));

        controller.newIntent(push(data("type", "location", "location_id", "1002")));
        started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("1002", started.getStringExtra("locationID"));

        // A push with data only, without a notification part, is shown all the same.
        Robolectric.buildService(PushReceiveService.class).create().get().onMessageReceived(new RemoteMessage("lantevo", data("type", "location", "location_id", "1003"), null, null));
        Notification dataOnly = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        controller.newIntent(shadowOf(dataOnly.contentIntent).getSavedIntent());
        assertEquals("1003", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("locationID"));
    }

    /** The link as a browser sends it, resolved through the manifest's filters. */
    private <A extends Activity> ActivityController<A> open(String link, Class<A> expected) {
        // ACTION_VIEW with CATEGORY_BROWSABLE is what a browser sends. resolveActivity checks the
        // manifest's filters before anything starts, so a wrong filter fails at this assert.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(expected, intent);
    }

    @Test
    public void job37_deepLinksOpenReviewUserAndCategory() throws Exception {
        String id = bensReview();
        // The review is opened twice, once by a link with the id in the path and once by a link on
        // the app's url_scheme with the id in the review query parameter. Both must show Ben's
        // text.
        ReviewDetailActivity review = open("placeguide-android://review/" + id, ReviewDetailActivity.class).get();
        waitFor(() -> "Gute Pasta".equals(text(row((RecyclerView) review.findViewById(R.id.recyclerView), 0), R.id.review_text)));
        ReviewDetailActivity web = open(app.getString(R.string.url_scheme) + "://review?review=" + id, ReviewDetailActivity.class).get();
        waitFor(() -> "Gute Pasta".equals(text(row((RecyclerView) web.findViewById(R.id.recyclerView), 0), R.id.review_text)));

        // The tab query parameter picks the starting tab, so tab=2 opens the third one.
        UserActivity user = open("lantevo-android://user/2?tab=2", UserActivity.class).get();
        waitFor(() -> ((TabLayout) user.findViewById(R.id.tabs)).getTabCount() == 7);
        assertEquals(2, tab(user));
        assertEquals("Ben", ((CollapsingToolbarLayout) user.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // A tab that is no number is left aside: the profile opens on its first tab.
        UserActivity noTab = open("lantevo-android://user/2?tab=zwei", UserActivity.class).get();
        waitFor(() -> ((TabLayout) noTab.findViewById(R.id.tabs)).getTabCount() == 7);
        assertEquals(0, tab(noTab));

        // Location permission is granted before the search screen opens from the category link.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchActivity search = open("lantevo-android://category/Berlin/M_CATEGORY_KEY_PATTERN_CAFECATEGORY_NAME_Cafes", SearchActivity.class).get();
        // The search list fragment is looked up by its tag, and the wait lasts until it has both a
        // view and results.
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT") != null
                && ((LoadMoreBaseAdapter) results(search).getAdapter()).getDataCount() > 0);
        // The Berlin cafes only: the category code and the locality of the link reached the server.
        assertEquals("Café Kiezliebe", text(row(results(search), 0), R.id.location_title));
        assertEquals("Café Morgenrot", text(row(results(search), 1), R.id.location_title));
        // Exactly two results means no cafe outside Berlin got through.
        assertEquals(2, ((LoadMoreBaseAdapter) results(search).getAdapter()).getDataCount());
        assertEquals("Cafes", search.getTitle().toString());
    }

    /**
     * Throws if the fragment or its view is missing, so it is only called after the wait in job37.
     */
    private static RecyclerView results(SearchActivity search) {
        return search.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_LIST_FRAGMENT").getView().findViewById(R.id.recyclerView);
    }
}
