/*
 * Lets a user request a new password by email. Submit checks that the field is non-empty and
 * contains an @, shows a progress dialog and calls the API's new-password method. The callback
 * always hides the dialog, then shows a toast for an INPUT response or a snackbar for OK whose
 * button closes the screen. Failures show a message built by the response helper. The resumed
 * flag, set in onResume and cleared in onPause, keeps the dialog from being shown while the
 * activity is not in the foreground.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.ValidationResponse;
import de.lantevo.Api.model.response.ValidationResponse.ValidationStatus;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.SnackbarUtils;
import de.lantevo.util.EditTextUtils;
import de.lantevo.util.ViewUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestPasswordActivity extends AppCompatActivity {
	private boolean resumed;
	@BindView(R.id.til_account_mail)
	TextInputLayout mTilAccountMail;
	@BindView(R.id.accountMail)
	EditText mEtAccountMail;
	@BindView(R.id.submit)
	Button mSubmit;

	/**
	 * Null until showProgress runs while resumed; hideProgress checks for null before dismissing.
	 */
	protected ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog before the window goes away and drops the reference.
		hideProgress();
		progressDialog = null;
		super.onDestroy();

		ViewUtils.unbindDrawables(findViewById(R.id.RootView));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_password);
		ButterKnife.bind(this);
		setupToolbar();
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRequest();
			}
		});
	}

	/**
	 * Cancel and finish activity on back pressed.
	 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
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
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button only finishes, leaving the default result.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void submitRequest() {
		// An invalid email sets an error on the input layout and sends no request.
		if (validateEmail()) {
			showProgress(getString(R.string.progress_text_requesting_password));
			requestPassword();
		}
	}

	protected void showProgress(String message) {
		// If not resumed, no dialog is created but the request still runs.
		if (resumed) {
			progressDialog = ProgressDialog.show(this, "", message, true);
		}
	}

	protected void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// With both home options disabled, the toolbar shows no up arrow.
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
	}

	/**
	 * Only checks for emptiness and an @ character, so "a@b" passes. Setting the error to null
	 * clears a message left from an earlier attempt.
	 */
	private boolean validateEmail() {
		boolean valid = false;
		if (EditTextUtils.isEmpty(mEtAccountMail)) {
			mTilAccountMail.setError(getString(R.string.error_text_email_cannot_be_empty));
		} else if (!EditTextUtils.containsAt(mEtAccountMail)) {
			mTilAccountMail.setError(getString(R.string.error_text_invalid_email));
		} else {
			mTilAccountMail.setError(null);
			valid = true;
		}
		return valid;
	}

	private void requestPassword() {
		LantevoApiProvider.getApi(this).newUserPassword(mEtAccountMail.getText().toString(), new Callback<ValidationResponse>() {

			@Override
			public void success(ValidationResponse validationResponse, Response response) {
				handleResponse(validationResponse, response);
			}

			// INPUT and OK are checked separately; any other code just hides the dialog and shows
			// nothing.
			public void handleResponse(ValidationResponse validationResponse, Response response) {
				hideProgress();
				if(validationResponse.getResponseCode().equals(ValidationStatus.INPUT.toString())) {
					Toast.makeText(RequestPasswordActivity.this, getString(R.string.request_password_went_wrong), Toast.LENGTH_LONG).show();
				}
				if(validationResponse.getResponseCode().equals(ValidationStatus.OK.toString())) {
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							RequestPasswordActivity.this.finish();
						}
					};

					// The snackbar is placed in a placeholder view, and tapping its OK button
					// finishes the activity.
					SnackbarUtils.showSnackbar(getString(R.string.request_password_successful), R.string.btn_ok, onClickListener,
							-2, 3, findViewById(R.id.rlSnackBarPlaceholder), RequestPasswordActivity.this);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Hides the dialog before showing the error so the user can edit the address and
				// submit again.
				hideProgress();
				Toast.makeText(RequestPasswordActivity.this, ResponseHelper.getErrorMessage(error, RequestPasswordActivity.this), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Dismisses without nulling the field, so a later call dismisses the same dialog object again.
	 */
	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
