/*
 * Lets a user set gender and locality, optionally with a profile photo, then sends them to the
 * server and returns to the caller. onCreate reads account name, password and the existing-user
 * flag from saved state or from the launching intent, then arranges the views for either mode.
 * Saving runs submitForm, validateInputs and sendProfileUpdate. handleProfileResponse then either
 * finishes or, when a camera or gallery photo is waiting in imageUri, passes it through
 * uploadPhoto to uploadImageFile. Leaving through back, home or a completed save goes through
 * finishWithResult, which reports RESULT_OK.
 */
package de.lantevo.ui.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.R;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.ThumbnailResponse;
import de.lantevo.adapters.TypedSuggestionAdapter;
import de.lantevo.ui.views.floatingaction.ReviewActionPresenter;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.EditTextUtils;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.Permissions;
import de.lantevo.util.PicassoProvider;
import de.lantevo.services.UploadService;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class EditUserDetailsActivity extends BaseUploadActivity {

    /**
     * Selects the layout setup and decides whether the API calls rely on the session or send
     * account name and password.
     */
    private boolean existingUser;
    /**
     * Shown as the user name, and together with password identifies the user in the new-user API
     * calls.
     */
    private String accountName;
    private String password;
    private String gender;
    private String locality;

    @BindView(R.id.user_image)
    ImageView mUserImage;

    @BindView(R.id.edit_image_view)
    ImageView mEditImageView;

    @BindView(R.id.user_name)
    TextView mTextUserName;

    @BindView(R.id.radioSex)
    RadioGroup mRadioSex;

    @BindView(R.id.uploadPhotoLayout)
    LinearLayout mUploadPhotoLayout;

    @BindView(R.id.uploadPhotoImageView)
    ImageView mUploadPhotoImageView;

    @BindView(R.id.uploadPhotoTextView)
    TextView mUploadPhotoTextView;

    @BindView(R.id.locality)
    AutoCompleteTextView mEtLocality;

    @BindView(R.id.btn_save)
    Button mBtnSave;

    @BindView(R.id.til_locality)
    TextInputLayout mTilLocality;

    /**
     * Photo waiting to be uploaded after a successful profile update; null means finish without
     * uploading.
     */
    private Uri imageUri = null;

    @Override
    void setupViews() {
        setContentView(R.layout.activity_new_user);
        ButterKnife.bind(this);
    }

    @Override
    protected boolean shouldSignIn() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // An empty grantResults array is treated like a denial, so nothing is opened.
            case 114:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            case 115:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only credentials, the mode flag and a pending photo URI are saved; the URI is stored as
        // a string and left out when there is none.
        outState.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        outState.putString("USER_PASS", password);
        outState.putBoolean("EXTRA_IS_EXSISTING_USER", existingUser);
        if(imageUri != null) {
            outState.putString("KEY_IMAGE_FILE_URI", imageUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            accountName = savedInstanceState.getString(AccountManager.KEY_ACCOUNT_NAME);
            password = savedInstanceState.getString("USER_PASS");
            String uri = savedInstanceState.getString("KEY_IMAGE_FILE_URI");
            // A missing or empty string restores as no pending photo.
            imageUri = (uri == null || "".equals(uri)) ? null : Uri.parse(uri);
            existingUser = savedInstanceState.getBoolean("EXTRA_IS_EXSISTING_USER");
            gender = savedInstanceState.getString("EXTRA_USER_GENDER");
            locality = savedInstanceState.getString("EXTRA_USER_LOCALITY");
        } else {
            accountName = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            password = getIntent().getStringExtra("USER_PASS");
            // The launching intent must carry extras, since the result of getExtras() is used
            // without a null check.
            existingUser = getIntent().getExtras().getBoolean("EXTRA_IS_EXSISTING_USER");
            gender = getIntent().getExtras().getString("EXTRA_USER_GENDER");
            locality = getIntent().getExtras().getString("EXTRA_USER_LOCALITY");
        }

        TypedSuggestionAdapter suggestionAdapter = new TypedSuggestionAdapter(
                this, TypedSuggestionAdapter.KIND_WHERE, 0.0, 0.0);
        mEtLocality.setAdapter(suggestionAdapter);
        mEtLocality.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtLocality.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so this reads (event present and Enter) or action
                // DONE. Returning false leaves the default editor handling in place.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                }
                return false;
            }
        });
        mEditImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoOptions();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        // Existing users change the photo through the edit icon; new users through the
        // upload-photo layout, which gets its own click listener.
        if (existingUser) {
            setupExistingUserView();
        } else {
            setupNewUserView();
        }

        setupToolbar(existingUser);
        loadUserInfo();
    }

    private void setupExistingUserView() {
        setTitle(R.string.title_fragment_my_profile);
        mUploadPhotoLayout.setVisibility(View.GONE);
        mEditImageView.setVisibility(View.VISIBLE);
        mBtnSave.setText(R.string.mi_action_send);

        if (locality != null) {
            mEtLocality.setText(locality);
        }

        // A gender other than "female" or "male" leaves both radio buttons unchecked.
        if (gender != null) {
            if (gender.equals("female")) {
                mRadioSex.check(R.id.radioFemale);
            } else if(gender.equals("male")) {
                mRadioSex.check(R.id.radioMale);
            }
        }
    }

    private void setupNewUserView() {
        mUploadPhotoLayout.setVisibility(View.VISIBLE);
        mEditImageView.setVisibility(View.GONE);
        mBtnSave.setText(R.string.wording_save);
        mUploadPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions();
            }
        });
    }


    private void loadUserInfo() {
        mTextUserName.setText(accountName);
        String avatar = AppPreferences.getUserAvatar(this);
        // With no stored avatar the layout's own image stays; with one, Picasso shows the gray
        // placeholder until it loads.
        if (avatar != null && !"".equals(avatar)) {
            PicassoProvider.getInstance(getApplicationContext())
                    .load(avatar)
                    .placeholder(R.drawable.ic_user_placeholder_gray)
                    .into(mUserImage);
        }
    }

    /**
     * submits user details
     */
    private void submitForm() {
        // Clears an earlier locality error so only the current validation result is shown.
        mTilLocality.setError(null);

        if (!validateInputs()) {
            return;
        }

        // Shadows the field: the gender sent comes from the radio group and stays null when
        // neither button is checked.
        String gender = null;
        switch (mRadioSex.getCheckedRadioButtonId()) {
            case R.id.radioFemale:
                gender = "female";
                break;
            case R.id.radioMale:
                gender = "male";
                break;
            default:
                break;
        }

        sendProfileUpdate(gender, mEtLocality.getText().toString());
    }

    private boolean validateInputs() {
        boolean valid = true;

        // Locality is the only required input; gender may be left unset.
        if (EditTextUtils.isEmpty(mEtLocality)) {
            mTilLocality.setError(getString(R.string.error_text_locality_cannot_be_empty));
            valid = false;
        }

        if (!valid) {
            // Dismisses any progress dialog still showing, since no request follows a failed
            // validation.
            hideProgressDialog();
        }

        return valid;
    }

    private void sendProfileUpdate(final String gender, final String locality) {
        // The dialog stays up until handleProfileResponse, showError or finishWithResult hides it,
        // which includes the time a following photo upload takes.
        showProgressDialog(getString(R.string.progress_text_profile_updating));

        if (existingUser) {
            // Existing users are identified by their session, so only gender and locality are
            // sent.
            LantevoApiProvider.getApi(this).updateUserProfile(gender, locality, new Callback<CheckinResponse>() {
                @Override
                public void success(CheckinResponse checkinResponse, Response response) {
                    if (checkinResponse.getResponseCode().equals(CheckinResponse.CheckinStatus.OK.toString())) {
                        // The extras go onto the launching intent itself because finishWithResult
                        // copies that intent's extras into the final result. This is how gender
                        // and locality reach the caller.
                        Intent intent = getIntent();
                        intent.putExtra("gender", gender);
                        intent.putExtra("locality", locality);
                        setResult(Activity.RESULT_OK, intent);
                        handleProfileResponse(checkinResponse);
                    } else if (ResponseHelper.isSessionErrorCode(checkinResponse)) {
                        LoginHelper.authenticate(EditUserDetailsActivity.this, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(String user, String account, String authtoken) {
                                sendProfileUpdate(gender, locality);
                            }

                            @Override
                            public void onUserNotValidated() {
                            }
                        });
                    } else {
                        handleProfileResponse(checkinResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError(error);
                }
            });
        } else {
            String user = accountName;
            String pw = password;
            // With a stored social login the request carries no password.
            if (LoginHelper.hasStoredSocialLogin(this)) {
                pw = null;
            }
            LantevoApiProvider.getApi(this).updateUserProfile(user, pw, gender, locality,
                    new Callback<CheckinResponse>() {
                        @Override
                        public void success(CheckinResponse checkinResponse, Response response) {
                            handleProfileResponse(checkinResponse);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showError(error);
                        }
                    });
        }
    }

    private void handleProfileResponse(CheckinResponse checkinResponse) {
        // On success with a pending photo the progress dialog stays up and the upload's callback
        // does the finishing.
        if (checkinResponse.getResponseCode().equals(CheckinResponse.CheckinStatus.OK.toString())) {
            if (imageUri == null) {
                finishWithResult();
            } else {
                uploadPhoto();
            }
        } else {
            // Only LOCALITY_NOT_FOUND gets a field error; any other failure code just hides the
            // dialog and leaves the form open for another try.
            if (CheckinResponse.CheckinStatus.LOCALITY_NOT_FOUND.toString().equals(checkinResponse.getResponseCode())) {
                if (mTilLocality != null) {
                    mTilLocality.setError(getString(R.string.error_text_locality_is_incorrect));
                }
            }
            hideProgressDialog();
        }
    }

    private void uploadPhoto() {
        // uploadService comes from the base class; if it or imageUri is null, this returns without
        // uploading or finishing.
        if (imageUri != null && uploadService != null) {
            uploadService.prepareImageFile(this, imageUri, 0, new UploadService.ResultCallback2() {
                @Override
                public void onFileReady(File file) {
                    uploadImageFile(file);
                }

                // When the service hands back a URI instead of a file, nothing is uploaded; the
                // progress dialog is replaced by showWifiDialog.
                @Override
                public void onUriReady(Uri uri) {
                    EditUserDetailsActivity.this.hideProgressDialog();
                    EditUserDetailsActivity.this.showWifiDialog();
                }

                @Override
                public void onError(String e) {
                    EditUserDetailsActivity.this.hideProgressDialog();
                    if (getApplicationContext() != null) {
                        Toast.makeText(getApplicationContext(),
                                e, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    protected void finishWithResult() {
        hideProgressDialog();

        // A fresh intent carrying all launching extras plus localityName=true. For an existing
        // user these include the gender and locality added after a successful update.
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        // Writes into the bundle returned by getExtras(), which must not be null here.
        bundle.putBoolean("localityName", true);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWithResult finishes with RESULT_OK, so backing out reports
        // the same result as saving.
        finishWithResult();
    }

    @Override
    public void onPhotoReady(Uri uri, String caption, int orientation) {
        // After the base class handles the photo, the upload starts at once for the current
        // imageUri.
        super.onPhotoReady(uri, caption, orientation);
        uploadPhoto();
    }

    @Override
    public void setPendingPhoto(final Uri uri, String cityName, int orientation) {
        super.setPendingPhoto(uri, cityName, orientation);

        imageUri = uri;

        // Decoding waits for the first pre-draw so the ImageView is measured and
        // getWidth/getHeight give the target size instead of 0.
        mUserImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the decode run once instead of on every frame.
                mUserImage.getViewTreeObserver().removeOnPreDrawListener(this);

                Bitmap scaled = decodeBitmap(uri,
                        mUserImage.getWidth(),
                        mUserImage.getHeight());

                mUserImage.setImageBitmap(scaled);

                // Returning true lets this frame go on to draw.
                return true;
            }
        });

        // Once a photo is chosen, the upload prompt is hidden.
        mUploadPhotoLayout.setVisibility(View.GONE);
    }

    protected void openGallery() {
        ImageUtils.openGallery(this, 10);
    }

    protected void openCamera() {
        // The URI is kept before the camera opens because the result for request code 11 uses this
        // stored value, not data from the returned intent.
        imageUri = ImageUtils.captureImage(this, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Any code other than RESULT_CANCELED counts as a result, including custom result codes.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 10) {
                // A gallery result without a data URI leaves the previous photo in place.
                if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                    imageUri = imageReturnedIntent.getData();
                    setPendingPhoto(imageUri, null, 0);
                }
            } else if (requestCode == 11) {
                setPendingPhoto(imageUri, null, 0);
            }
        }
    }

    public void uploadImageFile(File file) {

        TypedFile typedImageFile = new TypedFile("image/*", file);

        if (existingUser) {
            LantevoApiProvider.getApi(getApplicationContext()).uploadUserImage(typedImageFile,
                    new Callback<ThumbnailResponse>() {
                        @Override
                        public void success(ThumbnailResponse thumbnailResponse, Response response) {
                            String url = thumbnailResponse.getThumbnail();
                            // A null or empty thumbnail keeps the old avatar, and the screen still
                            // finishes.
                            if (url != null && !url.isEmpty()) {
                                AppPreferences.setUserAvatar(url, EditUserDetailsActivity.this);
                            }
                            finishWithResult();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showError(error);
                        }
                    });
        } else {
            // This branch sends account name and password as text parts alongside the file instead
            // of relying on a session.
            LantevoApiProvider.getApi(getApplicationContext()).uploadUserImage(
                    new TypedString(accountName),
                    new TypedString(password),
                    typedImageFile,
                    new Callback<ThumbnailResponse>() {
                        @Override
                        public void success(ThumbnailResponse thumbnailResponse, Response response) {
                            String url = thumbnailResponse.getThumbnail();
                            if (url != null && !url.isEmpty()) {
                                AppPreferences.setUserAvatar(url, EditUserDetailsActivity.this);
                            }
                            finishWithResult();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showError(error);
                        }
                    });
        }
    }

    private void showError(RetrofitError error) {
        // Every failure callback ends here, so the progress dialog is dismissed before the toast.
        hideProgressDialog();
        Context context = getApplicationContext();
        if (context != null) {
            Toast.makeText(context,
                    ResponseHelper.getErrorMessage(error, context),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showPhotoOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder
                .setTitle(getString(R.string.title_dialog_photo_upload))
                .setItems(R.array.photo_action_choose_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in photo_action_choose_array: 0 goes to the
                        // camera, 1 to the gallery. Without permission, ReviewActionPresenter
                        // requests it instead of anything opening.
                        switch (which) {
                            case 0:
                                if (Permissions.hasStoragePermission(EditUserDetailsActivity.this)) {
                                    openCamera();
                                } else {
                                    ReviewActionPresenter.requestStoragePermissionForCamera(
                                            EditUserDetailsActivity.this);
                                }
                                break;
                            case 1:
                                if (Permissions.canWriteExternalStorage(EditUserDetailsActivity.this)) {
                                    openGallery();
                                } else {
                                    ReviewActionPresenter.requestStoragePermissionForGallery(
                                            EditUserDetailsActivity.this);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow leaves through finishWithResult, the same as back.
            case android.R.id.home:
                finishWithResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
