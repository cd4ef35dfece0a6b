/*
 * Loads one location by id, shows it in a header and a ViewPager, and reloads it whenever it may
 * have changed on the server. loadLocation requests the venue; onLocationLoaded stores it in venue
 * and rebuilds the header, a new ReviewActionPresenter and a new LocationPagerAdapter, so every
 * part works from the last load. Editors are pushed onto the fragment back stack by
 * showEditFragment. The back stack listener switches edit mode and reloads once the stack is empty
 * again, so a save that pops the editor refreshes the page. Upload broadcasts, saved tips and
 * messages from ReviewActionPresenter also trigger loadLocation. Only locationId and
 * navigationTitle are saved across recreation.
 */
package de.lantevo.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.DayOpeningHours;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.R;
import de.lantevo.adapters.pager.LocationPagerAdapter;
import de.lantevo.services.UploadService;
import de.lantevo.ui.fragments.CustomMapFragment;
import de.lantevo.ui.fragments.dialogues.AchievementDialogFragment;
import de.lantevo.ui.fragments.dialogues.AskForTippDialogFragment;
import de.lantevo.ui.fragments.dialogues.LocationReviewsFilterDialogFragment;
import de.lantevo.ui.fragments.location.LocationBaseListFragment;
import de.lantevo.ui.fragments.location.LocationEditDeepDataFragment;
import de.lantevo.ui.fragments.location.LocationInfosFragment;
import de.lantevo.ui.fragments.location.LocationOpenTimeFragment;
import de.lantevo.ui.fragments.location.LocationPhotoGalleryGridFragment;
import de.lantevo.ui.fragments.location.LocationReviewsFragment;
import de.lantevo.ui.views.ControllableAppBarLayout;
import de.lantevo.ui.views.LantevoTotalRatingView;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.ui.views.dialogs.SnackbarUtils;
import de.lantevo.ui.views.floatingaction.ReviewActionPresenter;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import de.lantevo.util.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Detail screen of one location: a header (picture, categories, rating, map, address, own review)
 * and the seven pages of LocationPagerAdapter. It is the host every location page and dialog
 * reports to. Review, photo and check-in actions go through ReviewActionPresenter; the opening
 * hours and deep data editors are shown above the pages in fragmentContainer, and closing an
 * editor loads the venue again.
 */
