/*
 * Drives each account flow end to end through real activities and the authenticator service,
 * against the server that ServerTest runs. Each test checks what a user or the system would see:
 * toasts, dialogs, started intents, accounts in the account manager, and later API calls made with
 * the resulting session. Screens opened through the private open helper are collected and torn
 * down after the test. Authenticator calls go through the IAccountAuthenticator binder and answer
 * into a Reply, whose result the test reads and may clear between calls. A custom account manager
 * shadow replaces getAuthTokenByFeatures, so a page that needs a login launches the add-account
 * screen from the calling activity.
 */
package de.lantevo.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.UserProfileResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.database.ContentRepository;
import de.lantevo.services.LantevoAccountAuthenticator;
import de.lantevo.services.LantevoAuthenticatorService;
import de.lantevo.ui.activities.AuthenticatorActivity;
import de.lantevo.ui.activities.EditUserDetailsActivity;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.RequestPasswordActivity;
import de.lantevo.ui.activities.SignUpActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the screen or service the app or the system starts: log in, Smart
 * Lock, Google login and linking, sign up, edit details, password reset, log out, re-login after a
 * session error and the system account authenticator.
 */
@Config(shadows = AccountJobsTest.SystemAccountManager.class)
public class AccountJobsTest extends ServerTest {

