/*
 * Runs the login screen that also serves as the account-manager authenticator. It takes a typed
 * login and password, or a Google or Facebook sign-in, and hands it to LoginHelper or the Lantevo
 * API. When a social token has no user yet, onLinked sets awaitingSocialLink, and the next
 * password submission links that token through socialLink. Successful logins build intentToFinish
 * and may save a Smart Lock credential first. finishLogin then stores the account in
 * AccountManager, keeps the result bundle, and either opens the user-details screen for new users
 * or finishes. finish() reports that bundle, or a cancel, to the waiting
 * AccountAuthenticatorResponse. Form controls are disabled while a request runs and re-enabled
 * when it fails or is canceled.
 */
package de.lantevo.ui.activities;

import de.lantevo.util.Logger;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.iid.FirebaseInstanceId;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.LantevoApplication;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.EditTextUtils;
import de.lantevo.util.LoginHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends SmartLockActivity implements OnClickListener {

    /**
     * Request code for the sign-up screen; openRequestPassword starts the password screen with it
     * too, so a RESULT_OK from either is routed to startEditUserDetails.
     */
    private final int requestSignUp = 1;
    /**
     * Request code for EditUserDetailsActivity; its RESULT_OK data is passed back into
     * finishLogin.
     */
    private final int requestEditDetails = 2;
    @BindView(R.id.accountName)
    EditText mAccountName;
    @BindView(R.id.accountPassword)
    EditText mAccountPassword;
    @BindView(R.id.tilAccountPassword)
    TextInputLayout mTilAccountPassword;
    @BindView(R.id.til_account_name)
    TextInputLayout mTilAccountName;
    @BindView(R.id.resetPassword)
    TextView mResetPassword;
    @BindView(R.id.chkShowPassword)
    CheckBox mChkBoxShowPassword;
    @BindView(R.id.submit)
    Button mSubmit;
    @BindView(R.id.signUp)
    TextView mSignUp;
    /**
     * The Authenticator response.
     */
    private AccountAuthenticatorResponse authenticatorResponse = null;
    /**
     * The Result bundle.
     */
    private Bundle resultBundle = null;
    /**
     * Last social token (Google ID token or Facebook access token); handleCredential sends it to
     * socialLink while awaitingSocialLink is set.
     */
    private String token;
    /**
     * Kept across instance state; socialLogin reads email, name and photo from it to build the
     * Google credential.
     */
    private GoogleSignInAccount googleAccount;
    /**
     * Taken from the ACCOUNT_TYPE extra or saved state and used for new Account objects and result
     * intents; it stays null if neither supplies it.
     */
    private String accountType;
    /**
     * Defaults to "Full access" when the intent gives none; saveAccount uses it as the auth token
     * type.
     */
    private String authType;
    /**
     * Set only in socialLogin's onLinked; from then on handleCredential links the social token
     * instead of plainly logging in, and back press logs out of Facebook.
     */
    private boolean awaitingSocialLink;
    /**
     * Provider name ("google" or "facebook") from the social login that asked for linking, sent
     * along with socialLink.
     */
    private String socialId;
    private AccountManager accountManager;
    /**
     * Receives the activity results forwarded in onActivityResult, which is what lets the Facebook
     * login callbacks fire.
     */
    private CallbackManager callbackManager;
    /**
     * Set on Facebook cancel or error and cleared on success; onActivityResult skips the progress
     * dialog while it is set.
     */
    private boolean facebookFailed;

    /**
     * Locks the form while the base class saves a credential.
     */
    @Override
    protected void onSaveStarted() {
        super.onSaveStarted();
        setFormEnabled(false);
    }

    /**
     * Locks the form while a request runs; it delegates to the base class's onSaveStarted hook.
     */
    @Override
    protected void onRequestStarted() {
        super.onSaveStarted();
        setFormEnabled(false);
    }

    /**
     * Unlocks the form so the user can retry after a cancel.
     */
    @Override
    protected void onRequestCanceled() {
        super.onRequestCanceled();
        setFormEnabled(true);
    }

    /**
     * Unlocks the form after a failed login.
     */
    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        setFormEnabled(true);
    }

    /**
     * Each view is null-checked, so a view the layout lacks is simply skipped.
     */
    private void setFormEnabled(boolean enabled) {
        if (mAccountName != null) {
            mAccountName.setEnabled(enabled);
        }
        if (mAccountPassword != null) {
            mAccountPassword.setEnabled(enabled);
        }
        if (mSignUp != null) {
            mSignUp.setClickable(enabled);
        }
        if (mResetPassword != null) {
            mResetPassword.setClickable(enabled);
        }
        if (mSubmit != null) {
            mSubmit.setEnabled(enabled);
        }
        if (mChkBoxShowPassword != null) {
            mChkBoxShowPassword.setEnabled(enabled);
        }
        // The social buttons are not bound fields, so they are looked up on every call.
        SignInButton googleSignInButton = (SignInButton) findViewById(R.id.google_sign_in_button);
        if (googleSignInButton != null) {
            googleSignInButton.setEnabled(enabled);
        }
        LoginButton loginButton = (LoginButton) findViewById(R.id.fb_login_button);
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }


    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);

        // Runs before the layout is set: it reads the authenticator response from the intent and
        // tells AccountManager the request is still going on.
        acceptAuthenticatorRequest();
        setContentView(R.layout.activity_login);
        // Binding has to happen before any bound field is used below, including in
        // setupPasswordField and the click listeners.
        ButterKnife.bind(this);
        setSignInButtonText((SignInButton) findViewById(R.id.google_sign_in_button), getString(R.string.btn_google_signin));
        setupToolbar(false);
        accountManager = AccountManager.get(getBaseContext());
        if (getIntent() != null) {
            authType = getIntent().getStringExtra("AUTH_TYPE");

            if (authType == null) {
                authType = "Full access";
            }
            // A preset account name from the caller fills the login field.
            String accounName = getIntent().getStringExtra("ACCOUNT_NAME");
            if (accounName != null) {
                mAccountName.setText(accounName);
            }
            accountType = getIntent().getStringExtra("ACCOUNT_TYPE");

        }

        // Saved state overrides the intent values after recreation, since onSaveInstanceState
        // writes the same three values.
        if (save != null) {
            authType = save.getString("KEY_AUTH_TOKEN_TYPE");
            accountType = save.getString("KEY_ACCOUNT_TYPE");
            googleAccount = save.getParcelable("KEY_CREDENTIAL");


        }

        setupPasswordField();


        // The submit button, sign-up link and reset link each delegate to a method so other paths
        // can reuse them.
        mSubmit.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                submitForm();
            }
        });

        mSignUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                openSignUp();
            }
        });

        mResetPassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                openRequestPassword();
            }
        });

        // Created before registering the callback; onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        final LoginButton loginButton = (LoginButton) findViewById(R.id.fb_login_button);
        // Asks Facebook for the email permission.
        loginButton.setReadPermissions("email");

        // A click only locks the form; the callback below unlocks it on cancel or error, while
        // success proceeds to onFacebookLoginResult.
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                  setFormEnabled(false);
            }
        });
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                facebookFailed = true;
                hideProgressDialog();
                setFormEnabled(true);
            }

            @Override
            public void onError(FacebookException exception) {
                facebookFailed = true;
                hideProgressDialog();
                setFormEnabled(true);
            }

            // Clears the failure flag, posts the progress dialog to the UI thread, then starts the
            // server login with the Facebook result.
            public void handleLoginResult(final LoginResult loginResult) {
                facebookFailed = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(getString(R.string.progress_text_logging));
                    }
                });
                onFacebookLoginResult(loginResult);
            }
        });

        // A screen view is sent only when the application returns a tracker.
        Tracker mTracker = null;
        if (getApplication() != null) {
            mTracker = ((LantevoApplication) getApplication()).getDefaultTracker();
        }
        if (mTracker != null) {
            mTracker.setScreenName(getString(R.string.ga_site_login));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }


    }

    /**
     * Replaces the label of the first TextView child of the Google button and clears its padding,
     * then stops; it does nothing for a null button or one with no TextView child.
     */
    protected void setSignInButtonText(SignInButton googleSignInButton, String text) {
        if (googleSignInButton != null) {
            for (int i = 0; i < googleSignInButton.getChildCount(); i++) {
                View v = googleSignInButton.getChildAt(i);
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText(text);
                    tv.setPadding(0, 0, 0, 0);
                    return;
                }
            }
        }
    }

    /**
     * The activity itself is the Google button's listener only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        View signInButton = findViewById(R.id.google_sign_in_button);
        if (signInButton != null) {
            signInButton.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        // Removing the listener means clicks after the activity stops are ignored.
        super.onStop();
        View signInButton = findViewById(R.id.google_sign_in_button);
        if (signInButton != null) {
            signInButton.setOnClickListener(null);
        }

    }

    /**
     * Opens the sign-up screen.
     */
    protected void openSignUp() {
        // Passes the caller's extras on to the sign-up screen, authenticator data included.
        Intent intent = new Intent(getBaseContext(), SignUpActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, requestSignUp);
    }

    /**
     * Opens activity which will allow user to reset the password.
     */
    protected void openRequestPassword() {
        Intent intent = new Intent(getBaseContext(), RequestPasswordActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, requestSignUp);
    }

    /**
     * Sets up the password field.
     */
    private void setupPasswordField() {

        // Shows a Done action on the keyboard for the password field.
        mAccountPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAccountPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Submits on the Enter key or the Done action; returning false leaves the event
                // unconsumed, so the default handling still runs.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                }
                return false;
            }
        });

        mChkBoxShowPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles between visible and masked password input; changing the input type moves
                // the cursor, so it is put back at the end.
                if (isChecked) {
                    mAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    moveCursorToEnd(mAccountPassword);

                } else {
                    mAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    moveCursorToEnd(mAccountPassword);

                }
            }
        });

    }

    /**
     * Places the cursor after the last character, e.g. at index 8 for an 8-character password.
     */
    private void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * Accept authenticator request.
     */
    private void acceptAuthenticatorRequest() {
        // This is null when the screen was not started by AccountManager; finish() then reports
        // nothing.
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            authenticatorResponse.onRequestContinued();
        }
    }

    /**
     * Validate inputs.
     *
     * @return true, if any input is invalid
     */
    private boolean validateInputs() {
        // Returns true when something is wrong. Each field either shows its error or has it
        // cleared, so errors from an earlier attempt disappear.
        boolean hasErrors = false;
        if (EditTextUtils.isEmpty(mAccountName)) {
            mTilAccountName.setError(getString(R.string.error_text_account_name_cannot_be_empty));
            hasErrors = true;
        } else {
            mTilAccountName.setError(null);
        }

        if (EditTextUtils.isEmpty(mAccountPassword)) {
            mTilAccountPassword.setError(getString(R.string.error_text_password_cannot_be_empty));
            hasErrors = true;
        } else {
            mTilAccountPassword.setError(null);
        }

        return hasErrors;
    }

    /**
     * Sets the result bundle.
     *
     * @param resultBundle the new result bundle
     */
    public final void setResultBundle(Bundle resultBundle) {
        // finishLogin stores the result here and finish() delivers it to the authenticator
        // response.
        this.resultBundle = resultBundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook gets every result first; the request code then picks the branch.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // A sign-up returning RESULT_OK goes straight to the user-details screen with the sign-up
        // data.
        if (requestCode == requestSignUp) {
            if (resultCode == RESULT_OK) {
                startEditUserDetails(data);
            }
        } else if (requestCode == requestEditDetails) {
            if (resultCode == RESULT_OK) {

                showProgressDialog(getString(R.string.progress_text_please_wait));
                finishLogin(data);

            }
        } else if (requestCode == 10) {
            // Google sign-in result
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInForLink(result);
        } else if (requestCode == initFacebookSdk(getApplicationContext())) {
            if (!facebookFailed) {
                showProgressDialog(getString(R.string.progress_text_please_wait));

            }
        }
    }


    /**
     * Both login paths set intentToFinish before calling saveCredential, so once saving ends,
     * successful or not, login completes with that intent.
     */
    @Override
    protected void onCredentialSaved(boolean successful) {
        super.onCredentialSaved(successful);
        finishLogin(intentToFinish);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        // Persists the values that onCreate restores after recreation.
        super.onSaveInstanceState(outBundle);
        outBundle.putString("KEY_ACCOUNT_TYPE", accountType);
        outBundle.putString("KEY_AUTH_TOKEN_TYPE", authType);
        outBundle.putParcelable("KEY_CREDENTIAL", googleAccount);
    }

    /**
     * Handle google sign in2.
     *
     * @param result the result
     */
    private void handleGoogleSignInForLink(GoogleSignInResult result) {
        // A null result counts as failure; on failure the form is unlocked and the Google client
        // is signed out.
        boolean success = result != null && result.isSuccess();
        Logger.debug("handleSignInResult:" + result);
        if (success) {
            googleAccount = result.getSignInAccount();
            // The progress dialog is posted to the UI thread before the server login starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.progress_text_logging));
                }
            });
            linkGoogleAccount();
        } else {
            setFormEnabled(true);
            LoginHelper.signOutGoogle(googleApiClient);
        }
    }

    /**
     * Start google sign in.
     */
    private void startGoogleSignIn() {
        // Starts the Google account picker under code 10 and locks the form until the result comes
        // back.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 10);
        setFormEnabled(false);
    }


    @Override
    public void onClick(View view) {
        // Only the Google button uses this listener.
        if (view.getId() == R.id.google_sign_in_button) {
            startGoogleSignIn();
        }
    }

    /**
     * Link google account.
     */
    private void linkGoogleAccount() {
        // The ID token is stored in the field so handleCredential can link it later if the server
        // asks.
        token = googleAccount.getIdToken();
        socialLogin("google", token, R.string.message_dialog_google_link);
    }


    /**
     * Inits the facebook sdk.
     *
     * @param context the context
     * @return the Facebook callback request code offset
     */
    public int initFacebookSdk(Context context) {
        // Initializes the SDK once and returns the request-code offset that onActivityResult
        // compares against.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        return FacebookSdk.getCallbackRequestCodeOffset();
    }


    /**
     * Handle credential.
     *
     * @param credential the credential
     */
    public void handleCredential(Credential credential) {
        // Shows progress before the network call.
        showProgressDialog(getString(R.string.progress_text_logging));

        final String userName = credential.getId();
        final String password = credential.getPassword();
        String fbtoken = FirebaseInstanceId.getInstance().getToken();
        // Links only when a link is pending and both the social token and the Firebase instance
        // token exist; otherwise it falls back to an ordinary password login.
        if (!awaitingSocialLink || token == null || fbtoken == null) {
            loginWithCredentials(userName, password);

        } else {

            LantevoApiProvider.getApi(this).socialLink(token, userName, password, socialId, fbtoken, false, new Callback<LoginResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                    hideProgressDialog();
                    handleLoginError(arg0);
                }

                @Override
                public void success(LoginResponse signInResponse, Response arg1) {
                    handleLinkResponse(signInResponse, arg1);
                }

                public void handleLinkResponse(LoginResponse signInResponse, Response arg1) {
                    hideProgressDialog();
                    // The response code is compared with the enum names. An unvalidated user gets
                    // the activation alert, OK finishes login with a result intent (new-user flag
                    // from the server), and anything else shows the wrong-credentials toast.
                    String loginStatus = signInResponse.getResponseCode();
                    if (loginStatus.equals(LoginResponse.LoginStatus.USER_NOT_VALIDATED.toString())) {
                        showAlert(R.string.dialog_title_activation_is_requred, R.string.dialog_text_activition_is_requered, R.string.dialog_btn_ntrl_activation_is_requered);
                    } else if (loginStatus.equals(LoginResponse.LoginStatus.OK.toString())) {
                        Intent intent = buildResultIntent(signInResponse.getSessionKey(), userName, accountType, (signInResponse.getNewUser()), password);
                        finishLogin(intent);

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.text_incorrect_login_or_password), Toast.LENGTH_LONG).show();
                    }

                }

            });

        }
    }

    /**
     * A successful login reported by the base class closes the screen.
     */
    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        finish();
    }


    /**
     * Login with credentials.
     *
     * @param userName the user name
     * @param password the password
     */
    protected void loginWithCredentials(final String userName, final String password) {

        // LoginHelper reports each outcome through this callback, and every branch hides the
        // progress dialog.
        LoginHelper.loginWithCredentials(userName, password, this, new LoginHelper.LoginErrorCallback() {

            @Override
            public void onLoginFailed() {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.text_incorrect_login_or_password), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLinked() {
                hideProgressDialog();
            }

            @Override
            public void onError(String title, String message) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoggedIn(String userId, String login, String sessionKey) {
                // Stores the result intent first, because onCredentialSaved later finishes login
                // with it.
                hideProgressDialog();
                // Save the credential, then finish the activity
                AuthenticatorActivity.this.intentToFinish = buildResultIntent(sessionKey, userName, accountType, false, password);
                final Credential.Builder builder = new Credential.Builder(userName).setPassword(password);
                // The stored avatar is attached as the profile picture only if it parses; a parse
                // failure is ignored and leaves the URI null.
                String avatar = AppPreferences.getUserAvatar(AuthenticatorActivity.this);
                if (avatar != null) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(avatar);
                    } catch (Exception e) {

                    }
                    if (uri != null) {
                        builder.setProfilePictureUri(uri);
                    }
                }
                Credential credential = builder.build();
                saveCredential(credential);


            }

            @Override
            public void onUserNotValidated() {
                hideProgressDialog();
                // An unvalidated account gets the activation dialog instead of a login.
                ActivationDialogs.showActivationDialog(AuthenticatorActivity.this);
            }

        });
    }

    /**
     * Handle login error.
     *
     * @param error the error
     */
    protected void handleLoginError(RetrofitError error) {
        // Logs the failure and shows the message ResponseHelper derives from the error.
        Logger.error(error.getMessage(), error);
        Toast.makeText(getBaseContext(), ResponseHelper.getErrorMessage(error, this), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the result intent.
     *
     * @param authtoken   the authtoken
     * @param accountName the account name
     * @return the intent
     */
    private Intent buildResultIntent(String authtoken, String accountName, String accountType, boolean isNewUser, String userPass) {

        // Packs the fields under AccountManager keys plus "USER_PASS" and "NEW_USER"; saveAccount
        // reads the password back from here.
        final Bundle result = new Bundle();

        result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        result.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
        result.putString("USER_PASS", userPass);
        result.putBoolean("NEW_USER", isNewUser);
        Intent intent = new Intent();
        intent.putExtras(result);
        return intent;
    }


    /**
     * Finishes the login.
     *
     * @param data the data
     */
    private void finishLogin(Intent data) {
        // Social logins carry SOCIAL_USER and skip both the AccountManager save and the result
        // bundle, so unless a bundle was set earlier, finish() reports a cancel.
        if (!data.getBooleanExtra("SOCIAL_USER", false)) {
            saveAccount(data);
            // The password is removed from the bundle before it becomes the result.
            Bundle extras = data.getExtras();
            extras.remove("USER_PASS");
            setResultBundle(extras);
        }
        // New users go on to the details screen unless "localityName" is true. For example, a
        // socialLink OK with getNewUser true opens EditUserDetailsActivity, and its RESULT_OK
        // comes back into finishLogin.
        if (data.getBooleanExtra("NEW_USER", false) && (!data.getBooleanExtra("localityName", false))) {
            startEditUserDetails(data);

        } else {

            finish();
        }
    }

    /**
     * Start edit user details.
     *
     * @param data the data
     */
    private void startEditUserDetails(Intent data) {
        // Forwards every extra of the login result to the details screen under requestEditDetails.
        Intent intent = new Intent(getBaseContext(), EditUserDetailsActivity.class);
        intent.putExtras(data.getExtras());
        startActivityForResult(intent, requestEditDetails);

    }

    /**
     * Save account.
     *
     * @param intent the intent
     */
    private void saveAccount(Intent intent) {
        // A caller flag or an unknown name both lead to adding the account. For example, login
        // "anna" with no "de.lantevo" account named "anna" gets addAccountExplicitly plus the auth
        // token, while an existing "anna" only has its password updated.
        String userName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String userPass = intent.getStringExtra("USER_PASS");
        Account account = new Account(userName, accountType);
        Intent finalIntent = getIntent();
        boolean isAddingAccount = finalIntent.getBooleanExtra("IS_ADDING_ACCOUNT", false);

        if (!isAddingAccount) {
            Account[] accounts = accountManager.getAccountsByType("de.lantevo");
            boolean nameFound = false;
            for (Account a : accounts) {
                if (a.name.equals(userName)) {
                    nameFound = true;
                    break;
                }
            }

            if (!nameFound) {
                isAddingAccount = true;
            }
        }

        if (isAddingAccount) {

            String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            String authtokenType = authType;

            accountManager.addAccountExplicitly(account, userPass, new Bundle());
            accountManager.setAuthToken(account, authtokenType, authtoken);

        } else {
            accountManager.setPassword(account, userPass);
        }

    }


    /**
     * On facebook login result.
     *
     * @param data the data
     */
    private void onFacebookLoginResult(LoginResult data) {
        // Returns early when Facebook gives no result or no access token.
        if (data == null) {
            return;
        }
        final AccessToken accessToken = data.getAccessToken();
        if (accessToken == null) {
            return;
        }
        // The token is read from the SDK's current access token and kept for a later link.
        token = AccessToken.getCurrentAccessToken().getToken();

        socialLogin("facebook", token, R.string.message_dialog_facebook_link);

    }


    /**
     * Social login.
     *
     * @param provider the provider
     * @param token    the token
     */
    private void socialLogin(final String provider, String token, final int message) {
        // Google details are captured before the asynchronous call; each is null when no Google
        // account is held.
        final String email = this.googleAccount == null ? null : googleAccount.getEmail();
        final String name = this.googleAccount == null ? null : googleAccount.getDisplayName();
        final Uri photoUri = this.googleAccount == null ? null : googleAccount.getPhotoUrl();

        LoginHelper.loginWithSocial(provider, token, this, new LoginHelper.LoginErrorCallback() {

            @Override
            public void onLoginFailed() {
                // A failed social login unlocks the form and offers registration.
                hideProgressDialog();
                setFormEnabled(true);
                showSocialLoginFailedDialog(provider);
            }

            @Override
            public void onLinked() {
                // The server knows the token but no user: social buttons and sign-up are hidden,
                // the link is marked pending, and the form is unlocked so the password entered
                // next is linked through handleCredential.
                hideProgressDialog();
                hideSocialLoginButtons();
                awaitingSocialLink = true;
                socialId = provider;
                showAlert(R.string.title_dialog_social_link, message, R.string.dialog_btn_social_link);
                setFormEnabled(true);
            }

            @Override
            public void onError(String title, String message) {
                hideProgressDialog();
                setFormEnabled(true);
                showSocialLoginFailedDialog(provider);
            }

            @Override
            public void onLoggedIn(String token, String login, String accountType) {
                // The provider name is used as the account type and the password is empty;
                // SOCIAL_USER makes finishLogin skip saving the account.
                hideProgressDialog();
                // Save the credential, then finish the activity
                intentToFinish = buildResultIntent(token, login, provider, false, "");
                intentToFinish.putExtra("SOCIAL_USER", true);

                // A Google credential is saved only with a Google client and an email, and
                // onCredentialSaved then finishes login; every other case finishes at once.
                if (AuthenticatorActivity.this.googleApiClient != null && "google".equals(provider) && email != null) {
                    final Credential.Builder builder = new Credential.Builder(email).setAccountType("https://accounts.google.com").setName(name);
                    if (photoUri != null) {
                        builder.setProfilePictureUri(photoUri);
                    }
                    Credential credential = builder.build();
                    saveCredential(credential);


                } else {
                    finishLogin(intentToFinish);
                }


            }

            @Override
            public void onUserNotValidated() {
                // In this branch only the progress dialog is hidden.
                hideProgressDialog();
            }

        });
    }


    /**
     * Shows the dialog offering registration after a failed social login.
     *
     * @param provider the provider
     */
    protected void showSocialLoginFailedDialog(final String provider) {

        // The positive button opens sign-up; the negative one dismisses the dialog and signs out
        // of the provider.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog)).create();
        dialog.setMessage(getString(R.string.text_dialog_social_login_failed_dialog));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_register), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSignUp();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_later), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                dialog.dismiss();

                // Google is signed out through the shared client; any other provider takes the
                // Facebook branch.
                if ("google".equals(provider)) {
                    LoginHelper.signOutGoogle(googleApiClient);
                } else {

                    if ((!FacebookSdk.isInitialized()) && getApplicationContext() != null) {
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        LoginManager.getInstance().logOut();
                    }


                }

            }
        });

        // The dialog is hosted in a fragment under a fixed tag and added only while the activity
        // is not finishing and no fragment with that tag is added, so it cannot stack.
        LantevoLocationActivity.ErrorDialogFragment dialogFragment = new LantevoLocationActivity.ErrorDialogFragment();
        dialogFragment.setDialog(dialog);
        FragmentManager fm = getSupportFragmentManager();
        if (!isFinishing() && fm != null) {
            if (fm.findFragmentByTag("TAG_ERROR_DIALOG") == null || !fm.findFragmentByTag("TAG_ERROR_DIALOG").isAdded())
                fm.beginTransaction().add(dialogFragment, "TAG_ERROR_DIALOG").commit();
        }

    }


    @Override
    public void onBackPressed() {
        // A pending link means a Facebook session may be open, so it is logged out before leaving.
        if (awaitingSocialLink) {
            LoginManager.getInstance().logOut();
        }
        finish();

    }


    /**
     * Hide social login buttons.
     */
    private void hideSocialLoginButtons() {
        // Hides the social-login and sign-up panels while a link waits for the password.
        if (findViewById(R.id.rlSocialLogin) != null) {
            findViewById(R.id.rlSocialLogin).setVisibility(View.GONE);
        }
        if (findViewById(R.id.llSignUp) != null) {
            findViewById(R.id.llSignUp).setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Sends the result bundle, or a cancel when none was set, then clears the response so a
        // second finish() reports nothing.
        if (authenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (resultBundle != null) {
                authenticatorResponse.onResult(resultBundle);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

    /**
     * Submit form.
     */
    protected void submitForm() {
        // The text is read before validation; only a form without errors is submitted.
        final String userName = mAccountName.getText().toString();
        final String userPass = mAccountPassword.getText().toString();
        boolean hasErrors = validateInputs();
        if (!hasErrors) {
            submitCredentials(userName, userPass);
        }
    }

    private void submitCredentials(String userName, String userPass) {
        // Wraps the typed login in a Credential, so it takes the same path as a credential from
        // the base class.
        Credential credential = new Credential.Builder(userName)
                .setPassword(userPass)
                .build();
        handleCredential(credential);

    }

    @Override
    protected boolean shouldSignIn() {
        return true;

    }

}
