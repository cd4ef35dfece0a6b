/*
 * Runs the add-a-location flow: a choose screen leads either to a manual edit form or to a photo
 * taken with the camera or picked from the gallery. A ready photo is prepared by the upload
 * service, then posted with the last known coordinates. The returned draft id opens a review
 * screen, and submitting the review finishes the activity. The photo name, location name, last
 * location and captured image URI are shared across these steps and kept in the saved-state
 * bundle. When the server reports a session problem, the user is asked to sign in and the same
 * call is retried.
 */
package de.lantevo.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.ReportResponse;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.Permissions;
import de.lantevo.services.UploadService;
import de.lantevo.ui.fragments.AddNewLocationChooseFragment;
import de.lantevo.ui.fragments.EditLocationFragment;
import de.lantevo.ui.fragments.NewLocationPhotoFragment;
import de.lantevo.ui.fragments.NewLocationReviewFragment;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.ui.views.floatingaction.ReviewActionPresenter;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class NewLocationActivity extends EditLocationActivity implements AddNewLocationChooseFragment.AddNewLocationCallbacks, NewLocationPhotoFragment.NewLocationPhotoCallbacks, NewLocationReviewFragment.NewLocationReviewInteractionListener {

    /**
     * Read from the launching intent in onCreate and also reused as the saved-state key for
     * locationName.
     */
    public static final String EXTRA_NEW_LOCATION_NAME = "de.lantevo.ui.activities.EXTRA_NEW_LOCATION_NAME";

    private static final String EXTRA_CAPTURED_IMAGE_URI = "de.lantevo.ui.activities.EXTRA_CAPTURED_IMAGE_URI";

    private static final String EXTRA_NEW_LOCATION_BY_PHOTO_NAME = "EXTRA_NEW_LOCATION_BY_PHOTO_NAME";

    private static final String EXTRA_LAST_GEO_LOCATION = "de.lantevo.ui.activities.EXTRA_LAST_GEO_LOCATION";

    private static final String TAG_ADD_NEW_LOCATION_FRAGMENT = "de.lantevo.ui.activities.TAG_ADD_NEW_LOCATION_FRAGMENT";

    private static final String TAG_NEW_LOCATION_PHOTO_FRAGMENT = "de.lantevo.ui.activities.TAG_NEW_LOCATION_PHOTO_FRAGMENT";

    private static final String TAG_NEW_LOCATION_REVIEW_FRAGMENT = "de.lantevo.ui.activities.TAG_NEW_LOCATION_REVIEW_FRAGMENT";


    /**
     * Set in onLocationSubmit and sent as the name field by uploadPhotoFile.
     */
    private String photoName;
    private String locationName;
    /**
     * Seeded from the launch intent, then replaced by each onLocationUpdated call. While it is
     * null, every coordinate this class sends falls back to 0.
     */
    private Location lastLocation;

    /**
     * Set by openCamera before the camera starts, because the request-code-11 result reads the
     * photo from this field rather than from the result intent.
     */
    private Uri capturedImageUri;

    private String title;

    @Override
    void setupViews() {
        setContentView(R.layout.activity_new_location);
        // Binding runs after setContentView, so the views it looks up exist.
        ButterKnife.bind(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getString(R.string.title_add_new_location);

        // Only a fresh start shows the choose screen and reads the launch extras. On recreation,
        // every field comes back from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            showChooseFragment();

            if (getIntent() != null) {
                locationName = getIntent().getStringExtra(EXTRA_NEW_LOCATION_NAME);
                lastLocation = getIntent().getParcelableExtra(EXTRA_LAST_GEO_LOCATION);

            }
        } else {
            photoName = savedInstanceState.getString(EXTRA_NEW_LOCATION_BY_PHOTO_NAME);
            locationName  = savedInstanceState.getString(EXTRA_NEW_LOCATION_NAME);
            lastLocation = savedInstanceState.getParcelable(EXTRA_LAST_GEO_LOCATION);
            // The URI was stored as a string, so it is parsed back here. A missing key leaves the
            // field null.
            capturedImageUri = savedInstanceState.getString(EXTRA_CAPTURED_IMAGE_URI) != null ? Uri.parse(savedInstanceState.getString(EXTRA_CAPTURED_IMAGE_URI)) : null;
        }

        setupToolbarWithBackButton();

        setTitle(title);


    }


    @Override
    protected void onLocationUpdated(Location last) {
        this.lastLocation = last;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_NEW_LOCATION_BY_PHOTO_NAME, photoName);
        outState.putString(EXTRA_NEW_LOCATION_NAME, locationName);
        outState.putParcelable(EXTRA_LAST_GEO_LOCATION, lastLocation);
        // The URI is written only when set, which matches the null check used on restore.
        if(capturedImageUri != null) {
            outState.putString(EXTRA_CAPTURED_IMAGE_URI, capturedImageUri.toString());
        }

    }

    private void showChooseFragment() {
        showFragment(new AddNewLocationChooseFragment(), TAG_ADD_NEW_LOCATION_FRAGMENT);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Once the review fragment is present, a draft already exists, so the Up button
                // closes the activity instead of going back to the choose screen.
                if(getSupportFragmentManager().findFragmentByTag(TAG_NEW_LOCATION_REVIEW_FRAGMENT) != null){
                    finish();
                } else {
                    onBackPressed();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddByManual() {
        // With no location yet, both coordinates are 0. Longitude comes first to match the
        // parameter order of showEditLocationFragment.
        showEditLocationFragment(lastLocation != null ? lastLocation.getLongitude() : 0,
                lastLocation != null ? lastLocation.getLatitude() : 0,
                locationName);

    }

    private void showEditLocationFragment(double longitude, double latitude, String newLocationName) {

        // Sends the literal "new" and a null second argument, the same pair that uploadPhotoFile
        // passes to addEditLocationByImage.
        showFragment(EditLocationFragment.newInstance(title, "new", null, longitude, latitude, newLocationName), "TAG_EDIT_LOCATION_FRAGMENT");
    }


    @Override
    public void onBackPressed() {

        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(TAG_ADD_NEW_LOCATION_FRAGMENT);
        // Back leaves the activity only from the visible choose screen. From any other step, it
        // returns to the choose screen.
        if(findFragmentByTag != null && findFragmentByTag.isVisible()) {
            finish();
        } else {
            // Reuses the choose fragment still held by the fragment manager when there is one, and
            // creates a new one otherwise.
            showFragment(findFragmentByTag != null ? findFragmentByTag : new AddNewLocationChooseFragment(), TAG_ADD_NEW_LOCATION_FRAGMENT);
        }

    }

    @Override
    public void setPendingPhoto(Uri uri, String imagePath, int orientation) {
        // The base class handles the pending photo first, and then the photo step is shown for the
        // same URI.
        super.setPendingPhoto(uri, imagePath, orientation);
        showPhotoFragment(uri);
    }

    private void showPhotoFragment(Uri uri) {
        showFragment(NewLocationPhotoFragment.newInstance(uri), TAG_NEW_LOCATION_PHOTO_FRAGMENT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for both request codes, so capturedImageUri keeps whatever
        // openCamera stored.
        if (resultCode != RESULT_CANCELED) {
            // Code 10 is the one openGallery uses. The picked URI comes from the result intent,
            // and a missing intent or URI leaves everything unchanged.
            if (requestCode == 10) {

                if (data == null || data.getData() == null) {
                    return;
                }

                capturedImageUri = data.getData();

                setPendingPhoto(capturedImageUri, null, 0);
            }
            // If open camera
            else if (requestCode == 11) {
                // Code 11 is the one openCamera uses. The result carries no URI here, so the one
                // stored at launch is used.
                setPendingPhoto(capturedImageUri, null, 0);
                return;
            }
        }

    }

    /**
     * Left empty, so a URI list delivered through this hook has no effect in this activity.
     */
    @Override
    protected void onUrisSelected(ArrayList<Uri> uriList) {

    }


    private void showPhotoActionDialog() {


        // Item 0 of the dialog goes to the camera and item 1 to the gallery.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.myDialog);
        dialog.setTitle(getString(R.string.title_dialog_photo_upload))
                .setItems(R.array.photo_action_choose_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The camera path needs storage permission first and then a
                                // signed-in user. Without permission, the request is made and
                                // openCamera runs later from onRequestPermissionsResult.
                                if (!Permissions.hasStoragePermission(NewLocationActivity.this)) {
                                    ReviewActionPresenter.requestStoragePermissionForCamera(NewLocationActivity.this);
                                } else {
                                    if (!LoginHelper.isLoggedIn(NewLocationActivity.this)) {
                                        // The camera opens only after sign-in succeeds. A user who
                                        // is not validated gets the activation dialog instead.
                                        LoginHelper.authenticate(NewLocationActivity.this, new LoginHelper.LoginCallback() {
                                            @Override
                                            public void onLoggedIn(String s, String s1, String s2) {
                                                openCamera();
                                            }

                                            @Override
                                            public void onUserNotValidated() {
                                                ActivationDialogs.showActivationDialog(NewLocationActivity.this);
                                            }
                                        });
                                    } else {
                                        openCamera();
                                    }
                                }

                                break;
                            case 1:
                                // The gallery path checks a different permission helper and does
                                // not require sign-in.
                                if (Permissions.canWriteExternalStorage(NewLocationActivity.this)) {
                                    openGallery();
                                } else {
                                    ReviewActionPresenter.requestStoragePermissionForGallery(NewLocationActivity.this);
                                }
                        }
                    }
                });
        AlertDialog create = dialog.create();
        create.show();
    }


    protected void openGallery() {
        // Request code 10 is matched in onActivityResult.
        ImageUtils.openGallery(this, 10);
    }

    protected void openCamera() {
        // Stores the target URI returned for request code 11 so the result handler can find the
        // photo.
        capturedImageUri = ImageUtils.captureImage(this, 11);
    }

    @Override
    public void onReviewSubmit(final String draftId, final int rating, final String text, final boolean recommended) {

        // The progress dialog is hidden in both callbacks before any toast or retry.
        showProgressDialog(getString(R.string.progress_text_location_ipdating));

        LantevoApiProvider.getApi(this).reviewNewLocation(draftId, rating, text, recommended, new Callback<CheckinResponse>() {
            @Override
            public void success(CheckinResponse checkinResponse, Response response) {
                hideProgressDialog();
                Toast.makeText(NewLocationActivity.this, getString(R.string.text_review_is_sent), Toast.LENGTH_LONG).show();
                // A successful review ends the whole flow.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                // On a session error, the user signs in and onReviewSubmit runs again with the
                // same draft id, rating, text and flag. Each further session failure repeats this
                // cycle.
                if (ResponseHelper.isSessionException(error)) {
                    LoginHelper.authenticate(NewLocationActivity.this, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String s, String s1, String s2) {
                            onReviewSubmit(draftId, rating, text, recommended);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(NewLocationActivity.this);
                        }
                    });
                } else {
                    Toast.makeText(NewLocationActivity.this, getString(R.string.text_review_is_not_sent), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onLocationReported(String result) {
        // A null or empty id cannot open the review step, so only a generic error is shown.
        if (result == null || "".equals(result)) {
            Toast.makeText(this, getString(R.string.text_something_went_wrong), Toast.LENGTH_LONG).show();
        } else {
            //已经传回了一个draft
            showReviewFragment(result);
        }
    }

    private void showReviewFragment(String draftId) {
        // The draft id returned by the upload is what reviewNewLocation later receives as draftId.
        showFragment(NewLocationReviewFragment.newInstance(draftId, null), TAG_NEW_LOCATION_REVIEW_FRAGMENT);

    }

    /**
     * Nothing to do when location is switched on; the next update reaches onLocationUpdated.
     */
    @Override
    protected void onLocationEnabled() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked. Empty arrays are treated as not granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 114: {
                // The result arrays are empty if the request was interrupted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 114 continues to the camera and code 115 to the gallery.
                    openCamera();
                }
                break;
            }
            case 115: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
            }
        }
    }

    @Override
    public void onCloseLocation() {
        //do nothing
    }

    @Override
    protected boolean shouldSignIn() {
        // Answers false to the base-class hook. Sign-in is instead requested on demand by the
        // camera path and by session failures.
        return false;
    }

    @Override
    public void onAddByPhoto() {
        showPhotoActionDialog();
    }

    @Override
    public void onPhotoReady(Uri capturedImageUri, String photoName, int rotation) {
        super.onPhotoReady(capturedImageUri, photoName, rotation);
        // Submits using the name held in the photoName field together with the URI just received.
        onLocationSubmit(this.photoName, capturedImageUri);
    }

    @Override
    public void onLocationSubmit(String photoName, Uri photoUri) {
        this.photoName = photoName;

        // If uploadService is null, nothing happens and no error is shown. Otherwise, a prepared
        // file goes to uploadPhotoFile, a prepared URI shows the wifi dialog, and an error is
        // shown as a toast.
        if (uploadService != null) {
            uploadService.prepareImageFile(this, photoUri, 0, new UploadService.ResultCallback2() {

                @Override
                public void onFileReady(File file) {
                    uploadPhotoFile(file);
                }

                @Override
                public void onUriReady(Uri newImageUri) {
                    showWifiDialog();
                }

                @Override
                public void onError(String errorMessage) {
                    // The toast is skipped unless the activity is resumed.
                    if (isResumed() && getApplicationContext() != null) {
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    public void uploadPhotoFile(final File file) {
        // The photo is posted as a multipart file with the generic image MIME type.
        TypedFile image = new TypedFile("image/*", file);
        // The ternary promotes 0 to double, so a missing location sends "0.0". A longitude of 13.4
        // sends "13.4".
        final String longitude = String.valueOf(lastLocation != null ? lastLocation.getLongitude() : 0);
        final String latitude = String.valueOf(lastLocation != null ? lastLocation.getLatitude() : 0);


        showProgressDialog(getString(R.string.progress_text_location_adding));
        LantevoApiProvider.getApi(this).addEditLocationByImage("new", null, photoName, image, longitude , latitude, new Callback<ReportResponse>() {

            @Override
            public void success(ReportResponse reportResponse, Response response) {
                hideProgressDialog();
                // A successful upload goes through onLocationReported with the reported id. A non-empty id
                // opens the review step, and a null or empty id shows the generic error toast.
                onLocationReported(reportResponse.getReportedId());
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                // On a session error, the user signs in and the same file is uploaded again.
                if (ResponseHelper.isSessionException(error)) {
                    LoginHelper.authenticate(NewLocationActivity.this, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String s, String s1, String s2) {
                            uploadPhotoFile(file);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(NewLocationActivity.this);
                        }
                    });
                } else {
                    // Any other error is shown with the message that ResponseHelper extracts from
                    // it.
                    Toast.makeText(NewLocationActivity.this, ResponseHelper.getErrorMessage(error, NewLocationActivity.this), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
