/*
 * Registration screen that takes a name, an email and a password and creates an account on the
 * server. Submit or the keyboard's Done action calls attemptSignUp. That validates locally, shows
 * a progress dialog, checks the name with the server, then registers. On success it stores the
 * session and builds the result intent in the inherited intentToFinish. It then either saves the
 * credential through SmartLockActivity, whose onCredentialSaved callback finishes the screen, or
 * finishes at once when googleApiClient is not connected. Server errors become field errors or
 * toasts. Each outcome is logged as a Firebase sign-up event.
 */
package de.lantevo.ui.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.RegisterResponse;
import de.lantevo.Api.model.response.UserNameResponse;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.DateUtils;
import de.lantevo.util.EditTextUtils;
import de.lantevo.util.LoginHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpActivity extends SmartLockActivity {

	@BindView(R.id.til_name)
	TextInputLayout mTilName;
	@BindView(R.id.name)
	EditText mEtName;
	@BindView(R.id.til_account_mail)
	TextInputLayout mTilAccountMail;
	@BindView(R.id.accountMail)
	EditText mEtAccountMail;
	@BindView(R.id.tilAccountPassword)
	TextInputLayout mTilAccountPassword;
	@BindView(R.id.accountPassword)
	EditText mEtAccountPassword;
	@BindView(R.id.chkShowPassword)
	CheckBox mChkBoxShowPassword;
	@BindView(R.id.submit)
	Button mSubmit;

	/**
	 * From the "ACCOUNT_TYPE" extra; copied into the result bundle and null when the caller omits
	 * it.
	 */
	private String accountType;

	/**
	 * Disables every input while the credential is saved, so the form cannot be edited or sent
	 * again; each view is null-checked because it may not be bound.
	 */
	@Override
	protected void onSaveStarted() {
		super.onSaveStarted();
		if (mEtName != null)
			mEtName.setEnabled(false);
		if (mEtAccountMail != null)
			mEtAccountMail.setEnabled(false);
		if (mEtAccountPassword != null)
			mEtAccountPassword.setEnabled(false);
		if (mChkBoxShowPassword != null)
			mChkBoxShowPassword.setEnabled(false);
		if (mSubmit != null)
			mSubmit.setEnabled(false);
	}


	@Override
	protected boolean isAutoSignInEnabled() {
		return false;
	}

	@Override
	protected boolean shouldSignIn() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountType = getIntent().getStringExtra("ACCOUNT_TYPE");
		setContentView(R.layout.activity_register);

		// Must follow setContentView and come before mSubmit is used, since it fills the @BindView
		// fields.
		ButterKnife.bind(this);

		setupToolbar(false);

		setupPasswordField();

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptSignUp();
			}
		});

		//ga event
		Tracker tracker = null;
		if (getApplication() != null) {
			tracker = ((LantevoApplication) getApplication()).getTracker();
		}
		if (tracker != null) {
			tracker.setScreenName(getString(R.string.ga_site_register));
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

	/**
	 * Whether saving succeeded or not, the screen ends through finishSignUp.
	 */
	@Override
	protected void onCredentialSaved(boolean success) {
		super.onCredentialSaved(success);
		finishSignUp();
	}

	private void setupPasswordField() {
		mEtAccountPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEtAccountPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| i == EditorInfo.IME_ACTION_DONE) {
					attemptSignUp();
				}
				return false;
			}
		});

		mChkBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Switches between visible and masked password input; moveCursorToEnd keeps the
				// cursor after the last character once the input type changes.
				if (isChecked) {
					mEtAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					moveCursorToEnd(mEtAccountPassword);
				} else {
					mEtAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					moveCursorToEnd(mEtAccountPassword);
				}
			}
		});

	}

	private void moveCursorToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Checks all three fields on every call, so every problem is shown at once. Only the email
	 * branch sets the result to true; the password and name checks can only clear it. Example: a
	 * valid email with an empty name gives true and then false, so the call returns false and
	 * shows only the name error.
	 */
	private boolean validateInput() {
		boolean isInputOK = false;
		if (EditTextUtils.isEmpty(mEtAccountMail)) {
			mTilAccountMail.setError(getString(R.string.error_text_email_cannot_be_empty));
		} else if (!EditTextUtils.containsAt(mEtAccountMail)) {
			mTilAccountMail.setError(getString(R.string.error_text_invalid_email));
		} else {
			mTilAccountMail.setError(null);
			isInputOK = true;
		}

		if (EditTextUtils.isEmpty(mEtAccountPassword)) {
			mTilAccountPassword.setError(getString(R.string.error_text_password_cannot_be_empty));
			isInputOK = false;
		} else {
			mTilAccountPassword.setError(null);
		}

		if (EditTextUtils.isEmpty(mEtName)) {
			mTilName.setError(getString(R.string.error_text_account_name_cannot_be_empty));
			isInputOK = false;
		} else {
			mTilName.setError(null);
		}

		return isInputOK;
	}

	/**
	 * Reads the fields when called; sPassword is final so the callback can put it in the result
	 * and the credential.
	 */
	private void registerAccount() {
		final String sEmail = mEtAccountMail.getText().toString();
		final String sName = mEtName.getText().toString();
		final String sPassword = mEtAccountPassword.getText().toString();

		LantevoApiProvider.getApi(this).register(sEmail, sName, sPassword, new Callback<RegisterResponse>() {
			@Override
			public void success(RegisterResponse registerResponse, Response response) {
				handleRegisterResponse(registerResponse, response);
			}

			public void handleRegisterResponse(RegisterResponse register, Response response) {

				// REGISTER_FAILED with an error list maps codes to field errors; without a list a
				// generic toast shows. The progress dialog is hidden in the else branch further
				// down.
				if (register.getResponseCode().equals(RegisterResponse.RegisterStatus.REGISTER_FAILED.toString())) {
					List<String> errors = register.getErrors();
					if (errors != null && !errors.isEmpty()) {
						showServerErrors(errors);
					} else {
						Toast.makeText(SignUpActivity.this, SignUpActivity.this.getString(R.string.text_something_went_wrong), Toast.LENGTH_LONG).show();
					}
				}

				// Success is recognised by comparing with the string of LoginStatus.OK. Every
				// other code, REGISTER_FAILED included, goes to the else branch.
				if (register.getResponseCode().equals(LoginResponse.LoginStatus.OK.toString())) {
					final Bundle data = new Bundle();
					// Uses the AccountManager key names plus "USER_PASS"; this bundle is what
					// finishSignUp returns to the caller.
					data.putString(AccountManager.KEY_ACCOUNT_NAME, register.getUserName());
					data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
					data.putString(AccountManager.KEY_AUTHTOKEN, register.getSessionKey());
					data.putString("USER_PASS", sPassword);

					LoginHelper.saveSession(register, null, null, SignUpActivity.this);
					AppPreferences.setUserCreated(SignUpActivity.this, true);

					// The credential id is the entered name, not the email.
					Credential mCredential = new Credential.Builder(sName)
							.setPassword(sPassword)
							.build();

					// Must be set before saveCredential or finishSignUp, because
					// finishSignUp hands it to setResult.
					intentToFinish = new Intent();
					intentToFinish.putExtras(data);

					hideProgressDialog();

					// When connected, finishing waits for onCredentialSaved; otherwise it happens
					// now. finish() does not return early, so the event below is logged on both
					// paths.
					if (googleApiClient.isConnected()) {
						saveCredential(mCredential);
					} else {
						finishSignUp();
					}
					logSignUpEvent(true, null);
				} else {
					logSignUpEvent(false, register.getResponseCode());
					hideProgressDialog();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				// Network or HTTP failure: logged, the dialog is hidden and a readable message is
				// shown.
				logSignUpEvent(false, error.getLocalizedMessage());
				hideProgressDialog();
				Toast.makeText(SignUpActivity.this, ResponseHelper.getErrorMessage(error, SignUpActivity.this), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Sends one sign_up event with today's date, method "email" and success as "true" or "false";
	 * the error parameter is added only when non-null.
	 */
	protected void logSignUpEvent(boolean success, String error) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.START_DATE, DateUtils.formatToday());

			bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "email");
			bundle.putString("success", String.valueOf(success));
			if (error != null) {
				bundle.putString("error", error);
			}
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
		}
	}

	protected void finishSignUp() {
		// Returns RESULT_OK with the account bundle held in intentToFinish.
		setResult(Activity.RESULT_OK, intentToFinish);
		finish();
	}

	/**
	 * Each known code sets the error on its field; a later code for the same field overwrites an
	 * earlier message. Example: EMAIL_ALREADY_EXISTS followed by EMAIL_INVALID leaves the
	 * invalid-email text. Unknown codes are ignored, so a list holding only unknown codes shows
	 * nothing.
	 */
	protected void showServerErrors(List<String> errors) {
		if (mTilAccountMail == null || mTilName == null)
			return;
		for (String error : errors) {
			if (RegisterResponse.RegisterStatus.EMAIL_ALREADY_EXISTS.toString().equals(error))
				mTilAccountMail.setError(getString(R.string.error_text_email_already_exist));

			if (RegisterResponse.RegisterStatus.EMAIL_INVALID.toString().equals(error))
				mTilAccountMail.setError(getString(R.string.error_text_email_invalid));

			if (RegisterResponse.RegisterStatus.EMAIL_MISSING.toString().equals(error))
				mTilAccountMail.setError(getString(R.string.error_text_email_cannot_be_empty));

			if (RegisterResponse.RegisterStatus.EMAIL_ON_BLACKLIST.toString().equals(error))
				mTilAccountMail.setError(getString(R.string.error_text_email_in_black_list));

			if (RegisterResponse.RegisterStatus.NAME_ALREADY_EXISTS.toString().equals(error))
				mTilName.setError(getString(R.string.error_text_name_already_exist));

			if (RegisterResponse.RegisterStatus.NAME_FORBIDDEN.toString().equals(error))
				mTilName.setError(getString(R.string.error_text_name_forbidden));

			if (RegisterResponse.RegisterStatus.NAME_MISSING.toString().equals(error))
				mTilName.setError(getString(R.string.error_text_account_name_cannot_be_empty));

			if (RegisterResponse.RegisterStatus.NAME_TOO_SIMPLE.toString().equals(error))
				mTilName.setError(getString(R.string.error_text_name_too_simple));
		}
	}

	@Override
	public void onBackPressed() {
		// An explicit cancel result for back; the home button below only finishes, which leaves
		// Android's default RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void attemptSignUp() {
		if (validateInput()) {
			// The dialog stays up through both server calls; each failure path hides it.
			showProgressDialog(getString(R.string.progress_text_signing_up));
			checkUserNameAvailable();
		}
	}

	private void checkUserNameAvailable() {

		// Registration proceeds only when the server answers NameStatus.OK for the entered name.
		// Any other code hides the dialog and marks the name field. A failure shows a toast and
		// logs the event.
		LantevoApiProvider.getApi(this).checkUserName(mEtName.getText().toString(), false, new Callback<UserNameResponse>() {
			@Override
			public void success(UserNameResponse userNameResponse, Response response) {
				handleCheckUserNameResponse(userNameResponse, response);
			}

			public void handleCheckUserNameResponse(UserNameResponse userName, Response response) {
				if (UserNameResponse.NameStatus.OK.toString().equals(userName.getResponseCode())) {
					registerAccount();
				} else {
					hideProgressDialog();
					if (mTilName != null)
						mTilName.setError(getString(R.string.error_text_incorrect_user_name));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(SignUpActivity.this, ResponseHelper.getErrorMessage(error, SignUpActivity.this), Toast.LENGTH_LONG).show();
				hideProgressDialog();

				logSignUpEvent(false, error.getLocalizedMessage());
			}
		});

	}

}
