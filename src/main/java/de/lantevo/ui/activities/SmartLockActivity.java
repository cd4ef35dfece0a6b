/*
 * Base activity that links Google Smart Lock saved credentials and Google Sign-In to the app's own
 * login. On start, if the subclass allows it and no user exists or is logged in, it asks Smart
 * Lock for a saved credential. A password credential goes to LoginHelper.loginWithCredentials. A
 * Google credential rebuilds the GoogleApiClient for that account, signs in silently and passes
 * the ID token to LoginHelper.loginWithSocial. Results that need system UI return through
 * onActivityResult, keyed by the request codes, while the resolving flag, kept across recreation,
 * stops a second resolution from starting. Subclasses react through the protected hooks, which by
 * default only log.
 */
package de.lantevo.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.lantevo.util.Logger;
import de.lantevo.R;
import de.lantevo.ui.views.dialogs.ActivationDialogs;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.DateUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.ViewUtils;

/**
 * Implements the connection callbacks so the activity itself can be handed to enableAutoManage as
 * both lifecycle owner and failure listener.
 */
public abstract class SmartLockActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes that onActivityResult routes on; they must stay distinct. The save and
     * invitation codes are visible to subclasses, so they can start or match those flows
     * themselves.
     */
    private static final int RC_CREDENTIALS_RETRIEVE = 98;
    protected static final int RC_CREDENTIAL_SAVE = 99;
    public static final int RC_SENT_INVITATION = 97;
    /**
     * This class only saves and restores this intent across recreation; setting and reading it is
     * left to subclasses.
     */
    protected Intent intentToFinish;
    private ProgressDialog progressDialog;
    protected GoogleApiClient googleApiClient;
    /**
     * Set true in onResume and false in onPause; showProgressDialog reads it so no dialog is shown
     * while the activity is not in the foreground.
     */
    private boolean resumed;
    /**
     * True from a successful startResolutionForResult until the RC_CREDENTIALS_RETRIEVE result
     * arrives; it blocks the retrieval in onStart and any second resolution.
     */
    private boolean resolving = false;
    /**
     * Last credential passed to handleCredential; the failure paths delete it from Smart Lock.
     */
    private Credential credential;

    public SmartLockActivity() {
        super();
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Lets each subclass decide whether onStart tries automatic Smart Lock sign-in.
     */
    protected abstract boolean shouldSignIn();

    @Override
    protected void onStart() {
        super.onStart();
        // Skips retrieval while a picker result is still pending, for example after recreation
        // with resolving restored as true. Passing true, false allows the account picker and
        // includes Google accounts as well as passwords.
        if (!resolving && shouldSignIn() && isAutoSignInEnabled()&& !AppPreferences.isUserCreated(this)& !LoginHelper.isLoggedIn(this)) {
            requestCredentials(true, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the pending-resolution flag and the credential in use, so a recreated activity
        // neither starts a second picker nor loses the credential that a later failure must
        // delete.
        if (savedInstanceState != null) {
            intentToFinish = savedInstanceState.getParcelable("KEY_INTENT_TO_FINISH");
            resolving = savedInstanceState.getBoolean("EXTRA_IS_RESOLVING", false);
            credential = savedInstanceState.getParcelable("EXTRA_CREDENTIAL");
        }
        // The first client has no account name; handleCredential rebuilds it once a Google
        // credential names the account.
        buildGoogleApiClient(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("KEY_INTENT_TO_FINISH", intentToFinish);
        outState.putBoolean("EXTRA_IS_RESOLVING", resolving);
        outState.putParcelable("EXTRA_CREDENTIAL", credential);
    }

    /**
     * Checks showing first and swallows any exception from dismiss, so callers can pass a null or
     * stale dialog without guarding.
     */
    protected void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Works before the first progress dialog too, since progressDialog is then null and
     * dismissDialog ignores null.
     */
    public void hideProgressDialog() {
        dismissDialog(progressDialog);
    }

    public boolean isActivityResumed() {
        return resumed;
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
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    /**
     * Asks Google Sign-In for an ID token issued for the server client id plus the email; with a
     * non-null accountName the sign-in is bound to that account.
     */
    private void buildGoogleApiClient(String accountName) {
        String serverClientId = getString(R.string.google_server_client_id);
        GoogleSignInOptions.Builder googleGoogleSignInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId).requestEmail();
        if (accountName != null) {
            googleGoogleSignInOptionsBuilder.setAccountName(accountName);
        }
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // sign-in options above.
        if (googleApiClient != null) {
            // An activity can auto-manage only one client per client id, so the old client must
            // stop being auto-managed before a replacement is built, or enableAutoManage would
            // throw.
            googleApiClient.stopAutoManage(this);
        }
        // enableAutoManage ties connect and disconnect to the activity lifecycle and sends
        // unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .addApi(AppInvite.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleGoogleSignInOptionsBuilder.build())
                .build();
    }

    /**
     * shouldResolve allows a resolution UI such as the account picker; onlyPasswords drops the
     * Google account type so only saved passwords are requested. The progress dialog stays up
     * until the callback hides it.
     */
    private void requestCredentials(final boolean shouldResolve, boolean onlyPasswords) {
        onRequestStarted();
        CredentialRequest.Builder builder = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true);
        if (!onlyPasswords) {
            builder.setAccountTypes(IdentityProviders.GOOGLE);
        }
        showProgressDialog(getString(R.string.worfding_loading));
        Auth.CredentialsApi.request(googleApiClient, builder.build()).setResultCallback(
                new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(@NonNull CredentialRequestResult credentialRequestResult) {
                        hideProgressDialog();
                        Status status = credentialRequestResult.getStatus();
                        // Outcomes: success hands the credential on; RESOLUTION_REQUIRED starts
                        // the picker only if shouldResolve is true. With shouldResolve false that
                        // status fails both later checks and ends in onRequestCanceled.
                        if (status.isSuccess()) {
                            // Auto sign-in success
                            onCredentialRetrieved(credentialRequestResult.getCredential());
                        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED && shouldResolve) {
                            // Getting credential needs to show some UI, start resolution
                            resolveStatus(status, RC_CREDENTIALS_RETRIEVE);
                        } else if (status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED){
                            // SIGN_IN_REQUIRED also signs the Google session out before reporting
                            // the cancel.
                            LoginHelper.signOutGoogle(googleApiClient);
                            onRequestCanceled();
                        }else {
                            onRequestCanceled();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An EXTRA_REQUEST_CODE extra in the result overrides the code the activity was started
        // with; a result started as 99 but carrying 98 is handled as a credential retrieval.
        if (data != null) {
            requestCode = data.getIntExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", requestCode);
        }

        if (requestCode == RC_CREDENTIALS_RETRIEVE) {
            // Credential Retrieve request
            resolving = false;
            // Needs both RESULT_OK and a non-null intent, because the chosen credential is read
            // from Credential.EXTRA_KEY.
            if (resultCode == RESULT_OK && data != null) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                onCredentialRetrieved(credential);
            } else {
                onRequestCanceled();
            }
        } else if (requestCode == RC_SENT_INVITATION) {
            // Sent invitation
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all the
                // invitations sent.
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                // Only the count of invitation ids is logged.
                Logger.log("Invite " + ids.length);
            } else {
                Logger.log("Invite is not sent");
            }
        } else if (requestCode == RC_CREDENTIAL_SAVE) {
            // Credential Save request
            onCredentialSaved(resultCode == RESULT_OK);
        }
    }

    /**
     * Hook for a retrieval that ended without a credential; the default only logs.
     */
    protected void onRequestCanceled() {
        Logger.log("onCanceledRequestedCredentialsFromSmartLock");
    }

    /**
     * A no-op while a resolution is pending. resolving is set only after the resolution started;
     * on SendIntentException it stays false and no cancel hook is called.
     */
    private void resolveStatus(Status status, int requestCode) {
        if (resolving)
            return;

        try {
            status.startResolutionForResult(this, requestCode);
            resolving = true;
        } catch (IntentSender.SendIntentException e) {
            Logger.error("Failed to send Credentials intent.", e);
            resolving = false;
        }
    }

    /**
     * Hook between retrieval and login; by default every retrieved credential, from the callback
     * or the picker result, goes to handleCredential.
     */
    protected void onCredentialRetrieved(Credential credential) {
        handleCredential(credential);
    }

    private void handleCredential(final Credential credential) {
        this.credential = credential;
        Logger.log("handleCredential:" + credential.getAccountType() + ":" + credential.getId());
        // For a Google account, credential.getId() is the account name, so the client is rebuilt
        // for it before the silent sign-in; any other type is logged in with id and password.
        if (IdentityProviders.GOOGLE.equals(credential.getAccountType())) {
            buildGoogleApiClient(credential.getId());
            trySilentSignIn();
        } else {
            showProgressDialog(getString(R.string.progress_text_logging));
            LoginHelper.loginWithCredentials(credential.getId(),
                    credential.getPassword(),
                    this,
                    new LoginHelper.LoginErrorCallback() {
                        @Override
                        public void onLoggedIn(String idf, String sig, String deviceId) {
                            hideProgressDialog();
                            onLoginSucceeded();
                        }

                        @Override
                        public void onUserNotValidated() {
                            hideProgressDialog();
                            ActivationDialogs.showActivationDialog(SmartLockActivity.this);
                            LoginHelper.signOutGoogle(googleApiClient);
                            // Qualified with SmartLockActivity.this because the callback has its
                            // own onLoginFailed; an unqualified call would go to the callback
                            // method instead of the activity hook.
                            SmartLockActivity.this.onLoginFailed();
                        }

                        @Override
                        public void onLoginFailed() {
                            hideProgressDialog();
                            // A rejected login removes the stored credential from Smart Lock and
                            // revokes Google access, so the same credential is not retrieved
                            // again.
                            deleteCredential(credential);
                            final Toast toast = Toast.makeText(SmartLockActivity.this, getString(R.string.text_incorrect_login_or_password), Toast.LENGTH_LONG);
                            toast.show();
                            // Every activity except AuthenticatorActivity also logs out locally
                            // after a rejected login.
                            if (!(SmartLockActivity.this instanceof AuthenticatorActivity)) {
                                LoginHelper.logout(SmartLockActivity.this, null);
                            }
                            SmartLockActivity.this.onLoginFailed();
                        }

                        @Override
                        public void onError(String errorMessage, String jsonError) {
                            hideProgressDialog();
                            final Toast toast = Toast.makeText(SmartLockActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.show();
                            // The credential is deleted only when the error carries a JSON body; a
                            // plain error message keeps it stored.
                            if (jsonError != null) {
                                deleteCredential(credential);
                            }
                            SmartLockActivity.this.onLoginFailed();
                        }

                        @Override
                        public void onLinked() {
                            hideProgressDialog();
                            SmartLockActivity.this.onLoginFailed();
                        }
                    });
        }
    }

    /**
     * Hook for every failed or unfinished automatic login; the default only logs.
     */
    protected void onLoginFailed() {
        Logger.log("onFailedLoginWithSmartLock");
    }

    /**
     * Returns early if the Credentials API is null. With a null credential nothing is deleted, but
     * Google access is still revoked.
     */
    private void deleteCredential(Credential credential) {
        if (Auth.CredentialsApi == null) {
            return;
        }
        if (credential != null) {
            Auth.CredentialsApi.delete(googleApiClient, credential);
        }
        // The revoke result is only logged; nothing waits for it.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                handleRevoke((Status) result);
            }

            public void handleRevoke(Status status) {
                Logger.log("Delete credential: " + status);
            }
        });
    }

    /**
     * A cached sign-in result is handled at once with no dialog; otherwise the progress dialog is
     * shown and handleGoogleSignIn runs when the result arrives.
     */
    private void trySilentSignIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleGoogleSignIn(result);
        } else {
            // The sign-in result is not available yet, so wait for it asynchronously.
            showProgressDialog(getString(R.string.worfding_loading));
            opr.setResultCallback(new ResultCallback() {
                                      @Override
                                      public void onResult(@NonNull Result result) {
                                          handleSignInResult((GoogleSignInResult) result);
                                      }

                                      public void handleSignInResult(GoogleSignInResult result) {
                                          SmartLockActivity.this.handleGoogleSignIn(result);
                                      }
                                  }

            );
        }
    }

    protected void handleGoogleSignIn(final GoogleSignInResult result) {
        Logger.log("handleGoogleSignIn:" + (result == null ? "null" : result.getStatus()));
        // Counts as success only with a non-null result, a success status and a non-null account;
        // anything else takes the cleanup branch below.
        boolean success = result != null && result.isSuccess() && result.getSignInAccount() != null;
        if (success) {
            String idToken = result.getSignInAccount().getIdToken();
            // With a null ID token no backend login is attempted and no hook is called.
            if (idToken != null) {
                LoginHelper.loginWithSocial("google", idToken, SmartLockActivity.this, new LoginHelper.LoginErrorCallback() {
                    @Override
                    public void onLoginFailed() {
                        hideProgressDialog();
                        Toast.makeText(SmartLockActivity.this, getString(R.string.text_login_failed), Toast.LENGTH_LONG).show();
                        SmartLockActivity.this.onLoginFailed();
                        deleteCredential(credential);
                    }

                    @Override
                    public void onError(String errorMessage, String jsonError) {
                        hideProgressDialog();
                        Toast.makeText(SmartLockActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        SmartLockActivity.this.onLoginFailed();
                        if (jsonError != null) {
                            deleteCredential(credential);
                        }
                    }

                    @Override
                    public void onLinked() {
                        hideProgressDialog();
                        SmartLockActivity.this.onLoginFailed();
                    }

                    @Override
                    public void onLoggedIn(String idf, String sig, String deviceId) {
                        // Here the success hook runs before the dialog is hidden.
                        onLoginSucceeded();
                        hideProgressDialog();
                    }

                    // Unlike the password path, an unvalidated user only hides the dialog: no
                    // activation dialog and no failure hook.
                    @Override
                    public void onUserNotValidated() {
                        hideProgressDialog();
                    }
                });
            }
        } else {
            // Failure cleanup: deletes the credential held in the field, which can be null, signs
            // out of Google and shows a generic error.
            hideProgressDialog();
            deleteCredential(credential);
            LoginHelper.signOutGoogle(googleApiClient);
            Toast.makeText(SmartLockActivity.this, getString(R.string.text_something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs a Firebase LOGIN event whose start date is today and whose login_method is smart_lock;
     * subclasses overriding this lose the event unless they call super.
     */
    protected void onLoginSucceeded() {
        Logger.log("User is logged in");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.START_DATE, DateUtils.formatToday());
            bundle.putString("login_method", "smart_lock");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }
    }

    /**
     * Reports false at once when the client is missing or not connected, and then onSaveStarted is
     * never called.
     */
    protected void saveCredential(Credential credential) {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            onCredentialSaved(false);
            return;
        }
        onSaveStarted();
        Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(
                new ResolvingResultCallbacks<Status>(this, RC_CREDENTIAL_SAVE) {
                    @Override
                    public void onSuccess(@NonNull Status status) {
                        Logger.log("save:SUCCESS:" + status);
                        onCredentialSaved(true);
                    }

                    @Override
                    public void onUnresolvableFailure(@NonNull Status status) {
                        Logger.error("save:FAILURE:" + status);
                        onCredentialSaved(false);
                    }
                });

    }

    /**
     * Hook reached by every save outcome: immediate, resolved or failed.
     */
    protected void onCredentialSaved(boolean saved) {
        Logger.log("onCredentialSavedIntoSmartLock: " + saved);
    }

    /**
     * Override to return false to turn off the retrieval in onStart.
     */
    protected boolean isAutoSignInEnabled() {
        return true;
    }

    protected void onSaveStarted() {
        Logger.log("onStartedSaveCredentialsToSmartLock");
    }

    protected void onRequestStarted() {
        Logger.log("onRequestedCredentialsWithSmartLock");
    }


    /**
     * title, message and dismiss are string resource ids; the neutral button's empty listener
     * relies on the dialog dismissing itself on any button click.
     */
    protected void showAlert(int title, int message, int dismiss) {
        AlertDialog ad = new AlertDialog.Builder(this, R.style.myDialog).create();
        ad.setTitle(title);
        ad.setMessage(getString(message));
        ad.setButton(DialogInterface.BUTTON_NEUTRAL, getString(dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.log("onConnectionFailed:" + connectionResult);
    }

    /**
     * Shows an indeterminate dialog with an empty title only while resumed; if show throws,
     * progressDialog keeps its previous value.
     */
    public void showProgressDialog(String message) {
        if (resumed) {
            try {
                progressDialog = ProgressDialog.show(this, "", message, true);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Does nothing when the layout has no R.id.toolbar; the same flag drives both the up arrow and
     * the home icon.
     */
    protected void setupToolbar(Boolean setBackArrowEnabled) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(setBackArrowEnabled);
            getSupportActionBar().setDisplayShowHomeEnabled(setBackArrowEnabled);
        }
    }

    protected void sendInvitation() {
        Uri uri;
        Resources resources = getResources();

        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(R.mipmap.ic_launcher)
                + '/' + resources.getResourceTypeName(R.mipmap.ic_launcher) + '/' + resources.getResourceEntryName(R.mipmap.ic_launcher));

        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .setOtherPlatformsTargetApplication(1,
                        getString(R.string.ios_app_client_id))
                .setCustomImage(uri)
                .setCallToActionText(getString(R.string.invitation_cta));

        builder.setGoogleAnalyticsTrackingId(getString(R.string.ga_trackingId));
        // The outcome returns to onActivityResult under RC_SENT_INVITATION, where only the number
        // of sent invitations is logged.
        startActivityForResult(builder.build(), RC_SENT_INVITATION);
    }
}
