/*
 * Lets the user write and save a tip for a location. The dialog shows a location header from the
 * base class, a text field with a countdown of remaining characters, and save and close buttons.
 * onCreateDialog builds the views, and onStart then replaces the save button's click handler so
 * the dialog stays open. There, empty text shows an error and any other text goes to submitTipp.
 * While a request runs the button and field are locked, and a saved result dismisses the dialog
 * and reaches the listener set through setListener.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.TimeResponse;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AskForTippDialogFragment extends BaseDialogFragmentWithLocationHeader {

    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tvLimitSymbol)
    TextView mTvLimitSymbol;
    @BindView(R.id.til_checking)
    TextInputLayout mTil;

    /**
     * locationId identifies the location in the send request; the name, category and photo URL
     * only fill the header.
     */
    private String locationId;
    private String locationName;
    private String locationCategory;
    private String locationPhotoUrl;
    /**
     * Taken from the shown dialog in onStart; null before that.
     */
    private Button submitButton;

    /**
     * Optional; notified only when the server answers TIPP_SAVED.
     */
    TippSavedListener listener;

    public static AskForTippDialogFragment newInstance(String locationId, String locationName, String locationPhotoUrl) {
        AskForTippDialogFragment fragment = new AskForTippDialogFragment();
        Bundle args = new Bundle();
        args.putString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_ID", locationId);
        args.putString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_NAME", locationName);
        args.putString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_PHOTO_URL", locationPhotoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(TippSavedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            locationId = getArguments().getString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_ID");

            locationName = getArguments().getString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_NAME");
            locationCategory = getArguments().getString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_CATEGORY");
            locationPhotoUrl = getArguments().getString("de.lantevo.ui.fragments.dialogues.EXTRA_LOCATION_PHOTO_URL");
        }


        trackScreen(getString(R.string.ga_site_tipp));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.myDialog);

        View view = View.inflate(getActivity(), R.layout.dialog_location_tipp, null);
        ButterKnife.bind(this, view);

        // The click is handled in onStart so the dialog stays open on invalid input
        builder.setPositiveButton(getActivity().getString(R.string.btn_save_tipp), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.wording_close_rating_dialog_fragment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setView(view);


        // Creating the dialog does not show it, so its buttons can only be reached later, in
        // onStart.
        final AlertDialog dialog = builder.create();

        // Header and text watcher are set up after ButterKnife.bind because they use the bound
        // views.
        bindLocationHeader(view, locationName, locationCategory, locationPhotoUrl);
        attachTextWatcher();
        return dialog;
    }

    private void attachTextWatcher() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error shown for empty input is cleared as soon as the user types.
                if (mTil != null && mTil.getError() != null && mTil.getError().length() > 0) {
                    mTil.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged gives the final length, so the counter matches the field after
                // every edit.
                updateLimitSymbol(s.length());
            }
        });
    }

    private void updateLimitSymbol(int count) {
        if (mTvLimitSymbol != null) {
            // Shows the characters left; for example, a maximum of 200 with 150 typed shows 50.
            // Nothing clamps the value, so text longer than the maximum shows a negative count.
            int max = getResources().getInteger(R.integer.tipp_max_length);
            int toBeTyped = max - count;
            mTvLimitSymbol.setText(String.valueOf(toBeTyped));
        }
    }

    /**
     * Locks the button and input while sending. A login-required response signs in and resends the
     * same text. TIPP_SAVED closes the dialog and notifies the listener, and other codes show a
     * toast and unlock the button and input. A transport failure unlocks the button and input.
     */
    private void submitTipp(String tipp, Context context) {
        final Activity activity = getActivity();
        // Made unclickable before sending, so further taps cannot send the same tip again while
        // the request runs.
        submitButton.setClickable(false);
        setLoading(true);
        final Context con = context;
        final String aTipp = tipp;
        LantevoApiProvider.getApi(context).sendTipp(locationId, aTipp, new Callback<TimeResponse>() {
            @Override
            public void success(TimeResponse tippResponse, Response response) {

                // During sign-in the button and field stay locked; they unlock only if the user is
                // not validated or when the retried send finishes.
                if (ResponseHelper.isSessionErrorCode(tippResponse)) {
                    LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn(String firstname, String lastname, String nickname) {
                            // con is the context passed in by the first call, so the retry sends
                            // through the same API provider context.
                            submitTipp(aTipp, con);
                        }

                        @Override
                        public void onUserNotValidated() {
                            ActivationDialogs.showActivationDialog(activity);
                            if (submitButton != null) {
                                submitButton.setClickable(true);
                            }
                            setLoading(false);
                        }
                    });
                } else if ("TIPP_SAVED".equals(tippResponse.getResponseCode())) {
                    // Dismisses only while the fragment is added and resumed, allowing state loss
                    // because the response can arrive after state was saved; the listener is told
                    // either way.
                    if (isAdded() && isResumed()) {
                        dismissAllowingStateLoss();
                    }
                    if (listener != null) {
                        listener.onTippSaved(tippResponse);
                    }
                } else {
                    // The activity is checked because the response may arrive after the fragment
                    // was detached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.tipp_is_not_saved), Toast.LENGTH_LONG).show();
                    }
                    if (submitButton != null) {
                        submitButton.setClickable(true);
                    }
                    setLoading(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (submitButton != null) {
                    submitButton.setClickable(true);
                }
                if (mProgressBar != null) {
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Loading shows the progress bar in place of the counter and makes the field neither enabled
     * nor focusable; not loading reverses all three. Each view is null-checked first.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mTvLimitSymbol != null) {
                mTvLimitSymbol.setVisibility(View.INVISIBLE);
            }
            if (mEditText != null) {
                mEditText.setEnabled(false);
                mEditText.setFocusable(false);
            }
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            if (mTvLimitSymbol != null) {
                mTvLimitSymbol.setVisibility(View.VISIBLE);
            }
            if (mEditText != null) {
                mEditText.setEnabled(true);
                mEditText.setFocusable(true);
            }
        }
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its positive button exists from here on.
        super.onStart();

        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            submitButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Setting the listener on the button itself replaces the dialog's own handler, which
            // would dismiss the dialog after every click.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mEditText != null) {
                        // Empty text sets the error on the input layout and keeps the dialog open.
                        if (mEditText.getText().length() == 0) {
                            if (mTil != null) {
                                mTil.setError(getString(R.string.error_text_requered_tipp));
                            }
                        } else {
                            // Any non-empty text is sent as typed, without trimming, so
                            // whitespace-only text is sent too.
                            submitTipp(mEditText.getText().toString(), getActivity().getApplicationContext());
                        }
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

    /**
     * Implemented by whoever opens the dialog, to receive the server's response after a tip is
     * saved.
     */
    public interface TippSavedListener {
        void onTippSaved(TimeResponse response);
    }
}
