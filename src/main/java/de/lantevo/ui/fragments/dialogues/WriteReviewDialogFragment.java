/*
 * Shows a dialog where the user rates a location, writes review text, marks it as a favourite and
 * chooses between a published review and a draft, then sends it to the server. Arguments built by
 * newInstance are read into fields in onCreate, and onCreateDialog uses those fields to fill the
 * bound views; onStart then takes over the send button. Sending goes through submitReview, which
 * updates the existing review when reviewId is set and posts a new one otherwise. On failure it
 * either logs in again and retries, stores the review locally, or tells the listener. Closing
 * through the close button or the back key instead hands a new, rated, non-empty review to
 * UploadService in the background.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.AchievementResponse;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.R;
import de.lantevo.database.ContentRepository;
import de.lantevo.services.UploadService;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WriteReviewDialogFragment extends BaseDialogFragmentWithLocationHeader {

    public static String TAG = WriteReviewDialogFragment.class.getSimpleName();
    /**
     * Argument keys: each is written in newInstance and read back in onCreate, so renaming one
     * means changing both places. The location id and the rating use the plain keys "locationId"
     * and "ratingValue" instead.
     */
    private static final String EXTRA_LOCATION_LOGGED_USER_REVIEW_HAS_DRAFT = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_LOGGED_USER_REVIEW_HAS_DRAFT";
    private static final String EXTRA_LOCATION_LOGGED_USER_REVIEW_TEXT = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_LOGGED_USER_REVIEW_TEXT";
    private static final String EXTRA_LOCATION_LOGGED_USER_REVIEW_ID = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_LOGGED_USER_REVIEW_ID";
    private static final String EXTRA_LOCATION_IS_FAVORITE = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_IS_FAVORITE";
    private static final String EXTRA_LOCATION_NAME = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_NAME";
    private static final String EXTRA_LOCATION_CATEGORY = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_CATEGORY";
    private static final String EXTRA_LOCATION_PHOTO_URL = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_PHOTO_URL";
    /**
     * ButterKnife fills these views in onCreateDialog and the generated unbinder clears them, so
     * outside that window they can be null; several asynchronous callbacks check for that before
     * touching them.
     */
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.tilEditText)
    TextInputLayout mTilEditText;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.isDraftSwitch)
    Switch mIsDraftSwitch;
    @BindView(R.id.favouriteCheckBox)
    CheckBox mIsFavouriteCheckBox;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    private String locationId;
    private String locationName;
    private String locationCategory;
    private String photoUrl;
    /**
     * Optional: every place that calls it checks it for null first, so the dialog also works
     * without a listener.
     */
    private ReviewDialogListener listener;
    /**
     * Holds only the initial star count from the arguments; when sending, the current value is
     * read from mRatingBar, not from this field.
     */
    private int rating;
    private boolean hasDraft;
    private boolean isFavorite;
    private String reviewText;
    private String reviewId;
    /**
     * Taken from the dialog in onStart and null until then, which is why showLoading and
     * hideLoading check it.
     */
    private Button positiveButton;


    public String getLocationId() {
        return locationId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getLocationName() {
        return locationName;
    }


    public boolean isFavorite() {
        return isFavorite;
    }

    public int getRating() {
        return rating;
    }

    public void setListener(ReviewDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Packs every input into the argument bundle so that it survives the system recreating the
     * fragment. onCreate reads the values back and falls back to 0, null, the empty string or
     * false when a key is missing.
     */
    public static WriteReviewDialogFragment newInstance(String locationId, int rating,
                                                        String locationName,
                                                        String locationCategory,
                                                        String photoUrl,
                                                        String reviewId, String reviewText,
                                                        boolean hasDraft, boolean isFavorite) {

        WriteReviewDialogFragment fragment = new WriteReviewDialogFragment();
        Bundle args = new Bundle();
        args.putString("locationId", locationId);
        args.putString(EXTRA_LOCATION_NAME, locationName);
        args.putString(EXTRA_LOCATION_CATEGORY, locationCategory);
        args.putString(EXTRA_LOCATION_PHOTO_URL, photoUrl);
        args.putInt("ratingValue", rating);
        args.putString(EXTRA_LOCATION_LOGGED_USER_REVIEW_ID, reviewId);
        args.putString(EXTRA_LOCATION_LOGGED_USER_REVIEW_TEXT, reviewText);
        args.putBoolean(EXTRA_LOCATION_LOGGED_USER_REVIEW_HAS_DRAFT, hasDraft);
        args.putBoolean(EXTRA_LOCATION_IS_FAVORITE, isFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            locationId = getArguments().getString("locationId");
            locationName = getArguments().getString(EXTRA_LOCATION_NAME);
            locationCategory = getArguments().getString(EXTRA_LOCATION_CATEGORY);
            photoUrl = getArguments().getString(EXTRA_LOCATION_PHOTO_URL);
            rating = getArguments().getInt("ratingValue", 0);
            // A null reviewId means no review exists yet; it selects postNewReview over updateReview
            // and is required by canSubmit.
            reviewId = getArguments().getString(EXTRA_LOCATION_LOGGED_USER_REVIEW_ID, null);
            // Defaults to the empty string when the entry is missing or null, so the isEmpty check
            // in onCreateDialog gets a string.
            reviewText = getArguments().getString(EXTRA_LOCATION_LOGGED_USER_REVIEW_TEXT, "");
            hasDraft = getArguments().getBoolean(EXTRA_LOCATION_LOGGED_USER_REVIEW_HAS_DRAFT, false);
            isFavorite = getArguments().getBoolean(EXTRA_LOCATION_IS_FAVORITE, false);

        }
        trackScreen(getString(R.string.ga_site_write_review));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

        // Inflated without a parent because setView attaches it to the dialog below; ButterKnife
        // then fills the @BindView fields from this view.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_location_rating, null);
        ButterKnife.bind(this, dialogView);

        mProgressBar.setVisibility(View.INVISIBLE);
        mEditText.setText(reviewText);
        // Puts the cursor after any existing text so the user continues typing at the end.
        mEditText.setSelection(mEditText.getText().length());
        // For an existing review with text, the draft switch is shown and checked only when that
        // review is a draft, so a published review is sent with the switch off. With no review or
        // with empty text, the switch stays enabled with its layout visibility.
        if (reviewId != null && !reviewText.isEmpty()) {
            if (hasDraft) {
                mIsDraftSwitch.setEnabled(true);
                mIsDraftSwitch.setVisibility(View.VISIBLE);
            } else {
                mIsDraftSwitch.setEnabled(false);
                mIsDraftSwitch.setVisibility(View.GONE);
            }
            mIsDraftSwitch.setChecked(hasDraft);
        } else {
            mIsDraftSwitch.setEnabled(true);
        }

        mRatingBar.setRating(rating);
        mIsFavouriteCheckBox.setChecked(isFavorite);

        builder.setTitle(getActivity().getString(R.string.title_review_dialog_fragment));

        bindLocationHeader(dialogView, locationName, locationCategory, photoUrl);

        // The click handling is replaced in onStart
        builder.setPositiveButton(getActivity().getString(R.string.wording_send_rating_dialog_fragment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Closing does not simply throw away a new review. When canSubmit passes, a separate
        // AlertDialog built on the activity asks the dialog_title_save_as_draft question, and Yes
        // uploads the review in the background. Because that prompt is a separate dialog, this
        // fragment can be dismissed right after showing it.
        builder.setNegativeButton(getActivity().getString(R.string.wording_close_rating_dialog_fragment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {
                    listener.onDialogClosed(reviewId);
                }

                // Falls back to -1 when the views are already unbound; canSubmit rejects that
                // because it needs a rating above 0.
                final float ratingValue = mRatingBar != null ? mRatingBar.getRating() : -1;
                final String reviewStringValue = mEditText != null ? mEditText.getText().toString() : "";
                final boolean isFavoriteValue = mIsFavouriteCheckBox != null && mIsFavouriteCheckBox.isChecked();
                final Activity activity = getActivity();

                // An existing review (reviewId set), a zero rating or empty text closes the dialog
                // without any prompt.
                if (!canSubmit(ratingValue, reviewStringValue, activity)) {
                    dismissAllowingStateLoss();
                    return;
                }

                AlertDialog mAlertDialog = new AlertDialog.Builder(activity,
                        R.style.myDialog).create();

                mAlertDialog.setMessage(activity
                        .getString(R.string.dialog_title_save_as_draft));

                mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        activity.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {


                                dialog.dismiss();

                            }
                        });
                mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        activity.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {

                                // Uses the values captured when Close was pressed, because this
                                // fragment has already been dismissed by the time Yes is tapped.
                                startUpload(ratingValue, reviewStringValue, isFavoriteValue, activity);
                                dialog.dismiss();

                            }
                        });
                try {
                    mAlertDialog.show();
                } catch (Exception e) {
                }

                // cancel all
                dismissAllowingStateLoss();

            }


        });
        // Checking favourite forces five stars; unchecking it leaves the rating unchanged.
        mIsFavouriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRatingBar.setRating(5.0f);
                }
            }
        });


        builder.setView(dialogView);

        Dialog dialog = builder.create();


        // Back key: upload the entered review in the background
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Handles only the key-up event, so one press starts a single upload rather than
                // one on down and another on up.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {


                    if (listener != null) {
                        listener.onDialogClosed(reviewId);
                    }

                    float ratingValue = -1;
                    if (mRatingBar != null) {
                        ratingValue = mRatingBar.getRating();
                    }
                    String reviewStringValue = "";
                    if (mEditText != null) {
                        reviewStringValue = mEditText.getText().toString();
                    }

                    final Activity activity = getActivity();
                    boolean isFavoriteValue = false;
                    if (mIsFavouriteCheckBox != null) {
                        isFavoriteValue = mIsFavouriteCheckBox.isChecked();
                    }

                    if (canSubmit(ratingValue, reviewStringValue, activity)) {

                        startUpload(ratingValue, reviewStringValue, isFavoriteValue, activity);

                    }

                }
                // Returning false leaves the key to the dialog's default back handling, which
                // closes the dialog.
                return false;
            }
        });


        return dialog;
    }

    /**
     * Only brand-new reviews qualify: reviewId must be null, the rating above 0 and the text
     * non-empty. For example, a rating of 0.5 with the text "ok" passes here, even though
     * submitReview would reject it for being below 1.
     */
    protected boolean canSubmit(float rating, String reviewText, Activity activity) {
        return activity != null && (this.reviewId == null) && rating > 0 && reviewText.length() > 0;
    }

    /**
     * Does nothing when the activity or locationId is null. The float rating is truncated, so 3.5
     * stars is sent as 3.
     */
    private void startUpload(float ratingValue, String reviewString, boolean isFavoriteValue, Activity activity) {

        if (activity != null && locationId != null) {

            // Start at background
            UploadService.startReviewUpload(activity, locationId, isFavoriteValue, (int) ratingValue, reviewString);

        }
        // DO not close this dialog now

    }


    /**
     * Entry point for the send button and for the retry after re-login in postNewReview. A rating
     * below one star (0 or 0.5) stops here with a toast; otherwise reviewId decides between
     * updating and creating.
     */
    private void submitReview(boolean isReview, boolean isFavorite, int rating, String reviewString) {
        if (mRatingBar != null && mRatingBar.getRating() < 1f) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_rating_should_be_set), Toast.LENGTH_LONG).show();
            return;
        }

        if (this.reviewId != null) {
            updateReview(isReview, isFavorite, rating, reviewString);
        } else {
            postNewReview(isReview, isFavorite, rating, reviewString);
        }
    }


    /**
     * Locks the send button and shows progress directly rather than through showLoading, so the
     * text field stays editable. Requires positiveButton to be set, which is the case when this is
     * reached from the send button after onStart.
     */
    private void updateReview(final boolean isReview, final boolean isFavorite, final int rating, final String reviewString) {

        positiveButton.setClickable(false);
        mProgressBar.setVisibility(View.VISIBLE);
        LantevoApiProvider.getApi(getActivity()).updateReviewOrDraft(this.reviewId, rating, isReview, isFavorite, reviewString, new retrofit.Callback<CheckinResponse>() {
            @Override
            public void success(CheckinResponse checkinResponse, Response response) {

                if (listener != null) {
                    listener.onReviewUpdated(isReview, isFavorite, rating, reviewString, true);
                }

                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                if (isAdded() && isResumed()) {
                    dismissAllowingStateLoss();
                }



            }

            @Override
            public void failure(RetrofitError error) {
                final Activity activity = getActivity();

                // An expired session triggers a login and then repeats the same update. If the
                // account is not activated, the activation dialog appears and the loading state is
                // cleared.
                if (ResponseHelper.isSessionException(error) && activity != null) {
                    LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String userId, String userName, String userToken) {
                            // Try again
                            updateReview(isReview, isFavorite, rating, reviewString);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(getActivity());
                            hideLoading();
                        }
                    });
                } else if (ResponseHelper.isGenericApiError(error)) {
                    // Impossible save on the server. We just store the  review/draft locally.
                    saveLocally(activity, rating, reviewString, isFavorite, isReview);
                } else {

                    // Any other error reports success as false and re-enables the send button so
                    // the user can try again.
                    if (listener != null) {
                        listener.onReviewUpdated(isReview, isFavorite, rating, reviewString, false);

                    }

                    if (positiveButton != null) {
                        positiveButton.setClickable(true);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Stores the review in ContentRepository instead of on the server, tells the listener a draft
     * was saved, closes the dialog when the fragment is added and resumed, and shows a
     * confirmation toast.
     */
    protected void saveLocally(Activity activity, int rating, String reviewString, boolean isFavorite, boolean isReview) {

        // Store the review data locally
        ContentRepository.createReview(activity, null, rating, reviewString, locationId, isFavorite, isReview);

        if (listener != null) {
            listener.onDraftSaved();
        }

        if (isAdded() && isResumed()) {
            dismissAllowingStateLoss();
        }

        Toast.makeText(activity, activity.getString(R.string.text_your_review_is_saved), Toast.LENGTH_LONG).show();
    }


    /**
     * Captures the activity before the request so the callbacks still have it even if getActivity
     * returns null later. showLoading locks the form until success closes the dialog or a failure
     * path unlocks it.
     */
    private void postNewReview(final boolean isReview, final boolean isFavorite, final int rating,
                            final String reviewString) {

        final Activity activity = getActivity();

        showLoading();

        LantevoApiProvider.getApi(getActivity()).addReview(locationId, isReview, isFavorite, rating, reviewString, new Callback<AchievementResponse>() {
            @Override
            public void success(AchievementResponse achievementResponse, Response response) {
                if (listener != null) {
                    if (isReview) {
                        listener.onReviewAdded(isFavorite, rating, reviewString, achievementResponse);
                    } else {
                        listener.onDraftAdded(isFavorite, rating, reviewString, achievementResponse);
                    }
                    // Firebase
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    if (mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        // The event type comes from the server's response, not from the requested
                        // isReview flag, and the event is logged only when a listener is set.
                        String type = achievementResponse.isReview() ? "review" : "draft";
                        bundle.putString("location_id", locationId);
                        bundle.putString("type", type);
                        mFirebaseAnalytics.logEvent("add_review", bundle);
                    }
                }

                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                if (isAdded() && isResumed()) {
                    dismissAllowingStateLoss();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // After re-login the retry goes back through submitReview, which re-checks the
                // rating and the choice between update and create; updateReview instead retries
                // itself directly.
                if (ResponseHelper.isSessionException(error)) {
                    LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String userId, String userName, String userToken) {
                            // Try again
                            submitReview(isReview, isFavorite, rating, reviewString);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(getActivity());
                            hideLoading();

                        }
                    });
                } else if (ResponseHelper.isGenericApiError(error)) {
                    // Impossible save on the server. We just store the  review/draft locally.
                    saveLocally(activity, rating, reviewString, isFavorite, isReview);
                } else {

                    // Other errors pass the error message to the listener and unlock the form.
                    if (listener != null) {
                        listener.onSubmitFailed(error.getMessage());
                    }
                    hideLoading();


                }


            }
        });

    }


    /**
     * Blocks a second send and freezes the text while a request runs. Each view is null-checked,
     * so calling this before onStart or after unbinding does nothing to that view.
     */
    private void showLoading() {

        if (positiveButton != null) {
            positiveButton.setClickable(false);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (mEditText != null){
            mEditText.setEnabled(false);
        }
    }


    /**
     * Reverses showLoading: re-enables sending and text entry and hides the progress bar.
     */
    protected void hideLoading() {

        if (positiveButton != null) {
            positiveButton.setClickable(true);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (mEditText != null){
            mEditText.setEnabled(true);
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast holds because onCreateDialog returns the AlertDialog created by the builder.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            positiveButton =
                    dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Setting the button's own View listener replaces the builder's handler, so a tap no
            // longer closes the dialog. The dialog closes only from the request callbacks or
            // saveLocally, which keeps validation errors and progress visible.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        // Fired on every tap, before the text check, so the listener hears of a
                        // start even when validation then fails.
                        listener.onSubmitStarted();
                    }

                    // Clears an earlier empty-text error before validating again.
                    mTilEditText.setError("");

                    if (mEditText.getText().length() > 0) {

                        boolean isFavorite = mIsFavouriteCheckBox.isChecked();
                        int rating = (int) mRatingBar.getRating();

                        // The switch means draft, so its inverse is passed as isReview. The rating
                        // is truncated, so 4.5 stars is sent as 4.
                        submitReview(!mIsDraftSwitch.isChecked(), isFavorite, rating, mEditText.getText().toString());

                    } else {
                        mTilEditText.setError(getString(R.string.error_text_requered_review_message));
                    }
                }
            });
        }

    }

    /**
     * Callbacks to the host: onSubmitStarted on each send tap, and onDialogClosed on the close
     * button or back key with the reviewId, which may be null. After a finished request, one of
     * the following reports the result: added, draft added, updated with a success flag, saved
     * locally, or failed.
     */
    public interface ReviewDialogListener {

        void onSubmitStarted();

        void onDialogClosed(String reviewId);

        void onReviewAdded(boolean isFavorite, int rating, String reviewString, AchievementResponse achievementResponse);

        void onReviewUpdated(boolean isReview, boolean isFavorite, int rating, String reviewString, boolean success);

        void onDraftSaved();

        void onSubmitFailed(String message);

        void onDraftAdded(boolean isFavorite, int rating, String reviewString, AchievementResponse achievementResponse);
    }

}