public class LocationActivity extends BaseUploadActivity implements
        LocationBaseListFragment.LocationActionListener,
        LocationInfosFragment.LocationInfoInteractionListener,
        LocationOpenTimeFragment.OpenTimeSaveListener,
        LocationEditDeepDataFragment.EditDeepDataCallbacks,
        LocationPhotoGalleryGridFragment.OnPhotoGalleryListener,
        LocationPhotoGalleryGridFragment.OnVideoGalleryListener,
        AskForTippDialogFragment.TippSavedListener,
        LocationReviewsFilterDialogFragment.OnFilterSelectedListener {

    /**
     * A single tag serves both editors; showEditFragment adds one only when none is open, so at
     * most one editor exists at a time.
     */
    private static final String TAG_EDIT_FRAGMENT = "de.lantevo.ui.activities.TAG_LOCATION_EDIT_FRAGMENT";
    /**
     * onCreate looks the tip dialog up by this tag after recreation to give it this activity as
     * its listener again.
     */
    private static final String TAG_TIPP_DIALOG = "de.lantevo.ui.activities.TAG_ASK_FOR_TIPP_DIALOG";
    /**
     * The tag LocationReviewsFragment adds its filter dialog with.
     */
    private static final String TAG_REVIEW_FILTER_DIALOG = "de.lantevo.ui.fragments.dialogues.UserReviewsFilterDialogFragment";

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.singlePicture)
    ImageView mSinglePicture;
    @BindView(R.id.header_bg)
    ImageView mHeaderBG;
    @BindView(R.id.mm_seal_image_view)
    ImageView mMMSealImageView;
    @BindView(R.id.location_categories)
    TextView mLocationCategories;
    @BindView(R.id.lantevoPartnerTextView)
    TextView mLantevoPartnerTextView;
    @BindView(R.id.location_rating)
    LantevoTotalRatingView mLocationRating;
    @BindView(R.id.map_layout)
    RelativeLayout mMapLayout;
    @BindView(R.id.map_container)
    FrameLayout mMapContainer;
    @BindView(R.id.location_adress)
    TextView mLocationAdress;
    @BindView(R.id.editOrAddReviewTextView)
    TextView mEditOrAddReviewTextView;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.ibEdit)
    ImageButton mIbEdit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.loadingIndicator)
    ProgressBar mProgressBar;
    @BindView(R.id.vTryAgain)
    TryAgainView mTryAgainView;
    @BindView(R.id.app_bar_layout)
    ControllableAppBarLayout mControllableAppBarLayout;
    @BindView(R.id.addPhotoButton)
    Button mAddPhotoButton;
    @BindView(R.id.addPhotoIcon)
    ImageView mAddPhotoIcon;
    @BindView(R.id.rlSnackBarPlaceholder)
    RelativeLayout mRlSnackBarPlaceholder;

    /**
     * Required: it comes from saved state or the intent, and a null or empty id ends the screen.
     * It is also saved in onSaveInstanceState.
     */
    private String locationId;
    /**
     * Starts as the title passed in, is replaced by the venue name after each load, and is sent as
     * the title with photo uploads.
     */
    private String navigationTitle;
    /**
     * Page to open after the first load; -1 keeps the pager's own (restored) page.
     */
    private int startTab = -1;
    /**
     * True only on a fresh start, so the deep data questions are offered once per opening.
     */
    private boolean askForDeepData;
    /**
     * Null until the first successful load, which is why the handlers check it before use; each
     * reload replaces it.
     */
    private Venue venue;
    /**
     * Replaced by a new adapter on each load; null before the first one, and methods that reach
     * the pages check for that.
     */
    private LocationPagerAdapter pagerAdapter;
    /**
     * Null until the first load, so performAction does nothing before the venue is known.
     */
    private ReviewActionPresenter reviewActionPresenter;

    @Override
    void setupViews() {
        // Binding must follow setContentView so that the BindView fields find their views.
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);
    }

    @Override
    protected boolean shouldSignIn() {
        // The location opens without login. Actions that need it ask for it themselves.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On recreation the saved id and title are used, startTab stays -1 so the restored page is
        // kept, and askForDeepData stays false.
        if (savedInstanceState != null) {
            locationId = savedInstanceState.getString("locationID");
            navigationTitle = savedInstanceState.getString("upNavigationTitle");
        } else {
            locationId = intent.getStringExtra("locationID");
            navigationTitle = intent.getStringExtra("upNavigationTitle");
            // The action code is the one ReviewActionPresenter passes through EXTRA_ACTION_CODE,
            // or -1 when none was given.
            startTab = getStartTab(intent.getStringExtra("EXTRA_PUSH_TYPE"), intent.getIntExtra("de.lantevo.ui.activities.EXTRA_ACTION_CODE", -1));
            askForDeepData = true;
        }
        // A missing id and an empty id both finish the screen before any view is set up or any
        // request is made.
        if (locationId == null || locationId.equals("")) {
            logAndFinish("Location Id is not specified");
            return;
        }

        setupToolbarWithBackButton();
        updateToolbarTitle();
        setupHeaderActions();
        // Links the tabs to the pager now; the adapter itself is set later, in bindPages, after
        // the first load.
        mTabLayout.setupWithViewPager(mPager);

        // Dialogs restored by the fragment manager lose their listener and get this activity
        // again.
        Fragment tippDialog = getSupportFragmentManager().findFragmentByTag(TAG_TIPP_DIALOG);
        if (tippDialog != null) {
            ((AskForTippDialogFragment) tippDialog).setListener(this);
        }
        Fragment filterDialog = getSupportFragmentManager().findFragmentByTag(TAG_REVIEW_FILTER_DIALOG);
        if (filterDialog != null) {
            ((LocationReviewsFilterDialogFragment) filterDialog).setListener(this);
        }

        // Called on every back stack change, both when an editor is pushed and when it is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateEditMode();
                // An editor was closed, saved or not: show what the server has now.
                if (!isEditing()) {
                    loadLocation();
                }
            }
        });
        // Runs once at start so that the container and tabs match the back stack, including an
        // editor restored after recreation.
        updateEditMode();

        // Registered here and unregistered in onDestroy, so uploads that finish while the screen
        // is in the background still cause a reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadSuccessReceiver, createUploadSuccessFilter());

        // A message about the action that led here (see ReviewActionPresenter) is shown once.
        if (savedInstanceState == null) {
            String message = intent.getStringExtra("de.lantevo.ui.activities.EXTRA_MESSAGE_TO_SHOW");
            if (message != null) {
                if (intent.getBooleanExtra("de.lantevo.ui.activities.EXTRA_DOES_ACHIEVEMENT_SHOW", false)) {
                    showAchievementDialog(message, intent.getStringExtra("de.lantevo.ui.activities.EXTRA_ACHIEVEMENT_ID"));
                } else {
                    showSnackbar(message);
                }
            }
        }

        // Runs on every creation, so a recreated screen fetches the venue again instead of keeping
        // an old copy.
        loadLocation();
    }

    /**
     * Push types and action codes of the starters pick the page that fits the last action.
     */
    private int getStartTab(String pushType, int actionCode) {
        // The page numbers match the ones onCheckinsClicked, onPhotosClicked and onReviewsClicked
        // select. For example, push type "photo" or action code 12 opens page 2.
        if ("checkin".equals(pushType) || actionCode == 13) {
            return 6;
        } else if ("photo".equals(pushType) || actionCode == 11 || actionCode == 12) {
            return 2;
        } else if ("review".equals(pushType) || "location_reviews".equals(pushType) || actionCode == 10) {
            return 1;
        }
        // Any other combination, null push types included, keeps the pager's default page.
        return -1;
    }

    private IntentFilter createUploadSuccessFilter() {
        // Both the photo upload action and the review upload action go to the same receiver.
        IntentFilter filter = new IntentFilter("de.lantevo.servicesIF_ACTION_UPLOADED_SUCCESS");
        filter.addAction("de.lantevo.IF_ACTION_REVIEW_UPLOADED_SUCCESS");
        return filter;
    }

    /**
     * A finished photo or review upload for this location, or a deleted photo (sent without a
     * location id), loads the venue again.
     */
    private BroadcastReceiver uploadSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uploadLocationId = intent.getStringExtra("de.lantevo.services.EXTRA_LOCATION_ID");
            // A broadcast without an id counts as well as one for this location; uploads for other
            // locations are ignored.
            if (uploadLocationId == null || uploadLocationId.equals(locationId)) {
                loadLocation();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadSuccessReceiver);
    }

    private void setupHeaderActions() {
        mEditOrAddReviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 10 is the same review action that onClickedCreateReview starts.
                performAction(10);
            }
        });
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a touch opens the review dialog, preset with the chosen stars.
                if (fromUser && reviewActionPresenter != null) {
                    // The cast drops the fraction, so a rating of 4.0 is passed on as 4.
                    reviewActionPresenter.rateAndReview((int) rating);
                }
            }
        });
        mIbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditLocation();
            }
        });
        View.OnClickListener addPhotoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoActionDialog();
            }
        };
        mAddPhotoButton.setOnClickListener(addPhotoListener);
        mAddPhotoIcon.setOnClickListener(addPhotoListener);
    }

    private void loadLocation() {
        // The spinner shows for every load, reloads after edits and uploads included, and is
        // hidden again in onLocationLoaded or showError.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The callback can arrive after the activity is gone, so both branches check its state
        // before touching views.
        LantevoApiProvider.getApi(this).getLocationDetails(locationId, null, "helpful", new Callback<Venue>() {
            @Override
            public void success(Venue loadedVenue, Response response) {
                if (!isActivityDestroyed()) {
                    onLocationLoaded(loadedVenue);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a session error the user is logged in again and the venue is requested
                // again. A finishing activity skips the login.
                if (ResponseHelper.isSessionException(error) && !isFinishing()) {
                    LoginHelper.authenticate(LocationActivity.this, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String userId, String userName, String sessionKey) {
                            // After a successful login the same request is sent again, through the
                            // same callback.
                            loadLocation();
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(LocationActivity.this);
                        }
                    });
                } else if (!isActivityDestroyed()) {
                    // Any other failure, or a session error while finishing, shows the retry view
                    // with the server's message.
                    showError(ResponseHelper.getErrorMessage(error, LocationActivity.this));
                }
            }
        });
    }

    /**
     * The header is bound before the presenter is created and the pages after it, so every part
     * sees the newly stored venue.
     */
    private void onLocationLoaded(Venue loadedVenue) {
        venue = loadedVenue;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mTryAgainView != null) {
            mTryAgainView.hide();
        }
        navigationTitle = venue.getName();
        updateToolbarTitle();
        bindHeader();
        // A new presenter is made on each load, so review actions use the latest draft and venue
        // data.
        reviewActionPresenter = new ReviewActionPresenter(this, venue, venue.getDraft());
        bindPages();
        // The flag is cleared before the call, so reloads from uploads or editors do not ask a
        // second time.
        if (askForDeepData) {
            askForDeepData = false;
            askForDeepData();
        }
    }

    private void showError(String errorMessage) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // A null or empty message falls back to the generic error text.
        if (errorMessage == null || "".equals(errorMessage)) {
            errorMessage = getString(R.string.text_something_went_wrong);
        }
        if (mTryAgainView != null) {
            mTryAgainView.show();
            mTryAgainView.setText(errorMessage);
            // Tapping the retry view starts the same load again.
            mTryAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLocation();
                }
            });
        }
    }

    private void updateToolbarTitle() {
        if (mCollapsingToolbarLayout != null) {
            mCollapsingToolbarLayout.setTitle(navigationTitle);
        }
    }

    private void bindHeader() {
        mLocationCategories.setText(venue.getCategoryNames());
        mLocationRating.setRatingValue(venue.getAllStarAvg());
        mLocationRating.setRatingCount(Venue.getReviewCountForDisplay(venue, this));
        mLocationAdress.setText(venue.getAddress());
        // The partner line is shown only for a non-null, non-empty partner value.
        mLantevoPartnerTextView.setVisibility(venue.getPartner() != null && !"".equals(venue.getPartner()) ? View.VISIBLE : View.GONE);
        mMMSealImageView.setVisibility(venue.isShowMMSeal() ? View.VISIBLE : View.GONE);

        // The user's own review or draft presets the stars and turns "add" into "edit".
        if (venue.getDraft() != null) {
            // Setting the stars from code reaches the rating listener with fromUser false, so it
            // does not open the review dialog.
            mRatingBar.setRating(venue.getDraft().getStars());
            mEditOrAddReviewTextView.setText(R.string.location_text_edit_review);
        } else {
            mRatingBar.setRating(0);
            mEditOrAddReviewTextView.setText(R.string.title_activity_action_reviewing);
        }

        // The first photo becomes the header picture, and the add-photo icon is hidden once at
        // least one photo exists.
        if (venue.getPhotos() != null && !venue.getPhotos().isEmpty()) {
            mAddPhotoIcon.setVisibility(View.GONE);
            PicassoProvider.getInstance(this).load(venue.getPhotos().get(0).getLocationImgUrl700()).placeholder(R.drawable.ic_image_placeholder_large).fit().centerCrop().into(mSinglePicture);
        } else {
            mAddPhotoIcon.setVisibility(View.VISIBLE);
        }

        // The map is replaced only when both coordinates are present; otherwise the map from an
        // earlier load stays.
        if (venue.getCoordX() != null && venue.getCoordY() != null) {
            // A venue can arrive after the state was saved (a reload started by an upload); the
            // preview map needs no saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, CustomMapFragment.newInstanceWithLocation(venue.getCoordX(), venue.getCoordY(), false)).commitAllowingStateLoss();
        }
    }

    /**
     * A new adapter takes the new venue, so titles, counts and pages follow the last load. The
     * page shown before stays selected.
     */
    private void bindPages() {
        // The first load uses startTab, and later loads keep the current page. For example, a
        // reload while page 2 is shown returns to page 2 on the new adapter.
        int tab = pagerAdapter != null ? mPager.getCurrentItem() : startTab;
        pagerAdapter = new LocationPagerAdapter(getSupportFragmentManager(), venue, getApplicationContext());
        // Keeps all seven pages alive, so getExistingFragment finds each of them.
        mPager.setOffscreenPageLimit(6);
        mPager.setAdapter(pagerAdapter);
        // A value of -1 leaves the page to the pager itself.
        if (tab >= 0) {
            mPager.setCurrentItem(tab);
        }
        // The new adapter's pages also need their menus hidden when an editor is already open.
        updateEditMode();
    }

    private boolean isEditing() {
        // showEditFragment is the only place in this class that adds to the back stack, so any
        // entry means an editor is open.
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * While an editor is open the pages, their tabs and the shown page's menu step aside, so its
     * menu items (the same ids in the opening hours page) reach only the editor.
     */
    private void updateEditMode() {
        boolean editing = isEditing();
        // The container is looked up by id and may be absent, so it is null-checked before its
        // visibility changes.
        View container = findViewById(R.id.fragmentContainer);
        if (container != null) {
            container.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
        mTabLayout.setVisibility(editing ? View.GONE : View.VISIBLE);
        if (pagerAdapter != null) {
            Fragment page = pagerAdapter.getExistingFragment(mPager.getCurrentItem());
            if (page != null) {
                page.setMenuVisibility(!editing);
            }
        }
    }

    private void showEditFragment(Fragment fragment) {
        // A second request while an editor is open is ignored, as is one after the activity is
        // destroyed.
        if (!isActivityDestroyed() && !isEditing()) {
            mControllableAppBarLayout.collapseToolbar();
            // Added to the back stack so that back or home removes it, which the back stack
            // listener then turns into a reload.
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, TAG_EDIT_FRAGMENT).addToBackStack(null).commit();
        }
    }

    private void showOpeningHoursEditor() {
        if (venue != null) {
            // A copy of the list, so the editor's added or removed days stay out of the shown page.
            showEditFragment(LocationOpenTimeFragment.newInstance(new ArrayList<>(venue.getOpeningHours()), venue.getOpeningHourConfig(), true, venue.getName()));
        }
    }

    private void openEditLocation() {
        // Does nothing before the first load, since the change screen needs the loaded venue in
        // its extra.
        if (venue != null) {
            Intent intent = new Intent(this, ChangeLocationActivity.class);
            intent.putExtra(ChangeLocationActivity.EXTRA_LOCATION_DETAIL, venue);
            startActivity(intent);
        }
    }

    /**
     * Offers the deep data questions when the user is logged in, they were not all answered or
     * shown three times here already, and the suggestions hold both answered and open ones.
     */
    private void askForDeepData() {
        // The venue is captured so the callback asks about this venue even if a reload replaces
        // the field in the meantime.
        final Venue askedVenue = venue;
        if (LoginHelper.isLoggedIn(this) && TrackingUtils.shouldShowHint(askedVenue.getId(), this)) {
            LantevoApiProvider.getApi(this).getDeepDataSuggestion(askedVenue.getId(), askedVenue.getExtraInfo(), new Callback<List<Thread>>() {
                @Override
                public void success(List<Thread> suggestions, Response response) {
                    if (!isActivityDestroyed() && TrackingUtils.hasMixedItems(suggestions)) {
                        Intent intent = new Intent(LocationActivity.this, AskDeepDataActivity.class);
                        intent.putExtra(AskDeepDataActivity.EXTRA_DETAIL_LOCATION, askedVenue);
                        // putParcelableArrayListExtra needs an ArrayList, so the returned list is
                        // copied into one.
                        intent.putParcelableArrayListExtra("de.lantevo.ui.activities.AskDeepDataActivity.EXTRA_DEEP_DATA_SUGGESTION_GROUPS", new ArrayList<>(suggestions));
                        startActivity(intent);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only an offer: without suggestions nothing is asked.
                }
            });
        }
    }

    private void showPhotoActionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.myDialog);
        dialog.setTitle(getString(R.string.title_dialog_photo_upload))
                .setItems(R.array.photo_action_choose_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 takes a photo (action 11), 1 picks one from the gallery (action 12).
                        performAction(which == 0 ? 11 : 12);
                    }
                });
        dialog.create().show();
    }

    private void performAction(int actionCode) {
        // Before the first load there is no presenter, and the action is dropped.
        if (reviewActionPresenter != null) {
            reviewActionPresenter.performAction(actionCode);
        }
    }

    private void showSnackbar(String message) {
        SnackbarUtils.showMessage(message, Snackbar.LENGTH_LONG, 3, mRlSnackBarPlaceholder, this);
    }

    /**
     * The icon is the badge's icon path below badges_host_path, as in BadgeInfoAdapter; without it
     * the dialog keeps its own image.
     */
    private void showAchievementDialog(String message, String achievementIcon) {
        // A dialog cannot be committed after the state is saved, so in that case, or once the
        // activity is destroyed, the message is not shown.
        if (!isActivityDestroyed() && !getSupportFragmentManager().isStateSaved()) {
            // For example, icon "a.png" becomes the badges_host_path string followed by "a.png"; a
            // null icon passes null to the dialog.
            String iconUrl = achievementIcon != null ? getString(R.string.badges_host_path) + achievementIcon : null;
            getSupportFragmentManager().beginTransaction().add(AchievementDialogFragment.newInstance(message, iconUrl), "AchievementDialogFragment").commit();
        }
    }

    /**
     * Null until the first load has completed.
     */
    public Venue getVenue() {
        return venue;
    }

    /**
     * Called by ReviewActionPresenter after a review or check-in here; the venue is loaded again
     * to show it.
     */
    public void showMessage(String message) {
        showSnackbar(message);
        loadLocation();
    }

    /**
     * Shows the dialog, which is skipped if the state is already saved, and reloads in either
     * case.
     */
    public void showAchievementMessage(String message, String achievementIcon) {
        showAchievementDialog(message, achievementIcon);
        loadLocation();
    }

    /**
     * The review count in the reviews tab title follows the chosen filter.
     */
    public void onReviewFilterChanged() {
        if (pagerAdapter != null) {
            // notifyDataSetChanged makes the pager read the page titles again, including the
            // reviews count.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page 1 is the reviews page, as onReviewsClicked shows; before the first load, or before that
     * page exists, the filter is dropped.
     */
    @Override
    public void onFilterSelected(String filter) {
        // Reaches the reviews page through its filter dialog restored after recreation.
        if (pagerAdapter != null && pagerAdapter.getExistingFragment(1) != null) {
            ((LocationReviewsFragment) pagerAdapter.getExistingFragment(1)).onFilterSelected(filter);
        }
    }

    @Override
    public void onClickedCheckin(View view) {
        // Code 13 is the check-in action; a granted permission with request code 113 repeats it.
        performAction(13);
    }

    @Override
    public void onClickedCreateInfo(View view) {
        openEditLocation();
    }

    @Override
    public void onClickedSendTipp(View view) {
        if (venue != null && !isActivityDestroyed()) {
            AskForTippDialogFragment dialog = AskForTippDialogFragment.newInstance(venue.getId(), venue.getName(), ReviewActionPresenter.getFirstImageUrl(venue));
            // The listener is set before the dialog is added; after recreation onCreate sets it
            // again on the restored instance.
            dialog.setListener(this);
            getSupportFragmentManager().beginTransaction().add(dialog, TAG_TIPP_DIALOG).commit();
        }
    }

    @Override
    public void onClickedPhotoUpload(View view) {
        showPhotoActionDialog();
    }

    @Override
    public void onClickedVideoUpload(View view) {
        // The app uploads no videos.
    }

    @Override
    public void onClickedCreateOpeningTime(View view) {
        showOpeningHoursEditor();
    }

    @Override
    public void onClickedCreateReview(View view) {
        performAction(10);
    }

    @Override
    public void onClickedCreateDeepData(View view) {
        // The deep data editor uses only the id, so unlike the opening hours editor it can open
        // before the venue has loaded.
        showEditFragment(LocationEditDeepDataFragment.newInstance(locationId));
    }

    @Override
    public void onTimeUnknownClicked() {
        showOpeningHoursEditor();
    }

    @Override
    public void onTimeKnownClicked() {
        mPager.setCurrentItem(3);
    }

    @Override
    public void onReviewsClicked() {
        mPager.setCurrentItem(1);
    }

    @Override
    public void onTippsClicked() {
        mPager.setCurrentItem(5);
    }

    @Override
    public void onCheckinsClicked() {
        mPager.setCurrentItem(6);
    }

    @Override
    public void onPhotosClicked() {
        mPager.setCurrentItem(2);
    }

    @Override
    public void onVideosClicked() {
        // Videos share page 2 with photos; it is switched to its video list only when the page
        // fragment already exists, and otherwise only the page is shown.
        mPager.setCurrentItem(2);
        if (pagerAdapter != null && pagerAdapter.getExistingFragment(2) != null) {
            ((LocationPhotoGalleryGridFragment) pagerAdapter.getExistingFragment(2)).showVideos();
        }
    }

    @Override
    public void onPhotoSelected(int position, String photoLocationId) {
        Intent intent = new Intent(this, PhotoAndVideoGalleryActivity.class);
        intent.setAction("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_PHOTOS");
        intent.putExtra("de.lantevo.ui.activities.EXTRA_LOCATION_ID", photoLocationId);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", position);
        // The item count is added only after a load; without it the gallery gets no count extra.
        if (venue != null) {
            intent.putExtra("de.lantevo.ui.activities.EXTRA_ITEM_COUNT", venue.getPhotoCount());
        }
        startActivity(intent);
    }

    @Override
    public void onVideoSelected(int position, int videoCount, String videoLocationId) {
        Intent intent = new Intent(this, PhotoAndVideoGalleryActivity.class);
        intent.setAction("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_VIDEOS");
        intent.putExtra("de.lantevo.ui.activities.EXTRA_LOCATION_ID", videoLocationId);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", position);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_ITEM_COUNT", videoCount);
        startActivity(intent);
    }

    @Override
    public void onTippSaved(TimeResponse response) {
        showSnackbar(getString(R.string.text_notification_tipp_saved));
        // The tip now counts on the server, so the venue is loaded again.
        loadLocation();
    }

    @Override
    public void onOpenTimesSaved(final List<DayOpeningHours> openTimes, final boolean isNoNeedForOpeningHour) {
        // The progress dialog is hidden again in both the success and the failure callback.
        showProgressDialog(getString(R.string.progress_text_please_wait));
        // findDay never returns null, so each day's getters below can be called even when that day
        // is missing from the list.
        DayOpeningHours mo = findDay(openTimes, "MO");
        DayOpeningHours di = findDay(openTimes, "DI");
        DayOpeningHours mi = findDay(openTimes, "MI");
        DayOpeningHours dO = findDay(openTimes, "DO");
        DayOpeningHours fr = findDay(openTimes, "FR");
        DayOpeningHours sa = findDay(openTimes, "SA");
        DayOpeningHours so = findDay(openTimes, "SO");
        // Sends the seven days in the order MO to SO, each with the same nine values in the same
        // order: three flags, two appointment flags, then the two time ranges.
        LantevoApiProvider.getApi(this).addOpeninghour(locationId, isNoNeedForOpeningHour,
                mo.isClosed(), mo.isOpenThroughLunch(), mo.isOpenEnd(), mo.isAmAppointment(), mo.isPmAppointment(), mo.getAmFrom(), mo.getAmTo(), mo.getPmFrom(), mo.getPmTo(),
                di.isClosed(), di.isOpenThroughLunch(), di.isOpenEnd(), di.isAmAppointment(), di.isPmAppointment(), di.getAmFrom(), di.getAmTo(), di.getPmFrom(), di.getPmTo(),
                mi.isClosed(), mi.isOpenThroughLunch(), mi.isOpenEnd(), mi.isAmAppointment(), mi.isPmAppointment(), mi.getAmFrom(), mi.getAmTo(), mi.getPmFrom(), mi.getPmTo(),
                dO.isClosed(), dO.isOpenThroughLunch(), dO.isOpenEnd(), dO.isAmAppointment(), dO.isPmAppointment(), dO.getAmFrom(), dO.getAmTo(), dO.getPmFrom(), dO.getPmTo(),
                fr.isClosed(), fr.isOpenThroughLunch(), fr.isOpenEnd(), fr.isAmAppointment(), fr.isPmAppointment(), fr.getAmFrom(), fr.getAmTo(), fr.getPmFrom(), fr.getPmTo(),
                sa.isClosed(), sa.isOpenThroughLunch(), sa.isOpenEnd(), sa.isAmAppointment(), sa.isPmAppointment(), sa.getAmFrom(), sa.getAmTo(), sa.getPmFrom(), sa.getPmTo(),
                so.isClosed(), so.isOpenThroughLunch(), so.isOpenEnd(), so.isAmAppointment(), so.isPmAppointment(), so.getAmFrom(), so.getAmTo(), so.getPmFrom(), so.getPmTo(),
                new Callback<CheckinResponse>() {
                    @Override
                    public void success(CheckinResponse checkinResponse, Response response) {
                        // Hidden before branching, so a retry after login can show its own
                        // progress dialog.
                        hideProgressDialog();
                        // A session error can come inside a successful HTTP response; after login
                        // the same days are sent again.
                        if (ResponseHelper.isSessionErrorCode(checkinResponse)) {
                            LoginHelper.authenticate(LocationActivity.this, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn(String userId, String userName, String sessionKey) {
                                    onOpenTimesSaved(openTimes, isNoNeedForOpeningHour);
                                }

                                @Override
                                public void onUserNotValidated() {
                                    ActivationDialogs.showActivationDialog(LocationActivity.this);
                                }
                            });
                        } else if (CheckinResponse.CheckinStatus.OK.toString().equals(checkinResponse.getResponseCode())) {
                            // Only the OK code closes the editor. closeEditor pops the back stack,
                            // and its listener then reloads the venue.
                            closeEditor();
                            showSnackbar(getString(R.string.location_text_opening_hours_saved));
                        } else {
                            // Any other code leaves the editor open with its entries, so the user
                            // can try again.
                            showSnackbar(getString(R.string.text_something_went_wrong));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressDialog();
                        showSnackbar(ResponseHelper.getErrorMessage(error, LocationActivity.this));
                    }
                });
    }

    /**
     * A weekday missing from the list is sent empty.
     */
    private DayOpeningHours findDay(List<DayOpeningHours> openTimes, String weekday) {
        // With duplicate weekdays, the first matching entry is used.
        for (DayOpeningHours day : openTimes) {
            if (weekday.equals(day.getWeekday())) {
                return day;
            }
        }
        return new DayOpeningHours();
    }

    @Override
    public void saveDeepData(final String thread, final String deepDataLocationId) {
        showProgressDialog(getString(R.string.progress_text_please_wait));
        // Before the first load no extra info is sent.
        LantevoApiProvider.getApi(this).addDeepData(deepDataLocationId, venue != null ? venue.getExtraInfo() : null, thread, new Callback<List<Thread>>() {
            @Override
            public void success(List<Thread> deepData, Response response) {
                hideProgressDialog();
                // Closing the editor also triggers the reload through the back stack listener.
                closeEditor();
                showSnackbar(getString(R.string.text_info_thank_you_for_answer));
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                if (ResponseHelper.isSessionException(error) && !isFinishing()) {
                    LoginHelper.authenticate(LocationActivity.this, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String userId, String userName, String sessionKey) {
                            // After login the same answer is sent again to the same location.
                            saveDeepData(thread, deepDataLocationId);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(LocationActivity.this);
                        }
                    });
                } else {
                    showSnackbar(ResponseHelper.getErrorMessage(error, LocationActivity.this));
                }
            }
        });
    }

    /**
     * A save answered after the state was saved leaves the editor open.
     */
    private void closeEditor() {
        // The back stack is popped only when an editor is actually open, the activity is alive and
        // the state is not yet saved.
        if (!isActivityDestroyed() && !getSupportFragmentManager().isStateSaved() && isEditing()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes an open editor first, then the screen.
                onBackPressed();
                return true;
            case R.id.mi_opening_time_edit:
                // The opening hours page offers the item and leaves it to this activity.
                showOpeningHoursEditor();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPendingPhoto(Uri photoUri, String caption, int rotation) {
        // After the base class has handled the photo, it is uploaded right away; uploadPhoto skips
        // a null uri.
        super.setPendingPhoto(photoUri, caption, rotation);
        uploadPhoto(photoUri, caption, rotation);
    }

    @Override
    public void onPhotoReady(Uri photoUri, String caption, int rotation) {
        // Uploaded the same way as setPendingPhoto once the base class has handled it.
        super.onPhotoReady(photoUri, caption, rotation);
        uploadPhoto(photoUri, caption, rotation);
    }

    @Override
    protected void onUrisSelected(ArrayList<Uri> uris) {
        // Several photos picked at once go up together, without a caption.
        UploadService.startPhotoUploadWithLocation(this, locationId, navigationTitle, null, uris);
    }

    private void uploadPhoto(Uri photoUri, String caption, int rotation) {
        if (photoUri != null) {
            // Before the first load, navigationTitle is still the title from the intent.
            UploadService.startPhotoUploadAtLocation(this, locationId, navigationTitle, caption, photoUri, null, rotation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ReviewActionPresenter asked for the permission; a grant repeats its action: 113
        // check-in, 114 camera, 115 gallery.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // grantResults is empty when the request was cancelled, so only a grant checked in the
            // first result repeats an action; any other request code is ignored.
            switch (requestCode) {
                case 113:
                    performAction(13);
                    break;
                case 114:
                    performAction(11);
                    break;
                case 115:
                    performAction(12);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match the ones onCreate reads first, before it looks at the intent.
        super.onSaveInstanceState(outState);
        outState.putString("locationID", locationId);
        outState.putString("upNavigationTitle", navigationTitle);
    }
}
