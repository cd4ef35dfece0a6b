/*
 * Runs the app's main screen: a navigation drawer whose items swap one tagged fragment at a time
 * into a shared container, a floating action menu that opens search, and a drawer header with the
 * signed-in user and a badge counting photos queued for upload. Drawer clicks, header taps, back
 * presses and the first start all go through selectNavigationItem and replaceCurrentFragment,
 * which reuse a fragment already registered under its tag or build a new one, and then
 * showFragment, which sets the title from fragmentTitles and checks the menu item. Push and
 * notification intents are routed to other activities by their "type" value. A cached user profile
 * feeds the user fragments, and it is dropped along with those fragments when a navigation finds a
 * different stored user id. A content observer registered in onResume and removed in onStop keeps
 * the upload badge current.
 */
package de.lantevo.ui.activities;

import de.lantevo.util.Logger;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import de.lantevo.R;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.User;
import de.lantevo.Api.model.UserStatistics;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.callbacks.ApiCallback;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PhotoToUpload;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.ui.fragments.NewsStreamFragment;
import de.lantevo.ui.fragments.PhotoAndVideoDetailFragment;
import de.lantevo.ui.fragments.callbacks.FragmentCallbacks;
import de.lantevo.ui.fragments.explore.ExploreFragment;
import de.lantevo.ui.fragments.explore.model.ExploreCategory;
import de.lantevo.ui.fragments.explore.model.ExploreGroup;
import de.lantevo.ui.fragments.user.UserActivitiesBaseFragment;
import de.lantevo.ui.fragments.user.UserActivitiesFragment;
import de.lantevo.ui.fragments.user.UserCheckinsFragment;
import de.lantevo.ui.fragments.user.UserFavouritesFragment;
import de.lantevo.ui.fragments.user.UserFotosFragment;
import de.lantevo.ui.fragments.user.UserProfileFragment;
import de.lantevo.ui.fragments.user.UserRatingsFragment;
import de.lantevo.ui.fragments.user.UserTrophiesFragment;
import de.lantevo.ui.views.SnackbarControl;
import de.lantevo.ui.views.SnackbarController;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.ui.views.floatingaction.ActionCodeListener;
import de.lantevo.ui.views.floatingaction.FloatingActionMenu;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.DateUtils;
import de.lantevo.util.HttpClients;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import de.lantevo.util.ViewUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsStreamActivity extends LantevoLocationActivity implements PhotoAndVideoDetailFragment.DetailListener, FragmentCallbacks, UserActivitiesBaseFragment.FragmentCallbacks, UserProfileFragment.ProfileCallbacks {

    /**
     * Bound by ButterKnife in setupViews. The methods in this class that touch the drawer check it
     * for null first, so a layout without it only loses the drawer toggle and header wiring.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    /**
     * Collapsed on pause and on the first back press while expanded. setupFloatingActionMenu uses
     * it without a null check, so binding must have run before that call.
     */
    @BindView(R.id.floatingActionMenu)
    FloatingActionMenu mFloatingActionMenu;

    /**
     * Created only when both a toolbar and a drawer exist, and otherwise left null, which is why
     * onPostCreate, onConfigurationChanged and onOptionsItemSelected check it.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Looked up by id in setupNavigationView instead of being bound. While it is null, header
     * updates, the upload badge, menu checks and the login redirect in selectNavigationItem are
     * all skipped.
     */
    private NavigationView navigationView;

    /**
     * Last value passed to onAddressResolved, written to and read back from the saved instance
     * state.
     */
    private String decodedAddress;

    // Last screen title
    private String currentTitle;

    /**
     * Id of the item last passed to selectMenuItem, or -1 when that call got no item. It is saved
     * across recreation and compared in updateActivitiesTitle to decide whether the visible title
     * must change too.
     */
    private int selectedItemId;

    /**
     * The item currently shown as checked; selectMenuItem unchecks it before checking the next
     * one.
     */
    private MenuItem selectedMenuItem;

    /**
     * Fragment tag to toolbar title. A tag missing from the map gives a null title in
     * updateTitleForFragment. The news stream entry is rewritten by updateActivitiesTitle because
     * its text depends on login state.
     */
    private Map<String, String> fragmentTitles = new HashMap<>();

    /**
     * Pseudo item id for the profile screen, reached from the drawer header and routed through the
     * same selection path as real menu ids. selectNavigationItem tests it before its switch, so a
     * menu item with the same id would open the profile instead.
     */
    private final int profileActionCode = 100;

    /**
     * Returned by getMessageBar.
     */
    private SnackbarControl headerHelper;

    /**
     * Created once in onCreate, registered on both upload tables in onResume and unregistered in
     * onStop.
     */
    private ContentObserver contentObserver;

    /**
     * The logged-in user's profile as last loaded by loadUserProfile. It is kept in saved state as
     * a parcelable and set back to null when isUserChanged reports another user.
     */
    private UserProfileResponse cachedUserProfile;

    /**
     * The framework creates activities through a public no-argument constructor, so all setup is
     * left to the lifecycle methods.
     */
    public NewsStreamActivity() {
    }

    @Override
    void setupViews() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    /**
     * Pairs with the registration in onResume so no badge updates arrive while the activity is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Collapses the action menu so it is not left expanded when the screen comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFloatingActionMenu != null) {
            mFloatingActionMenu.collapseMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getMessageBar returns this object, so it is created before the rest of setup.
        headerHelper = new SnackbarController(this);

        // Must run before any selection, because updateTitleForFragment reads the titles from this
        // map.
        initFragmentTitles();

        // setupToolbar's result feeds the toggle; with no toolbar, drawerToggle stays null.
        setupDrawerToggle(setupToolbar());

        // Must come before selection or restoring, because selectMenuItem, checkMenuItem and
        // restoreSelectedItem look items up through navigationView.
        setupNavigationView();
        setupFloatingActionMenu();

        // A fresh start opens Explore. On recreation the fragment manager restores the fragments
        // itself, so only the selection, title, address and profile are read back here.
        if (savedInstanceState == null) {
            selectNavigationItem(R.id.mi_explore);
        } else {
            decodedAddress = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_DECODED_ADDRESS");
            cachedUserProfile = savedInstanceState.getParcelable("de.lantevo.ui.activities.EXTRA_USER_RESPONSE");
            restoreSelectedItem(savedInstanceState);
            currentTitle = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_CURRENT_TITLE");
            setTitle(currentTitle);
        }
        // Asks the invite API for a pending invitation; only a successful result has its deep link
        // passed to HttpClients.pingUrl.
        if (getGoogleApiClient() != null) {
            AppInvite.AppInviteApi.getInvitation(getGoogleApiClient(), this, true)
                    .setResultCallback(
                            new ResultCallback<AppInviteInvitationResult>() {
                                @Override
                                public void onResult(AppInviteInvitationResult result) {
                                    Logger.debug("getInvitation:onResult:" + result.getStatus());
                                    if (result.getStatus().isSuccess()) {
                                        String deep_link = AppInviteReferral.getDeepLink(result.getInvitationIntent());
                                        HttpClients.pingUrl(deep_link);
                                    }
                                }
                            });
        }

        // This check does not depend on savedInstanceState, and a recreated activity reads the
        // same intent, so the flag is reset after opening My Photos to keep it from reopening on
        // every recreation.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("de.lantevo.ui.activities.EXTRA_START_FROM_UPLOAD_NOTIFICATION", false)) {
                showMyPhotos();
                getIntent().putExtra("de.lantevo.ui.activities.EXTRA_START_FROM_UPLOAD_NOTIFICATION", false);
            }
        }

        // Must run in onCreate, before onResume registers contentObserver.
        createUploadCountObserver();

        trackAppOpen(savedInstanceState);

        // Push extras are acted on only on a fresh start, so recreation does not launch the target
        // activity a second time.
        if (savedInstanceState == null) {
            handlePushExtras(getIntent());
        }
    }

    /**
     * Takes the push type from the HashMap stored under EXTRA_PUSH_DATA when that extra exists,
     * and otherwise from a plain "type" string extra. The cast is unchecked, so that extra must be
     * absent or a String-to-String HashMap. For example, a map holding type "user" and user_id
     * "42" leads to openUserProfile with that map. A null or empty type, or a type not in the
     * switch, starts nothing.
     */
    private void handlePushExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            HashMap<String, String> push_data = (HashMap<String, String>) extras.get("de.lantevo.services.EXTRA_PUSH_DATA");
            String push_type = null;
            if (push_data != null) {
                push_type = push_data.get("type");
            } else {
                if (extras.containsKey("type")) {
                    push_type = extras.getString("type");
                }
            }
            if (!TextUtils.isEmpty(push_type)) {
                // Five of the types, checkin, photo, review, location and location_reviews, all go
                // to openLocation, which passes the type on as EXTRA_PUSH_TYPE.
                switch (push_type) {
                    case "checkin": {
                        openLocation(push_data, extras, push_type);
                    } break;
                    case "review_details": {
                        openReviewDetail(push_data, extras);
                    } break;
                    case "photo": {
                        openLocation(push_data, extras, push_type);
                    } break;
                    case "review": {
                        openLocation(push_data, extras, push_type);
                    } break;
                    case "user": {
                        openUserProfile(push_data, extras);
                    } break;
                    case "search": {
                        openSearchResults(push_data, extras);
                    } break;
                    case "location": {
                        openLocation(push_data, extras, push_type);
                    } break;
                    case "location_reviews": {
                        openLocation(push_data, extras, push_type);
                    } break;
                }
            }
        }
    }

    /**
     * Reads review_id from the push map when there is one, and otherwise from the extras.
     * ReviewDetailActivity is started only when the id is non-empty; a missing id starts nothing.
     */
    private void openReviewDetail(HashMap<String, String> push_data, Bundle extras) {
        String reviewID = null;
        if (push_data != null) {
            reviewID = push_data.get("review_id");
        } else {
            if (extras != null) {
                reviewID = extras.getString("review_id");
            } else {
                if (!TextUtils.isEmpty(null)) {
                    reviewID = extras.getString("review_id");
                }
            }
        }

        if (!TextUtils.isEmpty(reviewID)) {
            Intent intent = new Intent(this, ReviewDetailActivity.class);
            intent.putExtra("reviewId", reviewID);
            startActivity(intent);
        }
    }

    /**
     * The user id comes from the push map when present and otherwise from the extras, and without
     * an id nothing is started. The id is sent under the key "locationID" and the name under
     * "upNavigationTitle".
     */
    private void openUserProfile(HashMap<String, String> push_data, Bundle extras) {
        String userID = null;
        String userName = null;
        if (push_data != null) {
            userID = push_data.get("user_id");
        } else if (extras != null) {
            userID = extras.getString("user_id");
        }
        if (!TextUtils.isEmpty(userID)) {
            if (push_data != null) {
                userName = push_data.get("user_name");
            } else if (extras != null) {
                userName = extras.getString("user_name");
            }
            // Second chance for the name: a push map holding user_id but no user_name still picks
            // up a user_name that came as a plain extra.
            if (TextUtils.isEmpty(userName) && extras != null) {
                userName = extras.getString("user_name");
            }

            Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("locationID", userID);
            intent.putExtra("upNavigationTitle", userName);
            startActivity(intent);
        }
    }

    /**
     * Needs a non-empty search_term, which is also used as the up-navigation title. Locality and
     * category code are read from the same source as the term.
     */
    private void openSearchResults(HashMap<String, String> push_data, Bundle extras) {
        String term = null;
        String locality = null;
        String category_code = null;
        String query = null;
        if (push_data != null) {
            term = push_data.get("search_term");
        } else if (extras != null) {
            term = extras.getString("search_term");
        }
        if (!TextUtils.isEmpty(term)) {
            Intent intent = new Intent(this, SearchActivity.class);
            Bundle args = new Bundle();
            if (push_data != null) {
                locality = push_data.get("locality");
            } else if (extras != null) {
                locality = extras.getString("locality");
            }
            if (push_data != null) {
                category_code = push_data.get("category_code");
            } else {
                category_code = extras.getString("category_code");
            }
            // The query is filled only without a category code. With term "pizza" and no category,
            // query is "pizza"; with category code "REST", query stays null and only the code and
            // locality are sent.
            if (category_code == null) {
                query = term;
            }
            args.putString("EXTRA_CUSTOM_LOCALITY_NAME", locality);
            args.putString("EXTRA_CATEGORY_CODE", category_code);
            args.putString("query", query);
            args.putString("upNavigationTitle", term);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Unlike the other openers, this one has no empty check: LocationActivity is started even when
     * no location id is found, and then locationID is null.
     */
    private void openLocation(HashMap<String, String> push_data, Bundle extras, String push_type) {
        String locationID = null;
        if (push_data != null) {
            locationID = push_data.get("location_id");
        } else if (extras != null) {
            locationID = extras.getString("location_id");
        }
        Intent intent = new Intent(this, LocationActivity.class);
        Bundle args = new Bundle();
        args.putString("locationID", locationID);
        args.putString("EXTRA_PUSH_TYPE", push_type);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Logs one APP_OPEN event with today's date as START_DATE, only on a fresh create, so
     * rotations are not counted. Without an analytics instance nothing is logged.
     */
    protected void trackAppOpen(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                String start_date = DateUtils.formatToday();
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.START_DATE, start_date);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
            }
        }
    }

    /**
     * The Handler is made on the main thread during onCreate, so onChange is delivered there and
     * can update the badge view directly.
     */
    protected void createUploadCountObserver() {
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Forwards the one-argument callback to the two-argument one, so whichever form is
                // called, the badge is recounted.
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                int count = ContentRepository.countPhotosToUpload(NewsStreamActivity.this);
                updatePhotoBadge(count);
            }
        };
    }

    /**
     * Handles an intent delivered to the running instance. An upload-notification intent opens My
     * Photos and skips push handling; any other intent is checked for push extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("de.lantevo.ui.activities.EXTRA_START_FROM_UPLOAD_NOTIFICATION", false)) {
                showMyPhotos();
                getIntent().putExtra("de.lantevo.ui.activities.EXTRA_START_FROM_UPLOAD_NOTIFICATION", false);
            } else {
                handlePushExtras(intent);
            }
        }
    }

    /**
     * Reads the saved item id and checks the matching drawer item again. An id with no matching
     * item leaves the menu unchecked but still sets selectedItemId.
     */
    protected void restoreSelectedItem(Bundle savedInstanceState) {
        selectedItemId = savedInstanceState.getInt("de.lantevo.ui.activities.EXTRA_CURRENT_SELECTED_ITEM_ID");
        if (navigationView != null) {
            selectedMenuItem = navigationView.getMenu().findItem(selectedItemId);
            if (selectedMenuItem != null) {
                checkMenuItem(selectedMenuItem);
            }
        }
    }

    /**
     * The keys written here are the ones read back in onCreate and restoreSelectedItem; renaming
     * one side without the other loses that value after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("de.lantevo.ui.activities.EXTRA_CURRENT_SELECTED_ITEM_ID", selectedItemId);
        outState.putString("de.lantevo.ui.activities.EXTRA_DECODED_ADDRESS", decodedAddress);
        outState.putString("de.lantevo.ui.activities.EXTRA_CURRENT_TITLE", currentTitle);
        outState.putParcelable("de.lantevo.ui.activities.EXTRA_USER_RESPONSE", cachedUserProfile);
        super.onSaveInstanceState(outState);
    }

    /**
     * Goes through selectNavigationItem, so a logged-out user is sent to login first and the
     * photos open after it.
     */
    protected void showMyPhotos() {
        selectNavigationItem(R.id.mi_my_photos);
    }

    /**
     * Each action code opens search with the query "*" and the FAB action. Codes 11 and 12 share
     * one tracking event, 13 and 10 have their own, and any other code opens search without an
     * event.
     */
    private void setupFloatingActionMenu() {
        mFloatingActionMenu.setOnActionListener(new ActionCodeListener() {
            @Override
            public void onActionCode(int actionCode) {

                //Tracking the action:
                if(actionCode == 12 || actionCode == 11) {
                    trackEvent("StartPage", "quickMedia");
                } else if(actionCode == 13) {
                    trackEvent("StartPage", "quickCheckin");
                } else if(actionCode == 10) {
                    trackEvent("StartPage", "quickReview");
                }

                openSearchWithAction(actionCode, getActionTitle(actionCode));
            }
        });
    }

    /**
     * Titles are resolved from resources once. The news stream title depends on login state at
     * this point and is refreshed later by updateActivitiesTitle.
     */
    private void initFragmentTitles() {
        fragmentTitles.put("TAG_USER_PROFILE_FRAGMENT", getString(R.string.title_fragment_my_profile));
        fragmentTitles.put("TAG_EXPLORE_FRAGMENT", getString(R.string.title_fragment_explore));
        String activitiesTitle = getActivitiesTitle();
        fragmentTitles.put("TAG_NEWSSTREAM_FRAGMENT", activitiesTitle);
        fragmentTitles.put("TAG_USER_ACTIVITIES_FRAGMENT", getString(R.string.title_fragment_my_activities));
        fragmentTitles.put("TAG_USER_CHECKINS_FRAGMENT", getString(R.string.title_fragment_my_checkins));
        fragmentTitles.put("TAG_USER_PHOTOS_FRAGMENT", getString(R.string.title_fragment_my_photo));
        fragmentTitles.put("TAG_USER_RATINGS_FRAGMENT", getString(R.string.title_fragment_my_ratings));
        fragmentTitles.put("TAG_USER_TROPHIES_FRAGMENT", getString(R.string.title_fragment_my_trophies));
        fragmentTitles.put("TAG_USER_FAVORITES_FRAGMENT", getString(R.string.title_fragment_my_favorits));

    }

    /**
     * Keeps the map entry, the drawer label and, when the activities item is selected, the toolbar
     * title in step with the current login state. It runs from updateHeader on resume, login and
     * logout.
     */
    private void updateActivitiesTitle() {
        String activitiesTitle = getActivitiesTitle();
        fragmentTitles.put("TAG_NEWSSTREAM_FRAGMENT", activitiesTitle);

        if (navigationView != null) {
            MenuItem activitiesMenuItem = navigationView.getMenu().findItem(R.id.mi_activities);
            if (activitiesMenuItem != null) {
                activitiesMenuItem.setTitle(activitiesTitle);
            }
            // The toolbar shows the new text only if this item is the current selection; otherwise
            // the map entry waits for the next switch to it.
            if (selectedItemId == R.id.mi_activities) {
                updateTitleForFragment("TAG_NEWSSTREAM_FRAGMENT");
            }
        }
    }

    /**
     * Picks the logged-in or logged-out label from resources by asking LoginHelper for the current
     * state.
     */
    private String getActivitiesTitle() {
        return LoginHelper.isLoggedIn(this) ? getString(R.string.menu_item_activities_if_logged_in)
                : getString(R.string.menu_item_activities_if_logged_out);
    }

    /**
     * Sets the title first, then replaces the container's fragment under the given tag. Each call
     * adds a back stack entry, and commit runs later, not inside this call. The menu item is found
     * by id, and selectMenuItem also accepts null when no item has that id.
     */
    public void showFragment(Fragment fragment, String tag, int menuItemId) {
        updateTitleForFragment(tag);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, tag)
                    .addToBackStack(null)
                    .commit();

            if (navigationView != null) {
                //Set menu checked
                MenuItem mi = navigationView.getMenu().findItem(menuItemId);
                selectMenuItem(mi);
            }
        }
    }

    /**
     * Stores the title so onSaveInstanceState can keep it; a tag that is not in fragmentTitles
     * yields a null title.
     */
    protected void updateTitleForFragment(String tag) {
        currentTitle = fragmentTitles.get(tag);
        setTitle(currentTitle);
    }

    /**
     * Opens search with the query "*". Only a non-null action code adds EXTRA_ACTION_CODE and the
     * FAB intent action; the around-me item passes null and gets a plain search.
     */
    private void openSearchWithAction(Integer actionCode, String fragmentTitle) {
        Intent intent = new Intent(this, SearchActivity.class);
        Bundle extras = new Bundle();
        extras.putString("query", "*");
        extras.putString("upNavigationTitle", fragmentTitle);
        if(actionCode != null) {
            extras.putInt("de.lantevo.ui.activities.EXTRA_ACTION_CODE", actionCode);
            intent.setAction("de.lantevo.ui.activities.ACTION_FAB");
        }
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * With a cached profile the callback gets it at once, on the calling thread. Otherwise the
     * profile of the stored user id is fetched through Retrofit, and a callback of null is allowed
     * on that path.
     */
    private void loadUserProfile(final ApiCallback callback) {
        if(cachedUserProfile == null) {
            String userId = AppPreferences.getUserId(this);
            LantevoApiProvider.getApi(this).getUserProfile(userId, true, new Callback<UserProfileResponse>() {
                @Override
                public void success(UserProfileResponse userProfileResponse, Response response) {
                    onUserProfileLoaded(userProfileResponse, response);
                }

                public void onUserProfileLoaded(UserProfileResponse userResponse, Response response) {
                    // A response that carries an exception counts as an error: the callback gets
                    // onProfileError and the cache keeps its old value. Only a clean response is
                    // cached and sent to analytics.
                    if (userResponse.getException() == null) {
                        cachedUserProfile = userResponse;

                        setAnalyticsUserProperties(userResponse);
                        if(callback != null) {
                            callback.onProfileLoaded(userResponse);
                        }
                    } else {
                        if(callback != null) {
                            callback.onProfileError(userResponse.getException());
                        }
                        Logger.error(userResponse.getException());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport failures report only the error message to the callback; nothing is
                    // logged and the cache is unchanged.
                    if(callback != null) {
                        callback.onProfileError(error.getMessage());
                    }
                }
            });
        } else {
            callback.onProfileLoaded(cachedUserProfile);
        }
    }

    /**
     * Sets the analytics user id and one user property per profile field. Numeric statistics are
     * stored as strings through String.valueOf, so a review count of 12 becomes "12". Nothing is
     * set without a user, and the statistics block is skipped when they are missing.
     */
    protected void setAnalyticsUserProperties(UserProfileResponse userResponse){
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
        if (firebaseAnalytics != null) {
            if(userResponse != null) {
                if(userResponse.getUser() != null) {
                    User user = userResponse.getUser();
                    UserStatistics stats = userResponse.getUserStatistics();

                    firebaseAnalytics.setUserId(user.getUserId());
                    firebaseAnalytics.setUserProperty("user_id", user.getUserId());
                    firebaseAnalytics.setUserProperty("user_name", user.getUserName());
                    firebaseAnalytics.setUserProperty("user_gender", user.getGender());
                    firebaseAnalytics.setUserProperty("user_register_date", user.getRegisterDate());
                    firebaseAnalytics.setUserProperty("user_role", user.getRole());
                    firebaseAnalytics.setUserProperty("user_locality", user.getLocality());

                    if(stats != null) {
                        firebaseAnalytics.setUserProperty("user_review_count", String.valueOf(stats.getReviewCount()));
                        firebaseAnalytics.setUserProperty("user_fan_count", String.valueOf(stats.getFanCount()));
                        firebaseAnalytics.setUserProperty("user_photos_liked_count", String.valueOf(stats.getPhotosLikedCount()));
                        firebaseAnalytics.setUserProperty("user_photo_count", String.valueOf(stats.getPhotoCount()));
                        firebaseAnalytics.setUserProperty("user_favourite_count", String.valueOf(stats.getFavouriteCount()));
                        firebaseAnalytics.setUserProperty("user_checkin_count", String.valueOf(stats.getCheckinCount()));
                        firebaseAnalytics.setUserProperty("user_forum_like", String.valueOf(stats.getForumLike()));
                        firebaseAnalytics.setUserProperty("user_sum_5_stars", String.valueOf(stats.getSum5Stars()));
                        firebaseAnalytics.setUserProperty("user_sum_4_stars", String.valueOf(stats.getSum4Stars()));
                        firebaseAnalytics.setUserProperty("user_sum_3_stars", String.valueOf(stats.getSum3Stars()));
                        firebaseAnalytics.setUserProperty("user_sum_2_stars", String.valueOf(stats.getSum2Stars()));
                        firebaseAnalytics.setUserProperty("user_sum_1_stars", String.valueOf(stats.getSum1Stars()));
                        firebaseAnalytics.setUserProperty("user_top_review_count", String.valueOf(stats.getTopReviewCount()));
                        firebaseAnalytics.setUserProperty("review_of_week_count", String.valueOf(stats.getReviewOfWeekCount()));
                        firebaseAnalytics.setUserProperty("user_kickass_count", String.valueOf(stats.getKickassCount()));
                        firebaseAnalytics.setUserProperty("user_points", String.valueOf(stats.getPoints()));
                        firebaseAnalytics.setUserProperty("user_rank", String.valueOf(stats.getRank()));
                        firebaseAnalytics.setUserProperty("user_review_like", String.valueOf(stats.getReviewLike()));
                    }
                }
            }
        }
    }

    /**
     * Both the avatar and the name area of header view 0 open the profile through
     * profileActionCode after closing the drawer. The header views are used without null checks,
     * so the header layout must contain both ids.
     */
    private void setupNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView != null && mDrawerLayout != null) {
            CircleImageView profileImageCircleView = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.civ_profile_image);
            profileImageCircleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeNavigationDrawer();
                    selectNavigationItem(profileActionCode);
                }
            });
            LinearLayout headerRelativeLayout = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.username_background_layout);
            headerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeNavigationDrawer();
                    selectNavigationItem(profileActionCode);
                }
            });

            // This method will trigger on item Click of navigation menu
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    closeNavigationDrawer();
                    selectNavigationItem(menuItem.getItemId());
                    return true;
                }
            });
        }
        // Runs even when no navigation view was found; updatePhotoBadge then does nothing.
        refreshPhotoBadge();
    }

    /**
     * Counts queued photos off the main thread and updates the badge in onPostExecute, which runs
     * on the main thread.
     */
    private void refreshPhotoBadge() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return ContentRepository.countPhotosToUpload(NewsStreamActivity.this);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                onCountLoaded(integer);
            }

            public void onCountLoaded(Integer count) {
                updatePhotoBadge(count);
            }
        }.execute();
    }

    /**
     * Unchecks the previous item, then checks the new one only if its id is in the switch below;
     * any other id is stored but left unchecked. Passing null clears the selection and stores -1.
     */
    private void selectMenuItem(MenuItem menuItem) {
        if (selectedMenuItem != null) {
            selectedMenuItem.setCheckable(true);
            selectedMenuItem.setChecked(false);
        }
        if (menuItem != null) {
            switch (menuItem.getItemId()) {
                case R.id.mi_activities:
                case R.id.mi_around_me:
                case R.id.mi_explore:
                case R.id.mi_my_achievement:
                case R.id.mi_my_activities:
                case R.id.mi_my_checkins:
                case R.id.mi_my_favourites:
                case R.id.mi_my_photos:
                case R.id.mi_my_review:
                    checkMenuItem(menuItem);
                    break;
            }
        }
        selectedMenuItem = menuItem;
        selectedItemId = menuItem == null ? -1 : menuItem.getItemId();
    }

    /**
     * setCheckable comes first because a menu item that is not checkable does not show a checked
     * state.
     */
    private void checkMenuItem(MenuItem checkedMenuItem) {
        if (checkedMenuItem != null) {
            checkedMenuItem.setCheckable(true);
            checkedMenuItem.setChecked(true);
        }
    }

    /**
     * Back never pops fragments one by one. From My Photos reached after My Reviews, one back goes
     * straight to Explore and a second back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //Collapse FAB Menu, if expanded

        if (mFloatingActionMenu != null && mFloatingActionMenu.isExpanded()) {
            mFloatingActionMenu.collapseMenu();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentByTag("TAG_EXPLORE_FRAGMENT");
                if (fragment != null && fragment.isVisible()) {
                    // The Explore fragment has to be visible, not just present, so Explore kept in
                    // the back stack behind another screen does not end the activity.
                    finish();
                } else {
                    replaceCurrentFragment("TAG_EXPLORE_FRAGMENT", R.id.mi_explore);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super so the whole view tree under the drawer is released once the activity
        // is finished with it.
        ViewUtils.unbindDrawables(findViewById(R.id.drawer_layout));
    }

    @Override
    protected SnackbarControl getMessageBar() {
        return headerHelper;
    }

    /**
     * syncState makes the toolbar icon match whether the drawer is open right now. The toggle is
     * both the drawer listener and the handler for the home button in onOptionsItemSelected.
     */
    protected void setupDrawerToggle(Toolbar toolbar) {
        if (toolbar != null && mDrawerLayout != null) {
            drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open,
                    R.string.drawer_close) {

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    trackEvent("StartPage", "back");
                }

            };

            mDrawerLayout.setDrawerListener(drawerToggle);

            drawerToggle.syncState();
        }
    }

    /**
     * The inflated menu holds the search item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return true;
    }

    /**
     * Reads the stored name and avatar URL; a missing name later shows the login label.
     */
    private void updateDrawerHeader() {

        String userName = AppPreferences.getUserName(getApplicationContext());
        String avatarUrl = AppPreferences.getUserAvatar(this);
        updateHeader(userName, avatarUrl);

    }

    /**
     * Uses the name given by the login callback, with the avatar still read from preferences.
     */
    private void updateHeaderForUser(String userName) {
        String userAvatarUrl = AppPreferences.getUserAvatar(this);
        updateHeader(userName, userAvatarUrl);
    }

    /**
     * Besides the name and avatar, it makes the My group checkable only while logged in, as a
     * group with exclusive checking, and refreshes the activities title for the current login
     * state.
     */
    private void updateHeader(String userName, String userAvatarUrl) {
        if (navigationView != null) {
            setHeaderUsername(userName);
            boolean isLoggedIn = LoginHelper.isLoggedIn(this);

            setHeaderAvatar(userAvatarUrl);
            //Group "MY Lantevo" is checkable only when logged in
            if (isLoggedIn) {
                navigationView.getMenu().setGroupCheckable(R.id.group_menu_my_lantevo, true, true);
            } else {
                navigationView.getMenu().setGroupCheckable(R.id.group_menu_my_lantevo, false, true);
            }

            updateActivitiesTitle();
        }
    }

    /**
     * A count of 0 hides the badge; 1 to 98 are shown as digits, and 99 or more show "99+". The
     * menu must contain mi_my_photos with an action view, because only tvCount is null-checked.
     */
    private void updatePhotoBadge(int count) {
        if (navigationView != null) {

            TextView tvCount = (TextView) navigationView.getMenu().findItem(R.id.mi_my_photos).getActionView().findViewById(R.id.tvCount);

            if (tvCount != null) {

                if (count == 0) {
                    tvCount.setVisibility(View.GONE);
                }
                else {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(count < 99 ? String.valueOf(count) : "99+");
                }
            }
        }
    }

    /**
     * An empty or null name is replaced by the login label, so a logged-out header prompts login.
     */
    private void setHeaderUsername(String userName) {
        if (userName == null || userName.isEmpty()) {
            userName = getString(R.string.label_login);
        }
        if (navigationView != null && navigationView.getHeaderView(0) != null && navigationView.getHeaderView(0).findViewById(R.id.tv_username) != null) {
            TextView usernameNavHeaderTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_username);
            usernameNavHeaderTextView.setText(userName);
        }
    }

    /**
     * The placeholder drawable is shown while Picasso loads the avatar URL into the header image.
     */
    private void setHeaderAvatar(String userAvatarUrl) {
        if (navigationView != null && navigationView.getHeaderView(0) != null && navigationView.getHeaderView(0).findViewById(R.id.civ_profile_image) != null) {
            CircleImageView usernameNavHeaderCircleImageView = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.civ_profile_image);
            PicassoProvider.getInstance(this).load(userAvatarUrl).placeholder(R.drawable.ic_user_placeholder).into(usernameNavHeaderCircleImageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences may have changed while the activity was away, for example after a login in
        // another screen, so the header is rebuilt on every resume.
        updateDrawerHeader();

        refreshNewsStreamFragment();

        // Both upload tables are watched, including descendant URIs. Any change to queued photos
        // or their transactions recounts the badge.
        // A resume without a stop in between would otherwise register the observer a second time.
        getContentResolver().unregisterContentObserver(contentObserver);
        getContentResolver().registerContentObserver(PhotoToUpload.CONTENT_URI, true, contentObserver);
        getContentResolver().registerContentObserver(PtuTransaction.CONTENT_URI, true, contentObserver);

        // Changes made while stopped were not observed because the observer was unregistered, so
        // the badge is recounted once here.
        refreshPhotoBadge();
    }

    /**
     * Does nothing unless a news stream fragment is registered under its tag. The cast relies on
     * that tag being used only for NewsStreamFragment.
     */
    private void refreshNewsStreamFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            NewsStreamFragment fragment = (NewsStreamFragment) fragmentManager.findFragmentByTag("TAG_NEWSSTREAM_FRAGMENT");
            if (fragment != null) {
                fragment.onUpdate();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item opens SearchActivity with its own action and no extras. Any other item
        // goes to the drawer toggle, which consumes the home button.
        if (item.getItemId() == R.id.mi_activity_main_search) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.setAction("de.lantevo.ui.activities.Search");
            startActivity(searchIntent);
        } else if (drawerToggle != null) {
            // Activate the navigation drawer toggle
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Main router for drawer items, header taps and code paths. Ids that are not in the switch
     * below do nothing.
     */
    public void selectNavigationItem(int itemId) {
        // Personal items and the profile need a login. The item is unchecked again and login
        // starts, and after a successful login runAfterLogin selects the same id again.
        if (!LoginHelper.isLoggedIn(this) && (
                itemId == R.id.mi_my_achievement ||
                        itemId == R.id.mi_my_activities ||
                        itemId == R.id.mi_my_checkins ||
                        itemId == R.id.mi_my_favourites ||
                        itemId == R.id.mi_my_photos ||
                        itemId == R.id.mi_my_review ||
                        itemId == profileActionCode)) {
            // Without a navigation view the login redirect is skipped and nothing happens at all.
            if (navigationView != null) {
                MenuItem activitiesMenuItem = navigationView.getMenu().findItem(itemId);
                if (activitiesMenuItem != null) {
                    activitiesMenuItem.setChecked(false);
                }
                runAfterLogin(itemId);
            }
        } else if (itemId == profileActionCode) {
            replaceCurrentFragment("TAG_USER_PROFILE_FRAGMENT", itemId);
            trackEvent("StartPage", "userProfil");
        } else {
            switch (itemId) {
                case R.id.mi_explore:
                    replaceCurrentFragment("TAG_EXPLORE_FRAGMENT", itemId);
                    break;
                case R.id.mi_activities:
                    replaceCurrentFragment("TAG_NEWSSTREAM_FRAGMENT", itemId);
                    break;
                // Opens a plain search with no action code; the drawer selection and the title
                // stay as they were.
                case R.id.mi_around_me:
                    openSearchWithAction(null, getString(R.string.title_activity_category_search));
                    trackEvent("StartPage", "search");
                    break;
                case R.id.mi_my_photos:
                    replaceCurrentFragment("TAG_USER_PHOTOS_FRAGMENT", itemId);
                    break;
                case R.id.mi_my_review:
                    replaceCurrentFragment("TAG_USER_RATINGS_FRAGMENT", itemId);
                    trackEvent("StartPage", "showMyReviews");
                    break;
                case R.id.mi_my_checkins:
                    replaceCurrentFragment("TAG_USER_CHECKINS_FRAGMENT", itemId);
                    trackEvent("StartPage", "showMyCheckins");
                    break;
                case R.id.mi_my_activities:
                    replaceCurrentFragment("TAG_USER_ACTIVITIES_FRAGMENT", itemId);
                    trackEvent("StartPage", "showMyNews");
                    break;
                case R.id.mi_my_favourites:
                    replaceCurrentFragment("TAG_USER_FAVORITES_FRAGMENT", itemId);
                    trackEvent("StartPage", "showMyFavorites");
                    break;
                case R.id.mi_my_achievement:
                    replaceCurrentFragment("TAG_USER_TROPHIES_FRAGMENT", itemId);
                    trackEvent("StartPage", "showMyTrophies");
                    break;
                case R.id.mi_setting:
                    startActivity(new Intent(this, SettingsActivity.class));
                    trackEvent("StartPage", "showSettings");
                    break;
                case R.id.mi_invate:
                    sendInvitation();
                    break;
                case R.id.mi_feedback:
                    // The message/rfc822 type limits the chooser to apps that handle mail, with
                    // the address and subject filled from resources.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_mail)});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                    sendIntent.setType("message/rfc822");
                    startActivity(sendIntent);
                    trackEvent("StartPage", "showFeedbackWrapper");
                    break;
                case R.id.mi_privacy:
                    PolicyActivity.showPrivacy(this);
                    trackEvent("StartPage", "showPrivacy");
                    break;
                case R.id.mi_policy:
                    PolicyActivity.showPolicy(this);
                    trackEvent("StartPage", "showLegal");
                    break;

            }
        }
    }


    /**
     * Closes every open drawer, if a drawer layout was bound.
     */
    protected void closeNavigationDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Location available, disabled and permission missing all end in the inherited
     * refreshLocationRequest.
     */
    @Override
    public void onLocationAvailable() {
        refreshLocationRequest();
    }

    /**
     * The server logout is sent with the current push token before the background task deletes the
     * instance id. Local data is cleared and the id reset off the main thread, while the header
     * and Explore update right away without waiting.
     */
    @Override
    public void onLogout() {
        logoutFromServer(FirebaseInstanceId.getInstance().getToken());
        LoginHelper.logout(this, getGoogleApiClient());
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ContentRepository.clearAll(NewsStreamActivity.this);
                try {
                    // stop instance id
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    // After deleteInstanceId, getToken asks for a new instance id and token. An
                    // IOException from either call is only printed.
                    FirebaseInstanceId.getInstance().getToken();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        updateDrawerHeader();
        selectNavigationItem(R.id.mi_explore);
    }

    /**
     * The reply is only logged; a failed server logout does not undo the local logout.
     */
    private void logoutFromServer(String instanceId) {
        LantevoApiProvider.getApi(getApplicationContext()).logout(instanceId, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse response, Response response2) {
                onLogoutResponse(response, response2);
            }

            public void onLogoutResponse(LoginResponse response, Response response2) {
                if (response != null && LoginResponse.LoginStatus.OK.toString().equals(response.getResponseCode())) {
                    Logger.debug("Logout successful");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.debug("error");
            }
        });
    }

    /**
     * After the inherited handling, the header shows the new user and the news stream is reloaded
     * for them.
     */
    @Override
    public void onLoginSucceeded() {
        super.onLoginSucceeded();
        updateDrawerHeader();
        refreshNewsStreamFragment();
    }

    @Override
    public void onLocationDisabled() {
        refreshLocationRequest();
    }

    @Override
    public void onLocationPermissionMissing() {
        refreshLocationRequest();
    }

    /**
     * Shows the inherited dialog for disabled GPS.
     */
    @Override
    public void onGpsSettingsRequested() {
        showGpsDisabledDialog();
    }

    /**
     * Checks for a user change first, then reuses the fragment registered under the tag, keeping
     * its state, or builds a new one. The time taken is logged in milliseconds.
     */
    private void replaceCurrentFragment(String newFragmentName, int newSelectedItemId) {
        Logger.debug("start replaceCurrentFragmentBy");

        long t = System.currentTimeMillis();
        // When another user id is stored, the back stack, the user fragments and the cached
        // profile are dropped, so freshly built fragments are not handed the previous user's
        // profile.
        if (isUserChanged()) {
            clearFragmentBackStack();
            cachedUserProfile = null;
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(newFragmentName);
            // Each tag is built in its own way: Explore gets its groups, the news stream has no
            // arguments, and the user tags go through showUserFragment. A tag outside these lists
            // shows nothing.
            if (fragment == null) {
                if ("TAG_EXPLORE_FRAGMENT".equals(newFragmentName)) {
                    ArrayList<ExploreGroup> groups = buildExploreGroups();
                    showFragment(ExploreFragment.newInstance(groups), newFragmentName, newSelectedItemId);
                } else if ("TAG_NEWSSTREAM_FRAGMENT".equals(newFragmentName)) {
                    showFragment(NewsStreamFragment.newInstance(), newFragmentName, newSelectedItemId);
                } else if ("TAG_USER_RATINGS_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_ACTIVITIES_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_CHECKINS_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_PHOTOS_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_PROFILE_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_TROPHIES_FRAGMENT".equals(newFragmentName) ||
                        "TAG_USER_FAVORITES_FRAGMENT".equals(newFragmentName)) {
                    showUserFragment(newFragmentName, newSelectedItemId);
                }
            } else {
                showFragment(fragment, newFragmentName, newSelectedItemId);
            }
        }
        t = System.currentTimeMillis() - t;
        Logger.debug("stop replaceCurrentFragmentBy: " + t + " ms");
    }

    /**
     * popBackStack only queues a pop, so the entry count stays the same during the loop; with
     * three entries, three pops are queued.
     */
    private void clearFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
            // The pops run now, so the lookup by tag that follows finds no fragment they destroy.
            fragmentManager.executePendingTransactions();
            // Explore is not in this list, so it survives a user change.
            removeFragments(fragmentManager, "TAG_NEWSSTREAM_FRAGMENT", "TAG_USER_RATINGS_FRAGMENT",
                    "TAG_USER_ACTIVITIES_FRAGMENT", "TAG_USER_CHECKINS_FRAGMENT", "TAG_USER_PHOTOS_FRAGMENT",
                    "TAG_USER_TROPHIES_FRAGMENT", "TAG_USER_PROFILE_FRAGMENT", "TAG_USER_FAVORITES_FRAGMENT");
        }
    }

    /**
     * Collects every fragment found under the given tags first, then removes each one in its own
     * transaction. Tags with no fragment are skipped.
     */
    private void removeFragments(FragmentManager fragmentManager, String... fragmentNames) {

        ArrayList<Fragment> fragments = new ArrayList();
        for (String fragmentName : fragmentNames) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
            if (fragment != null) {
                fragments.add(fragment);
            }
        }

        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
        }
    }

    /**
     * False while nothing is cached. Otherwise it compares the cached user id with the stored one,
     * so cached "7" against stored "9" gives true. The cached profile must have a user, because
     * getUser is not null-checked.
     */
    private boolean isUserChanged() {
        return cachedUserProfile != null && !cachedUserProfile.getUser().getUserId().equals(AppPreferences.getUserId(getApplicationContext()));
    }

    /**
     * Every user fragment is built from cachedUserProfile as it stands. It is null until a profile was
     * loaded and again after a user change.
     */
    private void showUserFragment(String fragmentName, int newSelectedItemId) {
        Fragment fragment = null;
        if ("TAG_USER_RATINGS_FRAGMENT".equals(fragmentName)) {
            fragment = UserRatingsFragment.newInstance(cachedUserProfile);
        } else if ("TAG_USER_ACTIVITIES_FRAGMENT".equals(fragmentName)) {
            fragment = UserActivitiesFragment.newInstance(cachedUserProfile);
        } else if ("TAG_USER_FAVORITES_FRAGMENT".equals(fragmentName)) {
            fragment = UserFavouritesFragment.newInstance(cachedUserProfile);
        } else if ("TAG_USER_CHECKINS_FRAGMENT".equals(fragmentName)) {
            fragment = UserCheckinsFragment.newInstance(cachedUserProfile);
        } else if ("TAG_USER_PHOTOS_FRAGMENT".equals(fragmentName)) {
            fragment = UserFotosFragment.newInstance(cachedUserProfile);
        } else if ("TAG_USER_PROFILE_FRAGMENT".equals(fragmentName)) {
            fragment = UserProfileFragment.newProfileInstance(cachedUserProfile);
        } else if ("TAG_USER_TROPHIES_FRAGMENT".equals(fragmentName)) {
            fragment = UserTrophiesFragment.newInstance(cachedUserProfile);
        }
        // A fragment created just above has not been added yet, so isVisible is false and the null
        // check alone decides; a null fragment comes from a tag outside this chain.
        if (fragment != null && !fragment.isVisible()) {
            showFragment(fragment, fragmentName, newSelectedItemId);
        }
    }

    /**
     * Location updates go only to the news stream, and only when it exists.
     */
    @Override
    public void onLocationUpdated(Location location) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            NewsStreamFragment fragment = (NewsStreamFragment) fragmentManager.findFragmentByTag("TAG_NEWSSTREAM_FRAGMENT");
            if (fragment != null) {
                fragment.onLocationReceived(location);
            }
        }
    }

    /**
     * The address is stored for saved state even when no news stream fragment is there to receive
     * it.
     */
    @Override
    public void onAddressResolved(String address) {
        decodedAddress = address;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            NewsStreamFragment fragment = (NewsStreamFragment) fragmentManager.findFragmentByTag("TAG_NEWSSTREAM_FRAGMENT");
            if (fragment != null) {
                fragment.onAddressResolved(address);
            }
        }
    }

    /**
     * A newly enabled location reloads the news stream in the same way a resume does.
     */
    @Override
    protected void onLocationEnabled() {
        refreshNewsStreamFragment();
    }

    /**
     * After login the header shows the new name at once. The held-back navigation is run again
     * only if the activity is resumed, so a login that ends while the activity is in the
     * background does not switch fragments. An unvalidated account gets the activation dialog and
     * no navigation.
     */
    private void runAfterLogin(final int itemId) {
        LoginHelper.LoginCallback callback = new LoginHelper.LoginCallback() {
            @Override
            public void onLoggedIn(String id, String userName, String imageUrl) {
                updateHeaderForUser(userName);
                if (isResumed()) {
                    selectNavigationItem(itemId);
                }
            }

            @Override
            public void onUserNotValidated() {
                ActivationDialogs.showActivationDialog(NewsStreamActivity.this);
            }
        };
        LoginHelper.startLogin(this, callback);
    }

    /**
     * Lets fragments share the cached profile instead of each fetching their own.
     */
    @Override
    public void requestUserProfile(ApiCallback callback) {
        loadUserProfile(callback);
    }

    /**
     * Reloads My Photos after a photo or video detail reports a change, if that fragment exists.
     */
    @Override
    public void onDetailChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {

            UserFotosFragment photosFragment = (UserFotosFragment) fragmentManager.findFragmentByTag("TAG_USER_PHOTOS_FRAGMENT");
            if (photosFragment != null) {
                photosFragment.onRefresh();
            }
        }
    }

    /**
     * Five groups in a fixed order: morning, noon, evening, late evening, night. Their numeric
     * ranges, 300–659, 660–899, 900–1199, 1200–1439 and 0–299, join end to end and cover 0 to 1439
     * with no gap or overlap, so changing one bound means changing its neighbour too.
     */
    private ArrayList<ExploreGroup> buildExploreGroups() {
        ArrayList<ExploreGroup> groups = new ArrayList<>();
        groups.add(buildMorningGroup());
        groups.add(buildNoonGroup());
        groups.add(buildEveningGroup());
        groups.add(buildLateEveningGroup());
        groups.add(buildNightGroup());
        return groups;
    }

    /**
     * Group titles come from resources. Each category is a literal label, a code and an image file
     * name, so the labels do not follow the device locale.
     */
    private ExploreGroup buildLateEveningGroup() {
        String title = getString(R.string.name_group_late_evening);
        ArrayList<ExploreCategory> categories = new ArrayList<>();
        categories.add(new ExploreCategory("Restaurants", "REST", "expl_category_restaurant.jpg"));
        categories.add(new ExploreCategory("Bars & Kneipen", "BAR", "expl_category_bar.jpg"));
        categories.add(new ExploreCategory("Hotels & Unterk\u00fcnfte", "HOTEL", "expl_category_hotel.jpg"));
        categories.add(new ExploreCategory("Clubs & Discotheken", "CLUB", "expl_category_disco.jpg"));
        // Starts one past the evening group's upper bound and ends at the top of the full range.
        return new ExploreGroup(title, categories, 1200, 1439);
    }

    private ExploreGroup buildEveningGroup() {
        String title = getString(R.string.name_group_evening);
        ArrayList<ExploreCategory> categories = new ArrayList<>();
        categories.add(new ExploreCategory("Restaurants", "REST", "expl_category_restaurant.jpg"));
        categories.add(new ExploreCategory("Museen & Galerien", "MUSE", "expl_category_museum.jpg"));
        categories.add(new ExploreCategory("Banken & Sparkassen", "BANK", "expl_category_bank.jpg"));
        categories.add(new ExploreCategory("Fastfood", "FFOOD", "expl_category_fastfood.jpg"));
        categories.add(new ExploreCategory("Kinos & Theater", "KINO", "expl_category_kino.jpg"));
        categories.add(new ExploreCategory("Apotheken, Krankenh\u00e4user", "APO", "expl_category_apotheke.jpg"));
        // Bounded by the noon group below and the late evening group above.
        return new ExploreGroup(title, categories, 900, 1199);
    }

    private ExploreGroup buildNoonGroup() {
        String title = getString(R.string.name_group_noon);
        ArrayList<ExploreCategory> categories = new ArrayList<>();
        categories.add(new ExploreCategory("Restaurants", "REST", "expl_category_restaurant.jpg"));
        categories.add(new ExploreCategory("Cafes", "CAFE", "expl_category_cafe.jpg"));
        categories.add(new ExploreCategory("Fastfood", "FFOOD", "expl_category_fastfood.jpg"));
        categories.add(new ExploreCategory("Pizza", "PIZZA", "expl_category_pizza.jpg"));
        // Starts one past the morning group's upper bound.
        return new ExploreGroup(title, categories, 660, 899);
    }

    private ExploreGroup buildMorningGroup() {
        String title = getString(R.string.name_group_morning);
        ArrayList<ExploreCategory> categories = new ArrayList<>();
        categories.add(new ExploreCategory("Cafes", "CAFE", "expl_category_cafe.jpg"));
        categories.add(new ExploreCategory("Fastfood", "FFOOD", "expl_category_fastfood.jpg"));
        categories.add(new ExploreCategory("Banken & Sparkassen", "BANK", "expl_category_bank.jpg"));
        categories.add(new ExploreCategory("Friseure", "HAIR", "expl_category_frisoer.jpg"));
        categories.add(new ExploreCategory("Museen & Galerien", "MUSE", "expl_category_museum.jpg"));
        categories.add(new ExploreCategory("Apotheken, Krankenh\u00e4user", "APO", "expl_category_apotheke.jpg"));
        // Starts one past the night group's upper bound of 299.
        return new ExploreGroup(title, categories, 300, 659);
    }

    private ExploreGroup buildNightGroup() {
        String title = getString(R.string.name_group_night);
        ArrayList<ExploreCategory> categories = new ArrayList<>();
        categories.add(new ExploreCategory("Clubs & Discotheken", "CLUB", "expl_category_disco.jpg"));
        categories.add(new ExploreCategory("Fastfood", "FFOOD", "expl_category_fastfood.jpg"));
        categories.add(new ExploreCategory("Taxis", "TAXI", "expl_category_taxi.jpg"));
        categories.add(new ExploreCategory("Hotels & Unterk\u00fcnfte", "HOTEL", "expl_category_hotel.jpg"));
        categories.add(new ExploreCategory("Bars & Kneipen", "BAR", "expl_category_bar.jpg"));
        categories.add(new ExploreCategory("Tankstellen", "TANK", "expl_category_tankstelle.jpg"));
        // Begins the range at 0; its upper bound 299 must stay one below the morning group's
        // start.
        return new ExploreGroup(title, categories, 0, 299);
    }

    @Override
    public boolean shouldSignIn() {
        return true;
    }
}
