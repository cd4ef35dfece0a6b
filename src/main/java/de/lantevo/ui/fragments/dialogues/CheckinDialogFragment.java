/*
 * Lets the user check in at a location with an optional comment. newInstance puts the location
 * data into arguments, and onCreate copies them into fields. onCreateDialog inflates the layout,
 * fills the header and starts the remaining-characters counter. onStart replaces the positive
 * button's handler so that a press calls checkIn instead of closing. checkIn sends the last stored
 * coordinates to the API and locks the inputs while waiting. On a session error it
 * re-authenticates and retries. Otherwise it dismisses the dialog and hands the response to the
 * listener.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckinDialogFragment extends BaseDialogFragmentWithLocationHeader {

    /**
     * Listener for check-in results.
     */
    public interface OnCheckinListener {
        /**
         * Called for every response that is not a session error, including ones whose code is not
         * OK, and the argument may be null.
         */
        void onCheckinSuccess(TimeResponse checkinResponse);
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationPhotoUrl() {
        return locationPhotoUrl;
    }

    /**
     * Assigned in onStart. checkIn uses it without a null check, so checkIn must not run before
     * onStart.
     */
    private Button positiveButton;
    /**
     * These three views are filled by the generated binding when onCreateDialog calls
     * ButterKnife.bind.
     */
    @BindView(R.id.tvLimitSymbol)
    TextView mTvLimitSymbol;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private static final String EXTRA_LOCATION_ID = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_ID";
    private static final String EXTRA_LOCATION_NAME = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_NAME";
    private static final String EXTRA_LOCATION_CATEGORY = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_CATEGORY";
    private static final String EXTRA_LOCATION_PHOTO_URL = "de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_PHOTO_URL";

    OnCheckinListener listener;
    private String locationId;
    private String locationName;
    private String locationCategory;
    private String locationPhotoUrl;

    public CheckinDialogFragment() {
    }

    /**
     * Initializes Fragment.
     *
     * @return New instance of Fragment.
     */
    public static CheckinDialogFragment newInstance(String locationId, String locationName, String locationPhotoUrl) {

        CheckinDialogFragment fragment = new CheckinDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_LOCATION_ID, locationId);
        arguments.putString(EXTRA_LOCATION_NAME, locationName);
        arguments.putString(EXTRA_LOCATION_PHOTO_URL, locationPhotoUrl);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Used to attach a {@link OnCheckinListener}
     *
     * @param listener Receives the result of the check-in.
     */
    public void setListener(CheckinDialogFragment.OnCheckinListener listener) {

        this.listener = listener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, all location fields stay null and the check-in is sent with a null
        // location id.
        if (getArguments() != null) {
            locationId = getArguments().getString(EXTRA_LOCATION_ID);
            locationName = getArguments().getString(EXTRA_LOCATION_NAME);
            locationCategory = getArguments().getString(EXTRA_LOCATION_CATEGORY);
            locationPhotoUrl = getArguments().getString(EXTRA_LOCATION_PHOTO_URL);
        }

        trackScreen(getString(R.string.ga_site_checkin));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);
        final View rootView = View.inflate(getActivity(), R.layout.dialog_location_checkin, null);
        ButterKnife.bind(this, rootView);
        // The empty handler only makes the builder create a positive button. onStart then replaces
        // its click handling, so the dialog's default close-on-click never happens.
        builder.setPositiveButton(getActivity().getString(R.string.btn_ok_checkin_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.wording_close_rating_dialog_fragment),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.title_checkin_dialog_fragment);

        bindLocationHeader(rootView, locationName, locationCategory, locationPhotoUrl);

        // The counter is updated only after the first edit, so until then tvLimitSymbol shows
        // whatever the layout sets.
        addLimitTextWatcher();
        return dialog;
    }

    private void addLimitTextWatcher(){
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCharLimit(s.length());
            }
        });
    }

    /**
     * The parameter is the current text length. If tipp_max_length were 140 and 25 characters were
     * typed, the view would show 115, and going past the limit shows a negative number.
     */
    private void updateCharLimit(int text){
        if(mTvLimitSymbol != null){
            int maxLength = getResources().getInteger(R.integer.tipp_max_length);
            mTvLimitSymbol.setText(String.valueOf(maxLength - text));
        }
    }

    /**
     * Sends one check-in request. While it runs, the button is unclickable and the inputs are
     * locked. The callbacks undo this on failure or when the user is not validated. On the other
     * paths the dialog is dismissed instead.
     */
    private void checkIn(final String comment, final Context context) {
        // Uses the position last saved in preferences, not a fresh location fix.
        double latitude = AppPreferences.getLastLatitude(context);
        double longitude = AppPreferences.getLastLongitude(context);
        // Captured before the asynchronous call and used later for re-authentication and the
        // activation dialog.
        final Activity activity = getActivity();
        // Blocks repeat clicks. Only the failure and not-validated paths make the button clickable again.
        positiveButton.setClickable(false);
        setLoading(true);

        LantevoApiProvider
                .getApi(context)
                .checkInAtLocation(longitude, latitude, locationId, comment, new Callback<TimeResponse>() {

                    @Override
                    public void success(TimeResponse checkinResponse, Response response) {
                        // When isSessionErrorCode returns true, the user is authenticated again and
                        // the same check-in is retried with the same comment. This repeats for as
                        // long as isSessionErrorCode keeps returning true.
                        if (ResponseHelper.isSessionErrorCode(checkinResponse)) {
                            LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn(String email, String password, String confirmationCode) {
                                    checkIn(comment, context);
                                }

                                @Override
                                public void onUserNotValidated() {
                                    // Authentication found an unvalidated user: the activation
                                    // dialog is shown and the inputs are unlocked so the user can
                                    // try again.
                                    ActivationDialogs.showActivationDialog(activity);
                                    if (positiveButton != null) {
                                        positiveButton.setClickable(true);
                                    }
                                    // The null check on the progress bar guards against views that
                                    // were cleared by unbinding while the request ran.
                                    if (mProgressBar != null) {
                                        setLoading(false);
                                    }
                                }
                            });
                        } else {
                            // Only a response whose code equals the OK status is logged to
                            // Firebase Analytics, with the location id as a parameter.
                            if(checkinResponse != null && CheckinResponse.CheckinStatus.OK.toString().equals(checkinResponse.getResponseCode())){
                                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
                                if(fa != null){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("location_id", locationId);
                                    fa.logEvent("check_in", bundle);
                                }
                            }
                            // Dismissal only happens while the fragment is attached and resumed.
                            // dismissAllowingStateLoss avoids the exception that a commit after
                            // saved state would raise.
                            if (CheckinDialogFragment.this.isAdded() && CheckinDialogFragment.this.isResumed()) {
                                CheckinDialogFragment.this.dismissAllowingStateLoss();
                            }
                            // The listener is notified even when the dialog could not be
                            // dismissed, e.g. because it was in the background.
                            if (CheckinDialogFragment.this.listener != null) {
                                CheckinDialogFragment.this.listener.onCheckinSuccess(checkinResponse);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network or HTTP failure only restores the button and inputs; no
                        // message is shown.
                        if (positiveButton != null) {
                            positiveButton.setClickable(true);
                        }
                        if(mProgressBar != null){
                            setLoading(false);
                        }
                    }
                });
    }

    /**
     * true shows the progress bar, hides the counter and locks the comment field. false reverses
     * all three. Each view is null-checked, so it is harmless after unbinding.
     */
    private void setLoading(boolean showProgressDialog){
        if(showProgressDialog){
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if(mTvLimitSymbol != null){
                mTvLimitSymbol.setVisibility(View.INVISIBLE);
            }
            if(mEditText != null){
                // Disabling the field and making it unfocusable keeps the comment from changing
                // while the request runs.
                mEditText.setEnabled(false);
                mEditText.setFocusable(false);
            }
        } else {
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            if(mTvLimitSymbol != null){
                mTvLimitSymbol.setVisibility(View.VISIBLE);
            }
            if(mEditText != null){
                mEditText.setEnabled(true);
                mEditText.setFocusable(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // the positive button's listener is replaced here
        // so the check-in does not close the dialog
        final AlertDialog d = (AlertDialog) getDialog();
        // super.onStart shows the dialog, and only then does getButton return the created positive
        // button.
        if (d != null) {
            final Button positiveButton = (Button) d.getButton(Dialog.BUTTON_POSITIVE);
            this.positiveButton = positiveButton;
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // an empty comment is sent as null
                    if (mEditText.getText().length() == 0) {
                        checkIn(null, getActivity().getApplicationContext());
                    } else {
                        checkIn(mEditText.getText().toString(), getActivity().getApplicationContext());
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
