/*
 * Provides the shared upload plumbing for photo-taking and photo-choosing activities. It binds to
 * UploadService between onStart and onStop, and listens for local upload-failure and Wi-Fi-only
 * broadcasts between onCreate and onDestroy. Activity results land in onActivityResult, which
 * stores a single photo's URI, caption and rotation via setPendingPhoto or passes a
 * multi-selection list to onUrisSelected. When the user comes back from the settings screen opened
 * by the Wi-Fi dialog, the stored pending photo is handed to onPhotoReady if uploading is now
 * allowed. resultIntent, photoUri and photoCaption are carried across recreation through
 * onSaveInstanceState and onCreate; photoRotation is not.
 */
package de.lantevo.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.util.Logger;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.services.UploadService;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base Activity for all Activities that work with image uploads.
 * (take photo, choose photo)
 */
public abstract class BaseUploadActivity extends SmartLockActivity {

    /**
     * Null until onServiceConnected runs, which Android calls after bindService in onStart has
     * returned, so subclasses must check it before use.
     */
    protected UploadService uploadService;
    /**
     * The PACKAGENAME placeholder is replaced with the real package name in onCreate, so any read
     * before that sees the raw template.
     */
    protected String screenUrlBase = "android-app://PACKAGENAME/example-android";
    private FirebaseAnalytics analytics;
    /**
     * Holds the last non-cancelled result intent from onActivityResult, except results handled as
     * the settings return, and is saved and restored across recreation.
     */
    private Intent resultIntent;
    private Uri photoUri;
    /**
     * Defaults to 0, is changed only by setPendingPhoto, and is what decodeBitmap rotates by.
     */
    private int photoRotation;
    private String photoCaption;
    /**
     * Set after super.onDestroy and reported by isActivityDestroyed; a subclass may override that
     * method with its own flag.
     */
    private boolean finished;
    /**
     * Built on the first showWifiDialog call made while resumed, reused by later calls, and
     * dismissed in onDestroy.
     */
    private AlertDialog wifiDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, UploadService.class);
        // Paired with the unbind in onStop; BIND_AUTO_CREATE starts the service if it is not
        // already running.
        bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // unbinding
        unbindService(uploadConnection);
    }

    protected void logAndFinish(final String message) {
        Logger.error(message);
        finish();
    }

    protected Intent getResultIntent() {
        return resultIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenUrlBase = screenUrlBase.replace("PACKAGENAME", this.getPackageName());

        // Restores what onSaveInstanceState wrote; a missing or empty saved URI leaves photoUri
        // null.
        if (savedInstanceState != null) {
            resultIntent = savedInstanceState.getParcelable("EXTRA_ON_RESULT_INTENT");
            String photoString = savedInstanceState.getString("EXTRA_UPLOAD_PHOTO_URI");
            if (!"".equals(photoString) && photoString != null) {
                photoUri = Uri.parse(photoString);
            }
            photoCaption = savedInstanceState.getString("EXTRA_UPLOAD_PHOTO_CAPTION");
        }
        // Runs after state restore, so subclass view setup can already see the restored photo and
        // result intent.
        setupViews();
        // Both receivers use the process-local LocalBroadcastManager and are unregistered in
        // onDestroy, so broadcasts are only received between creation and destruction.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadFailureReceiver,
                new IntentFilter("de.lantevo.servicesACTION_UPLOADED_FAILURE"));

        LocalBroadcastManager.getInstance(this).registerReceiver(wifiAlertReceiver,
                new IntentFilter("de.lantevo.services.IF_ACTION_ON_NEED_SHOW_ALERT_UPLOAD_ONLY_WIFI"));

        // Called on every creation, including recreation after a configuration change.
        UploadService.startPendingUploads(this);
    }

    /**
     * Returns null without an application object. The cast assumes the application is a
     * LantevoApplication.
     */
    protected Tracker getTracker() {
        if (this.getApplication() != null) {
            Tracker mTracker = ((LantevoApplication) this.getApplication()).getTracker();
            return mTracker;
        } else {
            return null;
        }
    }

    /**
     * Created lazily on first use and cached for the activity's lifetime.
     */
    protected FirebaseAnalytics getFirebaseAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(BaseUploadActivity.this);
        }
        return analytics;
    }

    protected void lockCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (null != collapsingToolbarLayout) {
            // Returning true consumes every touch on the collapsing toolbar layout, so the user
            // cannot drag it; without that view the method does nothing.
            collapsingToolbarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setToolbarTransparent() {
        int sdk = android.os.Build.VERSION.SDK_INT;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            // Above JELLY_BEAN the newer setBackground is used; on JELLY_BEAN and older the
            // deprecated setBackgroundDrawable plus an explicit invalidate are used instead.
            if (sdk > Build.VERSION_CODES.JELLY_BEAN) {
                toolbar.setBackground(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
            } else {
                toolbar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                toolbar.invalidate();
            }
        }
    }

    /**
     * Track Screenview with specific name.
     *
     * @param pageName Name of page to track.
     */
    protected void trackScreen(final String pageName) {
        Tracker mTracker = getTracker();
        if (mTracker != null) {
            // The screen name is set on the tracker itself, so later hits from the same tracker
            // also carry it until it is changed.
            mTracker.setScreenName(pageName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Track Event with category and action
     */
    protected void trackEvent(final String category, final String action) {
        // Nothing is sent when no tracker is available.
        final Tracker mTracker = getTracker();
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("EXTRA_ON_RESULT_INTENT", resultIntent);
        outState.putString("EXTRA_UPLOAD_PHOTO_CAPTION", photoCaption);

        // The URI key is written only for a non-null photo; onCreate reads its absence as no
        // pending photo.
        if (photoUri != null) {
            outState.putString("EXTRA_UPLOAD_PHOTO_URI", photoUri.toString());
        }

    }

    @Override
    public void showProgressDialog(final String messageString) {
        super.showProgressDialog(messageString);
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the receivers are removed and dialogs are dismissed, so isActivityDestroyed
        // already returns true during this cleanup.
        finished = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadFailureReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiAlertReceiver);
        hideProgressDialog();
        // wifiDialog may be null here if the Wi-Fi dialog was never built.
        dismissDialog(wifiDialog);
        ViewUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    public boolean isActivityDestroyed() {
        return finished;
    }

    protected void setupToolbarWithBackButton() {
        configureToolbar(R.id.toolbar, true, true, R.drawable.ic_arrow_back_white_24dp);
    }

    protected Toolbar setupToolbar() {
        return configureToolbar(R.id.toolbar, true, true, null);
    }

    /**
     * Returns null and changes nothing when no view has toolbarId; a null navIconId keeps the
     * toolbar's current navigation icon.
     */
    private Toolbar configureToolbar(final int toolbarId, final boolean displayHomeAsUp, final boolean displayShowHome, final Integer navIconId) {

        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        if (null != toolbar) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUp);
                getSupportActionBar().setDisplayShowHomeEnabled(displayShowHome);
            }
            if (navIconId != null) {
                toolbar.setNavigationIcon(navIconId);
            }
        }
        return toolbar;
    }

    public String getActionTitle(final int uploadId) {
        // For example, 11 yields the take-photo title and 10 the reviewing title; any id not
        // listed here yields an empty string.
        switch (uploadId) {
            case 11:
                return getString(R.string.title_activity_action_take_photo);
            case 12:
                return getString(R.string.title_activity_action_choose_photo);
            case 13:
                return getString(R.string.title_activity_action_checkins);
            case 10:
                return getString(R.string.title_activity_action_reviewing);
        }

        return "";
    }

    /**
     * Init UI views
     */
    abstract void setupViews();

    private ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder binder) {
            // The cast works only when the binder is UploadService's LocalBinder, which holds for
            // a service bound in this process.
            UploadService.LocalBinder b = (UploadService.LocalBinder) binder;
            uploadService = b.getService();
        }

        @Override
        public void onServiceDisconnected(final ComponentName arg0) {
        }
    };

    protected void sendAppInvitation() {
        sendInvitation();
    }

    /**
     * Called in case of upload failure.
     */
    private BroadcastReceiver uploadFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // first we need to chheck Token validation
            LoginHelper.authenticate(BaseUploadActivity.this, new LoginHelper.LoginCallback() {
                @Override
                public void onLoggedIn(final String accessToken, final String userId, final String userName) {

                    UploadService.restartTask(BaseUploadActivity.this, intent);
                }

                @Override
                public void onUserNotValidated() {
                    // When the activity is not resumed, an unvalidated user gets no dialog and the
                    // failed upload is not restarted.
                    if (isResumed()) {
                        ActivationDialogs.showActivationDialog(BaseUploadActivity.this);
                    }
                }
            });
        }
    };

    /**
     * Fired to show dialog for permission of upload WIFI
     */
    private BroadcastReceiver wifiAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            showWifiDialog();
        }
    };

    protected void showWifiDialog() {
        // An existing dialog that is not showing is reopened even when paused; without a stored
        // dialog one is only built while resumed, so broadcasts arriving in the background show
        // nothing.
        if (wifiDialog != null && !wifiDialog.isShowing()) {
            wifiDialog.show();
        } else if (isResumed()) {
            // Build dialog On User Settings
            AlertDialog.Builder upload_only_wifiDailog = new AlertDialog.Builder(BaseUploadActivity.this, R.style.myDialog);

            upload_only_wifiDailog.setMessage(R.string.dialog_message_upload_only_wifi)
                    .setTitle(R.string.dialog_title_upload_only_wifi)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_positive_upload_only_wifi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent(BaseUploadActivity.this, SettingsActivity.class);
                            // Request code 13 is what onActivityResult treats as the return from
                            // settings, where the pending photo is retried.
                            startActivityForResult(intent, 13);
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }).setNegativeButton(R.string.allert_btn_negative_upload_only_wifi, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            });
            wifiDialog = upload_only_wifiDailog.create();
            wifiDialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // An EXTRA_REQUEST_CODE extra in the result overrides the real request code; for example,
        // requestCode 256 with an extra of 13 is handled as the settings return.
        int overrideCode = requestCode;
        if (intent != null) {
            overrideCode = intent.getIntExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", requestCode);
        }

        // The result code is ignored here, so even a cancelled settings screen leads to
        // onPhotoReady with the stored photo, provided uploading is now allowed.
        if (overrideCode == 13) {

            if (UploadService.isUploadAllowed(BaseUploadActivity.this)) {
                onPhotoReady(photoUri, photoCaption, photoRotation);
            }

            // do not calculate more actions
            return;
        } else {

            final boolean cancelled = resultCode == Activity.RESULT_CANCELED;

            // A cancelled result leaves resultIntent and the pending photo exactly as they were.
            if (cancelled) {
                return;
            }

            resultIntent = intent;

            String caption = null;
            int rotation = 0;
            if (intent != null) {
                caption = intent.getStringExtra("de.lantevo.ui.activities.EXTRA_PHOTO_CAPTION");
                rotation = intent.getIntExtra("de.lantevo.ui.activities.EXTRA_PHOTO_ROTATION", 0);
            }

            if (overrideCode == 256) {
                // With no data URI, the result is treated as a multi-selection and passed on as a
                // list, which may be empty; a single URI replaces the pending photo instead.
                if(intent == null || intent.getData() == null) {
                    // multi select got returned
                    onUrisSelected(getClipUris(intent));
                } else {
                    setPendingPhoto(intent.getData(), caption, rotation);
                }

            } else if (overrideCode == 255 && resultCode == RESULT_OK) {
                if (intent != null) {
                    String path = intent.getStringExtra("de.lantevo.util.EXTRA_TOKEN_PHOTO_PATH");
                    File photoFile = new File(path);

                    setPendingPhoto(Uri.fromFile(photoFile), caption, rotation);
                }
            }
        }
    }

    /**
     * Return all Uris selected from the Intent
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private ArrayList<Uri> getClipUris(final Intent intent) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Returns an empty list for a null intent, an API level below JELLY_BEAN_MR2, or no clip
        // items; otherwise one entry per clip item in clip order.
        if(intent != null
                        && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
                        && intent.getClipData() != null
                        && intent.getClipData().getItemCount() > 0) {
            ClipData clipData = intent.getClipData();
            for(int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }
        return uris;
    }

    /**
     * Set reference to current pending photo
     */
    public void setPendingPhoto(final Uri photoUri, final String caption, final int rotation) {
        // Replaces all three fields together; onPhotoReady after the settings return and
        // decodeBitmap both read these values.
        this.photoUri = photoUri;
        this.photoCaption = caption;
        this.photoRotation = rotation;
    }

    /**
     * Loads the bitmap for the given uri, applying the pending photo rotation.
     */
    public Bitmap decodeBitmap(Uri uri, int width, int height) {
        Bitmap bitmap = null;
        try {
            // The rotation comes from the current pending photo, not from the uri argument; an
            // IOException is logged and the method returns null.
            bitmap = ImageUtils.loadRotatedBitmap(uri, width, height, photoRotation, getApplicationContext());
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Called with the pending photo once uploading is allowed.
     */
    public void onPhotoReady(final Uri photoUri, final String caption, final int rotation) {
    }


    /**
     * Empty by default; subclasses override it to receive multi-selection results.
     */
    protected void onUrisSelected(ArrayList<Uri> uris) {};
}