    /**
     * Robolectric's account manager cannot run getAuthTokenByFeatures. Here it does what the
     * system does when there is no account: it opens the authenticator's add-account screen from
     * the activity, and only when that screen's result names the account it answers the callback
     * with the account's token.
     */
    @Implements(AccountManager.class)
    public static class SystemAccountManager extends ShadowAccountManager {
        /**
         * Returns null instead of a future, so the caller learns the outcome only through the
         * callback. The handler is passed on unchanged to the follow-up getAuthToken.
         */
        @Implementation
        protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features,
                Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions, AccountManagerCallback<Bundle> callback, Handler handler)
                throws Exception {
            // Answer target for the add-account flow. A result with an empty account name or type
            // is dropped, and the original callback is then never called. An onError still lands
            // in Reply's own onError.
            Reply added = new Reply() {
                @Override
                public void onResult(Bundle value) {
                    String name = value.getString(AccountManager.KEY_ACCOUNT_NAME);
                    String type = value.getString(AccountManager.KEY_ACCOUNT_TYPE);
                    if (!android.text.TextUtils.isEmpty(name) && !android.text.TextUtils.isEmpty(type)) {
                        // Asks for a token on the newly named account, so the original callback
                        // receives the token bundle its caller expected from
                        // getAuthTokenByFeatures.
                        AccountManager.get(activity).getAuthToken(new Account(name, type), authTokenType, getAuthTokenOptions, activity, callback, handler);
                    }
                }
            };
            // Calls the authenticator object directly rather than through the bound service. The
            // KEY_INTENT in the returned bundle is the login screen.
            Bundle reply = new LantevoAccountAuthenticator(activity).addAccount(new android.accounts.AccountAuthenticatorResponse(added),
                    accountType, authTokenType, features, addAccountOptions);
            // Started from the calling activity, so the login screen appears as that activity's
            // next started activity, which is how job1 picks it up.
            activity.startActivity((Intent) reply.getParcelable(AccountManager.KEY_INTENT));
            return null;
        }
    }

    /** The system's side of an authenticator call: keeps the bundle the authenticator answers. */
    static class Reply extends IAccountAuthenticatorResponse.Stub {
        /**
         * Null until the authenticator answers. loginScreen sets it back to null after taking the
         * intent, so a later answer is not mistaken for the add-account reply. job3 reads the
         * login screen's final result this way.
         */
        Bundle result;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        /**
         * Progress notices are ignored; only a final result or an error is kept.
         */
        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // An error becomes a bundle holding only KEY_ERROR_CODE, so a test reading result
            // after a failed call gets a bundle rather than null. The message is dropped.
            result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, code);
        }
    }

    @Before
    public void loggedOut() {
        // The preferences and the request interceptor are kept in static fields across tests.
        logOutLocally();
        // Granted on the application up front, so code that checks these permissions finds them
        // held.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Clears both the stored login and the user id and session key held by the interceptor. Setup
     * and teardown share it, so no test starts with a session left by another test.
     */
    private void logOutLocally() {
        AppPreferences.clearAuthData(app);
        LantevoApiProvider.getInterceptor(app).setUserId(null);
        LantevoApiProvider.getInterceptor(app).setSessionKey(null);
    }

    /**
     * Every screen opened through open, in opening order, for closeScreens to tear down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen as the app does; it is closed after the test, so its receivers go too. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen can be clicked at once.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Drives each screen through the rest of its lifecycle in the required order, pause
            // before stop before destroy.
            screen.pause().stop().destroy();
        }
        // Clears any login the test produced, so leftover state cannot reach the next test through
        // the static fields.
        logOutLocally();
    }

    /** The authenticator as the account manager reaches it: bound through LantevoAuthenticatorService. */
    private IAccountAuthenticator authenticator() {
        // Each call creates a fresh service and binds it with the authenticator action. For a
        // local binder, asInterface returns the stub itself, so calls run directly without
        // parceling.
        return IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(LantevoAuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
    }

    /** The login screen the account manager opens when an account is to be added. */
    private AuthenticatorActivity loginScreen(Reply reply) throws Exception {
        // The null features and empty options make a plain add-account request for the full-access
        // token type. The answer lands in reply before the call returns, because the next line
        // reads it at once.
        authenticator().addAccount(reply, "de.lantevo", "Full access", null, new Bundle());
        Intent intent = reply.result.getParcelable(AccountManager.KEY_INTENT);
        // Cleared so that whatever the login screen later answers is the only thing left in reply.
        reply.result = null;
        return open(AuthenticatorActivity.class, intent);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void submitLogin(AuthenticatorActivity login, String name, String password) throws Exception {
        type(login, R.id.accountName, name);
        type(login, R.id.accountPassword, password);
        // Resetting before the click ensures that a toast from an earlier attempt cannot satisfy
        // the next wait on getTextOfLatestToast.
        ShadowToast.reset();
        login.findViewById(R.id.submit).performClick();
    }


    private UserProfileResponse profile(String userId) throws Exception {
        // The second argument is true exactly when no id is given, which asks for one's own
        // profile. The answer therefore shows whose session the interceptor currently carries.
        return this.<UserProfileResponse>call(cb -> LantevoApiProvider.getApi(app).getUserProfile(userId, userId == null, cb));
    }

    /** Waits for the alert with this title; progress dialogs are alerts too and may come first. */
    private void waitForDialog(int title) throws Exception {
        // The wait checks the title, not just whether an alert exists. contentEquals lets a
        // CharSequence title match the plain resource string.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(title).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. It is used where a
     * message such as a snackbar offers no handle to check directly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job1_logInOnTheAccountManagersLoginScreen() throws Exception {
        // Opening favourites while logged out must send the user to the add-account screen, marked
        // by the IS_ADDING_ACCOUNT extra.
        NewsStreamActivity home = open(NewsStreamActivity.class, new Intent(app, NewsStreamActivity.class));
        home.selectNavigationItem(R.id.mi_my_favourites);
        // The login screen is home's next started activity because the shadowed
        // getAuthTokenByFeatures starts it from home.
        Intent addAccount = shadowOf(home).getNextStartedActivity();
        assertTrue(addAccount.getBooleanExtra("IS_ADDING_ACCOUNT", false));
        AuthenticatorActivity login = open(AuthenticatorActivity.class, addAccount);

        // A wrong password is expected to produce the incorrect-login toast.
        submitLogin(login, "Anna", "falsch");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.text_incorrect_login_or_password), ShadowToast.getTextOfLatestToast());

        // This account is expected to be refused as not yet activated: the activation dialog
        // appears and nothing is stored.
        submitLogin(login, "carla@example.org", "geheim123");
        waitForDialog(R.string.dialog_title_needs_activation);
        assertFalse(LoginHelper.isLoggedIn(app));

        submitLogin(login, "anna@example.org", "geheim123");
        // The login screen finishes only after a successful login.
        waitFor(login::isFinishing);
        // the page that asked for the login opens
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("TAG_USER_FAVORITES_FRAGMENT") != null);
        // Index 0 throws if no account of the type was added, so this line also checks that the
        // login added one.
        Account account = AccountManager.get(app).getAccountsByType("de.lantevo")[0];
        assertEquals("geheim123", AccountManager.get(app).getPassword(account));
        assertTrue(LoginHelper.isLoggedIn(app));
        assertEquals("Anna", AppPreferences.getUserName(app));
        // The session works, and the push settings the server had not set were stored there.
        assertEquals("Anna", profile(null).getUser().getUserName());
        // Logging in a second time returns the settings the server holds, which shows what the app
        // wrote there after the first login.
        LoginResponse again = LantevoApiProvider.getApi(app).login("Anna", "geheim123", null);
        assertEquals("1", again.getUserSettings().getPushCheckin());
        // the account's token is a session key
        LantevoApiProvider.getInterceptor(app).setSessionKey(AccountManager.get(app).peekAuthToken(account, "Full access"));
        assertEquals("Anna", profile(null).getUser().getUserName());
    }

    @Test
    public void job2_smartLockFindsNoCredentialAndLeavesTheFormUsable() throws Exception {
        // With no saved credential offered, the form stays enabled, nobody is logged in, and no
        // account is added.
        AuthenticatorActivity login = loginScreen(new Reply());
        assertTrue(login.findViewById(R.id.submit).isEnabled());
        assertTrue(login.findViewById(R.id.accountName).isEnabled());
        assertFalse(LoginHelper.isLoggedIn(app));
        assertEquals(0, AccountManager.get(app).getAccountsByType("de.lantevo").length);
    }

    @Test
    public void job3_googleLoginLinksToAnExistingAccountThenLogsInDirectly() throws Exception {
        Reply reply = new Reply();
        AuthenticatorActivity login = loginScreen(reply);
        // The first Google login has no linked account, so the app asks to link it and hides the
        // social login buttons.
        signInWithGoogle(login);
        waitForDialog(R.string.title_dialog_social_link);
        assertEquals(View.GONE, login.findViewById(R.id.rlSocialLogin).getVisibility());

        // A password login on the same screen completes the link and answers the account manager
        // with the account name, type and token.
        submitLogin(login, "Anna", "geheim123");
        waitFor(login::isFinishing);
        assertEquals("Anna", reply.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("de.lantevo", reply.result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        LantevoApiProvider.getInterceptor(app).setSessionKey(reply.result.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("Anna", profile(null).getUser().getUserName());

        // A fresh screen and reply. The now-linked Google account logs in with no password and
        // records google as the social auth type.
        AuthenticatorActivity second = loginScreen(new Reply());
        signInWithGoogle(second);
        waitFor(second::isFinishing);
        assertTrue(LoginHelper.isLoggedIn(app));
        assertEquals("google", AppPreferences.getSocialAuthType(app));
        assertEquals("Anna", profile(null).getUser().getUserName());
    }

    /**
     * The button starts the sign-in activity for result. The test answers that same request with
     * RESULT_OK and a GoogleSignInAccount, as if the user had picked that account.
     */
    private void signInWithGoogle(AuthenticatorActivity login) {
        login.findViewById(R.id.google_sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("com.google.android.gms.auth.api.signin.GoogleSignInAccount",
                new GoogleSignInAccount("google-id-anna", "anna@example.org", "Anna", null));
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void job4_signUpChecksTheNameRegistersAndOpensTheDetails() throws Exception {
        AuthenticatorActivity login = loginScreen(new Reply());
        // Sign-up is started for result from the login screen. The test runs it as a separate
        // screen and later hands its result back by hand.
        login.findViewById(R.id.signUp).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        SignUpActivity signUp = open(SignUpActivity.class, request.intent);
        // This name is expected to be taken: the server rejects it and the name field shows the
        // incorrect-user-name error.
        type(signUp, R.id.name, "Anna");
        type(signUp, R.id.accountMail, "dora@example.org");
        type(signUp, R.id.accountPassword, "passwort1");
        signUp.findViewById(R.id.submit).performClick();
        android.support.design.widget.TextInputLayout nameLayout = signUp.findViewById(R.id.til_name);
        waitFor(() -> nameLayout.getError() != null);
        assertEquals(app.getString(R.string.error_text_incorrect_user_name), nameLayout.getError().toString());

        // With a free name, sign-up finishes with RESULT_OK, sets the user-created flag, and the
        // new credentials can log in.
        type(signUp, R.id.name, "Dora");
        signUp.findViewById(R.id.submit).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(AppPreferences.isUserCreated(app));
        assertEquals("OK", LantevoApiProvider.getApi(app).login("dora@example.org", "passwort1", null).getResponseCode());

        // Passing sign-up's result back to the login screen makes it open the details editor for
        // the new account name.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        Intent details = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(EditUserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Dora", details.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void job5_editOwnDetailsWithLocalitySuggestionAndAvatar() throws Exception {
        // The screen is opened as an existing user's editor, so saving needs a live session.
        signIn("Ben", "geheim123");
        Intent intent = new Intent(app, EditUserDetailsActivity.class).putExtra("EXTRA_IS_EXSISTING_USER", true)
                .putExtra("EXTRA_USER_GENDER", "male").putExtra("EXTRA_USER_LOCALITY", "Hamburg")
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ben");
        EditUserDetailsActivity edit = open(EditUserDetailsActivity.class, intent);
        AutoCompleteTextView locality = edit.findViewById(R.id.locality);
        // Focused before typing, as a user's typing would be, so the field behaves as it would on
        // screen.
        locality.requestFocus();
        locality.setText("Mün");
        // Suggestions arrive asynchronously. The first one for the prefix is expected to be the
        // full city name, which is then chosen.
        waitFor(() -> locality.getAdapter().getCount() > 0);
        assertEquals("München", locality.getAdapter().getItem(0));
        locality.setText("München");
        ((RadioGroup) edit.findViewById(R.id.radioSex)).check(R.id.radioFemale);

        // An 8 by 8 JPEG written to the cache directory serves as the picked image.
        File photo = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        edit.findViewById(R.id.edit_image_view).performClick();
        // Item 1 of the chooser dialog starts a pick for result. That pick is answered with the
        // file's URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("München", shadowOf(edit).getResultIntent().getStringExtra("locality"));
        // User id 2 is the user signed in above. The profile shows the saved gender and locality,
        // an avatar URL other than the one ending in /media/0, and the same URL the preferences
        // now store.
        UserProfileResponse ben = profile("2");
        assertEquals("female", ben.getUser().getGender());
        assertEquals("München", ben.getUser().getLocality());
        assertFalse(ben.getUser().getAvatarUrl().endsWith("/media/0"));
        assertEquals(ben.getUser().getAvatarUrl(), AppPreferences.getUserAvatar(app));
    }

    @Test
    public void job6_requestPasswordResetShowsSnackbarOrToast() throws Exception {
        AuthenticatorActivity login = loginScreen(new Reply());
        login.findViewById(R.id.resetPassword).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RequestPasswordActivity.class.getName(), intent.getComponent().getClassName());
        RequestPasswordActivity reset = open(RequestPasswordActivity.class, intent);

        // An unknown address makes the request fail with a toast.
        type(reset, R.id.accountMail, "niemand@example.org");
        reset.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.request_password_went_wrong), ShadowToast.getTextOfLatestToast());

        // A known address succeeds. That message is not a toast, so the window's view tree is
        // searched for its text instead.
        type(reset, R.id.accountMail, "anna@example.org");
        reset.findViewById(R.id.submit).performClick();
        String done = app.getString(R.string.request_password_successful);
        waitFor(() -> hasText(reset.getWindow().getDecorView(), done));
    }

    @Test
    public void job7_logoutClearsEverythingLocalAndEndsTheServerSession() throws Exception {
        String session = signIn("Anna", "geheim123").getSessionKey();
        // Local data of several kinds that logout must all remove: search history, a saved news
        // stream, and a review waiting for upload.
        AppPreferences.addToLocalHistory("Pizza", app);
        AppPreferences.saveNewsStream(java.util.Collections.singletonList(new com.google.gson.Gson().fromJson("{'type':'review'}", de.lantevo.Api.model.FeedItem.class)), app);
        ContentRepository.createReview(app, null, 4, "Gut", "100", false, true);
        assertEquals(1, rows(de.lantevo.database.contract.ReviewToUpload.CONTENT_URI));
        assertEquals(1, AppPreferences.getSavedNewsStream(app).size());
        final NewsStreamActivity home = open(NewsStreamActivity.class, new Intent(app, NewsStreamActivity.class));
        home.selectNavigationItem(100);
        // Waits until the page holding the logout button has been added.
        waitFor(() -> home.findViewById(R.id.btnLogout) != null);
        home.findViewById(R.id.btnLogout).performClick();
        // Runs posted work so the switch back to the explore page has happened before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof de.lantevo.ui.fragments.explore.ExploreFragment);

        assertFalse(LoginHelper.isLoggedIn(app));
        assertEquals("", AppPreferences.getUserName(app));
        assertEquals(0, AccountManager.get(app).getAccountsByType("de.lantevo").length);
        assertTrue(AppPreferences.getLocalHistory(app).isEmpty());
        assertTrue(AppPreferences.getSavedNewsStream(app).isEmpty());
        // The pending review row is removed asynchronously, so its count is polled.
        waitFor(() -> rows(de.lantevo.database.contract.ReviewToUpload.CONTENT_URI) == 0);
        // Restoring the old session key shows that the server ended the session. The check is
        // polled because the logout request may still be in flight.
        LantevoApiProvider.getInterceptor(app).setSessionKey(session);
        waitFor(() -> "NO_SESSION".equals(profile(null).getResponseCode()));
    }

    /**
     * Counts the rows a content URI returns; try-with-resources closes the cursor. A null cursor
     * from the query would throw here.
     */
    private int rows(Uri uri) {
        try (android.database.Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void job8_followAfterTheServerDroppedTheSessionLogsInAgainAndRetries() throws Exception {
        signIn("Anna", "geheim123");
        // Ends the session on the server while the app still holds it locally, so the follow below
        // first meets a session error.
        this.<LoginResponse>call(cb -> LantevoApiProvider.getApi(app).logout(null, cb));
        UserActivity user = open(UserActivity.class, new Intent(app, UserActivity.class).putExtra("locationID", "2"));
        View follow = user.findViewById(R.id.fab_follow);
        // The follow button becomes visible only once the user page has loaded.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        follow.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success toast names the followed user, which shows the app logged in again and
        // retried after the session error. The profile then confirms the follow on the server.
        assertEquals(app.getString(R.string.follow_user_true, "Ben"), ShadowToast.getTextOfLatestToast());
        assertTrue(profile("2").getFollowingData().get(0).isFollowing());
    }

    @Test
    public void job9_systemAuthenticatorLogsInWithTheStoredPassword() throws Exception {
        Account ben = new Account("Ben", "de.lantevo");
        AccountManager.get(app).addAccountExplicitly(ben, "geheim123", null);
        Reply reply = new Reply();
        // With a stored password, the authenticator logs in by itself and answers at once with the
        // account name and a token that works as a session key.
        authenticator().getAuthToken(reply, ben, "Full access", new Bundle());
        String token = reply.result.getString(AccountManager.KEY_AUTHTOKEN);
        assertEquals("Ben", reply.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        LantevoApiProvider.getInterceptor(app).setSessionKey(token);
        assertEquals("Ben", profile(null).getUser().getUserName());

        // A token type other than full access yields an error message instead of a token. Reply is
        // reused here and overwritten by the new answer.
        authenticator().getAuthToken(reply, ben, "Lesen", new Bundle());
        assertNotNull(reply.result.getString(AccountManager.KEY_ERROR_MESSAGE));

        Account carla = new Account("Carla", "de.lantevo");
        AccountManager.get(app).addAccountExplicitly(carla, "geheim123", null);
        // For this account the stored password is not enough to get a token, so the answer is an
        // intent for the login screen, prefilled with the account name.
        authenticator().getAuthToken(reply, carla, "Full access", new Bundle());
        Intent login = reply.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Carla", login.getStringExtra("ACCOUNT_NAME"));
    }
}
