/*
 * Shows a dialog that lets the user edit a photo's description and saves the new text through the
 * API when Save is pressed. newInstance puts the photo id and current text into the arguments, and
 * onCreateDialog fills the edit field from them. onStart attaches the Save handler, which calls
 * submitDescription. A session error logs the user in again and resends the request. Any other
 * response goes to handleSaveResult, which either passes the new text to the listener and closes
 * the dialog, or shows a toast and tells the listener the edit was dropped.
 */
package de.lantevo.ui.fragments.dialogues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dialog for editing the description text of a photo.
 */
public class EditPhotoTextDialogFragment extends LantevoBaseDialogFragment {

    /**
     * Package-qualified argument keys. newInstance writes them, and onCreateDialog and
     * submitDescription read them back.
     */
    private static final String EXTRA_PHOTO_ID = "de.lantevo.ui.fragments.dialogues.EXTRA_PHOTO_ID";
    private static final String EXTRA_PHOTO_TEXT = "de.lantevo.ui.fragments.dialogues.EXTRA_PHOTO_TEXT";

    /**
     * The three view fields are filled by ButterKnife.bind in onCreateDialog through
     * EditPhotoTextDialogFragment_ViewBinding, and are null before that.
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.tilPhoto)
    TextInputLayout mTilPhoto;

    /**
     * Optional, and every call on it is guarded by a null check, so the dialog also works with no
     * listener.
     */
    private OnDescriptionChangeListener listener;
    /**
     * Set only in onStart when a dialog exists; showLoading and hideLoading check it for null
     * because of that.
     */
    private Button saveButton;

    /**
     * The listener is held only in this field, not in the arguments bundle, so a new instance of
     * the fragment has none until this is called again.
     */
    public void setListener(OnDescriptionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both values go into the arguments rather than fields, so onCreateDialog and
     * submitDescription can read them back later.
     */
    public static EditPhotoTextDialogFragment newInstance(String photoId, String text) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PHOTO_ID, photoId);
        args.putString(EXTRA_PHOTO_TEXT, text);
        EditPhotoTextDialogFragment fragment = new EditPhotoTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button is given a null listener below, and the real handler is attached in
        // onStart once the button exists.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

        View view = View.inflate(getActivity(), R.layout.dialog_edit_photo_text, null);
        ButterKnife.bind(this, view);

        //set text into edit text
        mEditText.setText(getArguments().getString(EXTRA_PHOTO_TEXT));
        // Puts the cursor after the last character of the prefilled text so typing continues the
        // existing description.
        mEditText.setSelection(mEditText.getText().length());

        // Set the positive button
        builder.setPositiveButton(getActivity().getString(R.string.btn_save_in_edit_note_photo), null);

        // Cancel only dismisses the dialog and does not notify the listener, so
        // onDescriptionDismissed is called only on failed saves.
        builder.setNegativeButton(getActivity().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Set the view
        builder.setView(view);

        return builder.create();
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. onStart runs on every
        // start, so the listener is reattached each time; the text is set once, in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {

            // The click listener is set here so the dialog is not dismissed automatically
            saveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The application context is captured and reused for the retry after login and
                    // for the error toast.
                    submitDescription(getActivity().getApplicationContext());
                }
            };

            // Setting the button's own click listener replaces the dialog's built-in handler, so
            // pressing Save no longer closes the dialog and handleSaveResult decides when it
            // closes.
            saveButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The button is disabled while a request runs. The text is read once into a final local, so
     * the listener later gets exactly the text that was sent, even if the user keeps typing while
     * the request is open.
     */
    private void submitDescription(final Context context) {
        showLoading();
        String photoId = getArguments().getString(EXTRA_PHOTO_ID);
        final String updatedDescription = mEditText.getText().toString();
        LantevoApiProvider.getApi(context).changeFotoDescription(photoId, updatedDescription, new Callback<CheckinResponse>() {
            @Override
            public void success(CheckinResponse checkinResponse, Response response) {
                onChangeResponse(checkinResponse, response);
            }

            // Not an override; a helper inside the callback that success delegates to, so both
            // branches end with hideLoading.
            public void onChangeResponse(CheckinResponse checkinResponse, Response response) {
                String status = checkinResponse.getResponseCode();

                if (ResponseHelper.isSessionErrorCode(checkinResponse)) {
                    FragmentActivity activity = EditPhotoTextDialogFragment.this.getActivity();
                    // When the fragment is detached there is no activity to log in with, so the
                    // request is not retried and only the loading state is cleared.
                    if (activity != null) {
                        // log in again and retry the request
                        LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn(String login, String password, String userId) {
                                // The retry calls submitDescription again, which re-reads the edit
                                // field and turns the loading state back on. The hideLoading below
                                // has already run once for the first attempt.
                                submitDescription(context);
                            }

                            @Override
                            public void onUserNotValidated() {
                                ActivationDialogs.showActivationDialog(getActivity());
                            }
                        });
                    }
                } else {
                    handleSaveResult(status, updatedDescription, context);
                }

                hideLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure shows no toast; it re-enables Save and reports the edit as
                // dropped, and the dialog stays open.
                hideLoading();
                notifyListenerDismissed();
            }
        });
    }

    private void notifyListenerDismissed() {
        if (listener != null) {
            listener.onDescriptionDismissed();
        }
    }


    /**
     * Undoes showLoading. INVISIBLE keeps the progress bar's space in the layout, so the dialog
     * does not change size.
     */
    private void hideLoading() {
        if (saveButton != null) {
            saveButton.setClickable(true);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Making the button unclickable blocks repeated taps from sending a second request while one
     * is open.
     */
    private void showLoading() {
        if (saveButton != null) {
            saveButton.setClickable(false);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status string is compared with the enum constant's toString. A null or different status,
     * such as any other server code, takes the error branch.
     */
    protected void handleSaveResult(String status, String updatedDescription, Context context) {
        if (CheckinResponse.CheckinStatus.IMAGE_DESCRIPTION_CHANGED.toString().equals(status)) {
            if (listener != null) {
                listener.onDescriptionChanged(updatedDescription);
            }
            // Dismissing only when added and resumed avoids a dismiss on a fragment that is not
            // showing. Otherwise the dialog is left open after the listener has been told.
            if (isAdded() && isResumed()) {
                dismissAllowingStateLoss();
            }
        } else {
            showErrorToast(status, context);
            notifyListenerDismissed();
        }
    }

    /**
     * The status argument is not used; every failure shows the same generic message.
     */
    private void showErrorToast(String status, Context context) {
        Toast.makeText(context, R.string.text_something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callbacks for the two outcomes: onDescriptionChanged gets the saved text, and
     * onDescriptionDismissed is called when a save fails.
     */
    public interface OnDescriptionChangeListener {
        void onDescriptionDismissed();

        void onDescriptionChanged(String description);
    }

}
