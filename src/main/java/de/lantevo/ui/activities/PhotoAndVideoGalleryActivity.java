/*
 * Shows a full-screen swipeable gallery of photos or videos, chosen by the launching intent's
 * action: a user's photos, a location's photos, a location's videos, or a photo list passed in.
 * onCreate takes its inputs from the saved bundle or the intent and then starts one chain of
 * Retrofit calls. Some chains first fetch the venue details, so the adapter and the title get the
 * location, and only then fetch the media list. Every request first shows the progress bar;
 * success reaches showPhotos or showVideos, which fill the pager, and failure shows the try-again
 * view, whose click reruns the same step. A null media list closes the activity.
 */
package de.lantevo.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.LocationVideo;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.R;
import de.lantevo.adapters.pager.PhotoAndVideoListPagerAdapter;
import de.lantevo.adapters.pager.PhotoAndVideoPagerAdapter;
import de.lantevo.ui.views.HackyViewPager;
import de.lantevo.ui.views.ParallaxPageTransformer;
import de.lantevo.ui.views.TryAgainView;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoAndVideoGalleryActivity extends FragmentActivity {

    @BindView(R.id.view_pager) HackyViewPager mViewPager;
    @BindView(R.id.contentView) RelativeLayout mContentView;
    @BindView(R.id.progress) ProgressBar mProgress;
    @BindView(R.id.vTryAgain) TryAgainView mTryAgainView;

    private String locationId;
    /**
     * Number of items requested from offset 0. It defaults to 9999 when the intent gives none, and
     * it is overwritten with the size of the list actually shown, which onSaveInstanceState
     * stores.
     */
    private int itemCount;
    private String userId;
    /**
     * Photo list handed in by the launcher, read only on the avatar action; it is saved in
     * onSaveInstanceState so recreation can show it again without a request.
     */
    private ArrayList<Photo> photos;
    private ArrayList<LocationVideo> videos;

    /**
     * Page opened once the adapter is set; after recreation it holds the page the user was on, not
     * the page first requested.
     */
    private int selectedIndex;
    private ProgressDialog progressDialog;

    /**
     * True between onResume and onPause; showProgress shows its dialog only while this is set.
     */
    private boolean resumed;
    /**
     * Venue from getLocationDetails, passed to both pager adapters; it stays null on paths that
     * never fetch details, such as videos or user photos without a location id.
     */
    private Venue location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window settings must come before setContentView, because requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_gallery);

        // Binding must follow setContentView so that the four annotated views exist in the
        // inflated layout.
        ButterKnife.bind(this);

        // A saved bundle takes priority over the intent, so the restored page and list size are
        // used; the action is still read from the intent below, so the media is requested again.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX");
            locationId = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_LOCATION_ID");
            itemCount = savedInstanceState.getInt("de.lantevo.ui.activities.EXTRA_ITEM_COUNT");
            userId = savedInstanceState.getString("de.lantevo.ui.activities.EXTRA_USER_ID");
            photos = savedInstanceState.getParcelableArrayList("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_PHOTO");
            videos = savedInstanceState.getParcelableArrayList("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_VIDEO");
        } else {
            locationId = getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_LOCATION_ID");
            itemCount = getIntent().getIntExtra("de.lantevo.ui.activities.EXTRA_ITEM_COUNT", 9999);
            selectedIndex = getIntent().getIntExtra("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", 0);
            userId = getIntent().getStringExtra("de.lantevo.ui.activities.EXTRA_USER_ID");
            photos = getIntent().getParcelableArrayListExtra("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_PHOTO");
            videos = getIntent().getParcelableArrayListExtra("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_VIDEO");
        }

        // The users-photos action without a user id, any unknown action, and the avatar action
        // without a photo list all end in finish.
        String action = getIntent().getAction();
        if ("de.lantevo.ui.activities.ACTION_SHOW_USERS_PHOTOS".equals(action) && userId != null && !userId.isEmpty()) {
            // With a location id, the venue is fetched first for the title and the adapter;
            // without one, the photos load at once and location stays null.
            if (locationId != null) {
                showUserPhotos();
            } else {
                loadUserPhotos();
            }
        } else if ("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_PHOTOS".equals(action)) {
            loadLocationPhotosWithDetails();
        } else if ("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_VIDEOS".equals(action)) {
            loadLocationVideos();
        } else if ("de.lantevo.ui.activities.ACTION_SHOW_AVATAR_IMAGE".equals(action)) {
            // Avatar photos need no request of their own: the venue is fetched only when a
            // location id is given, and otherwise the list is shown directly.
            if (locationId != null && photos != null) {
                showAvatarPhotos(photos);
            } else if (photos != null) {
                showPhotos(photos);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Fetches the venue, stores it and sets the title, then chains to loadUserPhotos; on failure
     * the retry restarts from the venue request.
     */
    private void showUserPhotos() {
        showLoading();
        LantevoApiProvider.getApi(this).getLocationDetails(locationId, "", "helpful", new Callback<Venue>() {
            @Override
            public void success(Venue venue, Response response) {
                location = venue;
                setTitle(venue.getName());
                loadUserPhotos();
            }

            @Override
            public void failure(RetrofitError error) {
                showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserPhotos();
                    }
                });
            }
        });
    }

    /**
     * Called only with locationId set; the given list is shown once the venue is known, and a
     * retry repeats the venue request with the same list.
     */
    private void showAvatarPhotos(final ArrayList<Photo> photos) {
        showLoading();
        if (locationId != null) {
            LantevoApiProvider.getApi(this).getLocationDetails(locationId, "", "helpful", new Callback<Venue>() {
                @Override
                public void success(Venue venue, Response response) {
                    if (venue != null) {
                        location = venue;
                        setTitle(venue.getName());
                        showPhotos(photos);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAvatarPhotos(photos);
                        }
                    });
                }
            });
        }
    }

    public void loadUserPhotos() {
        // onlyLike is true only when the viewed user is the logged-in user; a null login id gives
        // false.
        String currentUserId = LoginHelper.getUserId(this);
        boolean onlyLike = currentUserId != null && currentUserId.equals(userId);

        showLoading();
        // Requests itemCount items from offset 0. The response wraps the photos in a list of venue
        // details, and only the first entry is used.
        LantevoApiProvider.getApi(this).getUserPhotos(userId, locationId, itemCount, 0, onlyLike, new Callback<List<VenueDetails>>() {
            @Override
            public void success(List<VenueDetails> venues, Response response) {
                // A null response closes the gallery and an empty one shows an empty pager, as
                // for location photos.
                if (venues != null && venues.size() > 0) {
                    List<Photo> photos = null;
                    // A null first entry yields a null list, so showPhotos closes the gallery.
                    if (venues.get(0) == null) {
                        photos = null;
                    } else {
                        photos = venues.get(0).getPhotos();
                    }
                    showPhotos(photos);
                    showContent();
                } else {
                    showPhotos(venues == null ? null : new ArrayList<Photo>());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserPhotos();
                    }
                });
            }
        });
    }

    /**
     * Videos are requested with the logged-in user id, which may be null. A null list closes the
     * gallery.
     */
    public void loadLocationVideos() {
        // This local hides the userId field, so the videos are requested with the logged-in user's
        // id, not the user from the intent.
        String userId = LoginHelper.getUserId(this);
        showLoading();
        LantevoApiProvider.getApi(this).getLocationVideos(locationId, userId, itemCount, 0, new Callback<List<LocationVideo>>() {
            @Override
            public void success(List<LocationVideo> photos, Response response) {
                showVideos(photos);
                showContent();
            }

            @Override
            public void failure(RetrofitError error) {
                showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLocationVideos();
                    }
                });
            }
        });
    }

    /**
     * Puts the message and the retry listener on the try-again view and hides the other two views;
     * each view is checked for null before use.
     */
    private void showError(String msg, View.OnClickListener retry) {
        if (mTryAgainView != null) {
            mTryAgainView.show();
            mTryAgainView.setOnClickListener(retry);
            mTryAgainView.setText(msg);
        }

        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
        }
        if (mContentView != null && mContentView.getVisibility() == View.VISIBLE) {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * showContent, showLoading and showError each leave one of the three views visible and hide
     * the others with INVISIBLE, so the layout keeps its size.
     */
    private void showContent() {
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.INVISIBLE);
        }
        if (mContentView != null && mContentView.getVisibility() != View.VISIBLE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if (mTryAgainView != null && mTryAgainView.getVisibility() == View.VISIBLE) {
            mTryAgainView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLoading() {
        if (mProgress != null && mProgress.getVisibility() != View.VISIBLE) {
            mProgress.setVisibility(View.VISIBLE);
        }
        if (mContentView != null && mContentView.getVisibility() == View.VISIBLE) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        if (mTryAgainView != null && mTryAgainView.getVisibility() == View.VISIBLE) {
            mTryAgainView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the location's photos from offset 0. It is reached from
     * loadLocationPhotosWithDetails once the venue is stored, and from its own retry.
     */
    protected void loadLocationPhotos() {
        showLoading();
        LantevoApiProvider.getApi(this).getLocationPhotos(locationId, itemCount, 0, new Callback<List<Photo>>() {
            @Override
            public void success(List<Photo> photos, Response response) {
                showPhotos(photos);
                showContent();
            }

            @Override
            public void failure(RetrofitError error) {
                showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLocationPhotos();
                    }
                });
            }
        });
    }

    protected void showPhotos(List<Photo> photos) {
        // Called before the null check so that the progress bar is hidden even when the gallery
        // closes.
        showContent();
        if (photos == null) {
            // nothing to show, close the gallery
            finish();
            return;
        }

        if (mViewPager != null) {
            // Example: an intent with no count requests 9999 items; if 12 come back, itemCount
            // becomes 12, is saved, and a recreated activity requests 12.
            itemCount = photos.size();

            ParallaxPageTransformer transition = new ParallaxPageTransformer(R.id.photo);
            transition.setBorder(1);
            transition.setSpeed(0.1f);
            // false keeps the normal drawing order of pages; the transformer is given the id of
            // the photo view inside each page.
            mViewPager.setPageTransformer(false, transition);
            mViewPager.setAdapter(new PhotoAndVideoPagerAdapter(getSupportFragmentManager(), photos, location));
            // Set after the adapter so that the pages exist. ViewPager clamps an out-of-range
            // index, so 15 with 12 pages opens the last page.
            mViewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * Same steps as showPhotos, but with the list adapter for videos; the transformer still
     * targets the photo id.
     */
    protected void showVideos(List<LocationVideo> videos) {
        showContent();
        if (videos == null) {
            // nothing to show, close the gallery
            finish();
            return;
        }

        if (mViewPager != null) {
            itemCount = videos.size();

            ParallaxPageTransformer transition = new ParallaxPageTransformer(R.id.photo);
            transition.setBorder(1);
            transition.setSpeed(0.1f);
            mViewPager.setPageTransformer(false, transition);

            mViewPager.setAdapter(new PhotoAndVideoListPagerAdapter(getSupportFragmentManager(), videos, location));
            mViewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * Fetches the venue first so the adapter receives a location and the title shows its name,
     * then chains to loadLocationPhotos; a retry restarts from the venue.
     */
    protected void loadLocationPhotosWithDetails() {
        showLoading();
        if (locationId != null) {
            LantevoApiProvider.getApi(this).getLocationDetails(locationId, "", "helpful", new Callback<Venue>() {
                @Override
                public void success(Venue venue, Response response) {
                    if (venue != null) {
                        location = venue;
                        setTitle(venue.getName());
                        loadLocationPhotos();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError(ResponseHelper.getErrorMessage(error, getApplicationContext()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLocationPhotosWithDetails();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call and shows it only while the activity is
     * resumed; hideProgress dismisses the dialog built last, if it is showing.
     */
    public void showProgress(String msg) {
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        if (resumed) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        hideAlertDialog(progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        hideAlertDialog(progressDialog);
        ViewUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    /**
     * ProgressDialog is an AlertDialog subclass, so this also serves progressDialog; a null or
     * hidden dialog is left alone.
     */
    protected void hideAlertDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pager's current page is stored rather than selectedIndex, so recreation reopens the
        // page last viewed; without a pager no index is written, and restore then reads 0.
        outState.putInt("de.lantevo.ui.activities.EXTRA_ITEM_COUNT", itemCount);
        outState.putString("de.lantevo.ui.activities.EXTRA_LOCATION_ID", locationId);
        if (mViewPager != null) {
            outState.putInt("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", mViewPager.getCurrentItem());
        }
        outState.putString("de.lantevo.ui.activities.EXTRA_USER_ID", userId);
        outState.putParcelableArrayList("de.lantevo.ui.activities.EXTRA_AVATAR_OR_LIKED_PHOTO", photos);
        super.onSaveInstanceState(outState);
    }
}
