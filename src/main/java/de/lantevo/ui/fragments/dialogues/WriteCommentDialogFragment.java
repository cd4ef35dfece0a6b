/*
 * An alert dialog with a text box that sends its text to the server, either as a new comment on an
 * item (action type 0) or as new text for an existing comment (action type 1). onStart replaces
 * the positive button's click handling, so a tap runs submit instead of closing the dialog. While
 * a request runs the button is unclickable and a progress bar shows. A session-error reply starts
 * re-authentication and resends the same request. An OK reply notifies WriteCommentListener and
 * dismisses the dialog; any other reply or a network failure reports onCommentFailed.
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
import de.lantevo.util.LoginHelper;
import de.lantevo.util.EditTextUtils;
import de.lantevo.ui.views.dialogs.ActivationDialogs;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WriteCommentDialogFragment extends LantevoBaseDialogFragment {

    @BindView(R.id.tilComment)
    TextInputLayout mTilComment;

    @BindView(R.id.editText)
    EditText mEditText;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Read once in onCreate; 0 means a new comment and 1 an update, and it drives the button
     * label, the request sent and the success callback.
     */
    private int actionType;
    private Button positiveButton;
    private WriteCommentListener listener;

    public void setListener(WriteCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Passes a null comment type, which newInstance turns into "review".
     */
    public static WriteCommentDialogFragment newInstance(String reviewId, String text, int actionType) {

        return newInstance(reviewId, text, actionType, null);

    }

    /**
     * reviewId is the target item for a new comment and the comment's own id for an update; both
     * are stored under EXTRA_COMMENT_ID.
     */
    public static WriteCommentDialogFragment newInstance(String reviewId, String currentText, int actionType, String typeOfComment) {

        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_COMMENT_ID, reviewId);
        bundle.putString(EXTRA_COMMENT_TEXT, currentText);
        // A null or empty type falls back to "review", so addComment always receives a non-empty
        // type.
        if (typeOfComment == null || typeOfComment.isEmpty()) typeOfComment = "review";
        bundle.putInt(EXTRA_ACTION_TYPE, actionType);
        bundle.putString(EXTRA_TYPE_OF_COMMENT, typeOfComment);

        WriteCommentDialogFragment fragment = new WriteCommentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;

    }



    private static final String EXTRA_COMMENT_ID        = "de.lantevo.ui.fragments.dialogues.EXTRA_COMMENT_ID";
    private static final String EXTRA_COMMENT_TEXT      = "de.lantevo.ui.fragments.dialogues.EXTRA_COMMENT_TEXT";
    private static final String EXTRA_ACTION_TYPE       = "de.lantevo.ui.fragments.dialogues.EXTRA_ACTION_TYPE";
    private static final String EXTRA_TYPE_OF_COMMENT   = "de.lantevo.ui.fragments.dialogues.EXTRA_TYPE_OF_COMMENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actionType = getArguments().getInt(EXTRA_ACTION_TYPE);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog);

        View view = View.inflate(getActivity(), R.layout.dialog_write_comment, null);

        ButterKnife.bind(this, view);

        mEditText.setText(getArguments().getString(EXTRA_COMMENT_TEXT));
        // Places the cursor after any prefilled text so editing continues at its end.
        mEditText.setSelection(mEditText.getText().length());

        // Values other than 0 and 1 add no positive button label, yet submit still treats them as
        // a new comment.
        switch (actionType) {

            case 0:
                // The click listener is null here because onStart installs the real one.
                builder.setPositiveButton(getActivity().getString(R.string.wording_send_comment_dialog_fragment), null);
                break;
            case 1:
                builder.setPositiveButton(getActivity().getString(R.string.wording_update_rating_dialog_fragment), null);
                break;
            default:
                break;

        }

        builder.setNegativeButton(getActivity().getString(R.string.wording_close_rating_dialog_fragment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.title_write_comment_dialog_fragment);
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog can be null when the fragment is not shown as a dialog; then no submit handler
        // is installed.
        AlertDialog d = (AlertDialog)getDialog();

        if (d != null) {

            positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit(getActivity().getApplicationContext());
                }
            };

            // Replacing the button's own listener stops AlertDialog from closing itself on click,
            // so the dialog stays open for validation errors and while the request runs.
            positiveButton.setOnClickListener(clickListener);

        }

    }

    /**
     * default falls through to case 0, so any unknown action type submits a new comment.
     */
    private void submit(Context applicationContext) {

        switch (actionType) {

            default:
            case 0:
                submitNew(applicationContext);
                break;
            case 1:
                submitUpdate(applicationContext);
                break;

        }



    }

    private void submitUpdate(final Context context) {

        // Progress is shown before validation; invalid input hides it again at once without any
        // request.
        showProgress();

        if (validateInput()) {

            String commentId = getArguments().getString(EXTRA_COMMENT_ID);
            String commentText = mEditText.getText().toString();

            LantevoApiProvider.getApi(context).updateComment(commentId, commentText, new retrofit.Callback<CheckinResponse>() {
                @Override
                public void success(CheckinResponse checkinResponse, Response response) {

                    onResponse(checkinResponse, response);

                }

                public void onResponse(CheckinResponse checkinResponse, Response response) {

                    String message = checkinResponse.getResponseCode();

                    // When isSessionErrorCode returns true, the user is authenticated again and,
                    // once logged in, the update is retried. Nothing is retried if the activity is
                    // gone.
                    if (ResponseHelper.isSessionErrorCode(checkinResponse)) {

                        final FragmentActivity activity = getActivity();

                        if (activity != null) {

                            // re-authenticate, then retry
                            LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn(String email, String password, String token) {

                                    // The retry calls submitUpdate again, which shows progress and
                                    // validates the current text before resending.
                                    submitUpdate(context);

                                }

                                @Override
                                public void onUserNotValidated() {

                                    ActivationDialogs.showActivationDialog(getActivity());

                                }
                            });

                        }

                    } else {

                        handleResponse(message, context);

                    }

                    // This runs in both branches, so the button is clickable again while
                    // re-authentication is still pending.
                    hideProgress();

                }

                @Override
                public void failure(RetrofitError error) {

                    // A network or conversion failure shows no toast; only the listener is told.
                    hideProgress();

                    notifyFailed();

                }
            });

        } else {

            hideProgress();

        }

    }

    private void notifyFailed() {

        if (listener != null) listener.onCommentFailed();

    }

    /**
     * The null checks let a late callback run before onStart has set positiveButton or after the
     * bound views are cleared.
     */
    private void hideProgress() {

        if (positiveButton != null) positiveButton.setClickable(true);
        if (mProgressBar != null) mProgressBar.setVisibility(View.INVISIBLE);

    }

    private void showProgress() {

        if (positiveButton != null) positiveButton.setClickable(false);
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);

    }


    /**
     * Success is decided by comparing the server's code with the string form of CheckinStatus.OK.
     * On OK with action type 1 the listener gets onCommentUpdated and the dialog closes. Any other
     * code shows a toast and reports onCommentFailed.
     */
    protected void handleResponse(String message, Context context) {

        if (CheckinResponse.CheckinStatus.OK.toString().equals(message)) {


            if (listener != null) {

                switch (actionType) {

                    case 0:
                        listener.onCommentSent();
                        break;
                    case 1:
                        listener.onCommentUpdated();
                        break;

                }
            }

            // An action type other than 0 or 1 reaches here with no callback, but the dialog still
            // closes when added and resumed.
            if (isAdded() && isResumed()) dismissAllowingStateLoss();

        } else {

            showError(message, context);

            notifyFailed();

        }


    }

    /**
     * Sends the text with the stored target id and comment type. On a session error the progress
     * stays shown and the button stays unclickable until the retried request completes.
     */
    private void submitNew(final Context context) {

        showProgress();

        if (validateInput()) {
            String commentText = mEditText.getText().toString();

            String reviewId = getArguments().getString(EXTRA_COMMENT_ID);
            String typeOfComment = getArguments().getString(EXTRA_TYPE_OF_COMMENT);

            LantevoApiProvider.getApi(context).addComment(reviewId, typeOfComment, commentText, new retrofit.Callback<CheckinResponse>() {
                @Override
                public void success(CheckinResponse checkinResponse, Response response) {

                    onResponse(checkinResponse, response);

                }

                public void onResponse(CheckinResponse checkinResponse, Response response) {

                    String message = checkinResponse.getResponseCode();

                    if (ResponseHelper.isSessionErrorCode(checkinResponse)) {

                        final FragmentActivity activity = getActivity();

                        if (activity != null) {

                            // re-authenticate, then retry
                            LoginHelper.authenticate(activity, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn(String email, String password, String token) {

                                    submitNew(context);

                                }

                                @Override
                                public void onUserNotValidated() {

                                    ActivationDialogs.showActivationDialog(getActivity());

                                }
                            });

                        }

                    } else {

                        handleResponse(message, context);

                        hideProgress();

                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    hideProgress();

                    notifyFailed();

                }
            });

        } else {

            hideProgress();

        }

    }



    /**
     * Always shows the same generic toast whatever the server's code. The toast uses the
     * application context passed from onStart, so it does not need the fragment to be attached.
     */
    private void showError(String message, Context context) {

        Toast.makeText(context, R.string.text_something_went_wrong, Toast.LENGTH_SHORT).show();

    }

    private boolean validateInput() {

        // The previous error is cleared first, so it disappears as soon as a later submit finds
        // text.
        mTilComment.setError(null);

        boolean isValid = true;

        if (EditTextUtils.isEmpty(mEditText)) {

            mTilComment.setError(getString(R.string.error_text_comment_cannot_be_empty));
            isValid = false;

        }

        return isValid;

    }

    /**
     * Per request, success brings onCommentSent (action 0) or onCommentUpdated (action 1), while
     * an error reply or network failure brings onCommentFailed.
     */
    public interface WriteCommentListener {

        public void onCommentUpdated();
        public void onCommentSent();
        public void onCommentFailed();

    }
}
