/*
 * Runs user login and logout against the app's API and keeps the stored session in step with it.
 * startLogin picks a credential source: stored social auth first, then device accounts of the
 * app's type. Both paths end in an API login whose callback saves the session to AppPreferences
 * and the shared request interceptor, switches on unset push settings, logs analytics and notifies
 * the LoginCallback. Most failed logins call logout, which wipes stored auth, accounts and
 * interceptor ids, and then call startLogin again. isLoggedIn combines the stored login flag with
 * a check of the stored expiry time against the clock.
 */
package de.lantevo.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import de.lantevo.util.Logger;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginHelper {

    /**
     * Basic listener: onLoggedIn receives the user id, name and session key from an OK response,
     * and onUserNotValidated is reached only from the password login path.
     */
    public interface LoginCallback {
        void onLoggedIn(String userid, String userName, String sessionkey);

        void onUserNotValidated();
    }

    /**
     * Extended listener for failures; every call site checks instanceof first, so a plain
     * LoginCallback is never told about failed logins, errors or the link-social case.
     */
    public interface LoginErrorCallback extends LoginCallback {
        void onLoginFailed();

        void onError(String message, String code);

        void onLinked();
    }

    /**
     * Drops the saved session and nulls the interceptor's session key before startLogin, so
     * requests sent while login is pending carry no old key.
     */
    public static void authenticate(final Activity activity, LoginCallback loginCallback) {
        clearSession(activity);
        startLogin(activity, loginCallback);
    }

    /**
     * Lighter than logout: no accounts are removed, Facebook and Google are not signed out and the
     * interceptor's user id is kept.
     */
    protected static void clearSession(Activity activity) {
        AppPreferences.logout(activity.getApplicationContext());
        LantevoApiProvider.getInterceptor(activity).setSessionKey(null);

    }

    public static String getUserId(Context context) {
        return AppPreferences.getUserId(context);
    }

    public static String getUserName(Context context) {
        return AppPreferences.getUserName(context);
    }

    /**
     * Both the stored logged-in flag and an unexpired session time must hold.
     */
    public static boolean isLoggedIn(final Context context) {
        return AppPreferences.isLoggedIn(context) && isSessionNotExpired(context);
    }

    /**
     * The stored value is an expiry in epoch milliseconds, and the session is valid only while the
     * clock is strictly before it. With an expiry of 1000, a clock of 999 gives true, and 1000
     * gives false. The Calendar and the German-locale format serve only the two debug log lines.
     */
    public static boolean isSessionNotExpired(Context context) {
        long sessionTime = AppPreferences.getSessionExpiration(context);

        SimpleDateFormat startDateFormat = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss", Locale.GERMAN);

        final Calendar calendar = Calendar.getInstance();
        Logger.debug("Current Time: " + startDateFormat.format(calendar.getTime()));
        calendar.setTimeInMillis(sessionTime);
        Logger.debug("Session is valid until: " + startDateFormat.format(calendar.getTime()));
        return System.currentTimeMillis() <  sessionTime;
    }

    /**
     * Order of attempts: stored social auth data first, then device accounts of type "de.lantevo".
     * With none, the account manager is asked to add one; exactly one is used directly; several
     * open a picker.
     */
    public static void startLogin(final Activity activity, final LoginCallback loginCallback) {
        final Context context = activity.getApplicationContext();
        // The current push token is fetched up front and handed to the social login request.
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        if (hasStoredSocialLogin(context)) {
            // Login with the stored social auth data
            loginWithSocialToken(AppPreferences.getSocialAuthType(context),
                    AppPreferences.getSocialAuthToken(context),
                    activity,
                    pushToken,
                    loginCallback);
            return;
        }

        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("de.lantevo");
        // With no account of the type, the account manager runs its add-account flow, using the
        // activity to show its screens. When the flow succeeds, startLogin runs again and looks
        // the accounts up afresh.
        if (accounts.length == 0) {
            accountManager.getAuthTokenByFeatures("de.lantevo",
                    "Full access", null, activity, null, null,
                    new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            try {
                                // getResult blocks until the flow ends and throws if it was
                                // cancelled or failed; the bundle itself is unused, only success
                                // matters.
                                Bundle result = future.getResult();
                                startLogin(activity, loginCallback);
                            } catch (Exception e) {
                                // On failure, the callback still gets onLoggedIn if a user id and
                                // session key are stored, the user name is not the empty string
                                // and isLoggedIn holds. Otherwise only the exception is logged and
                                // the callback hears nothing.
                                String userId = getUserId(context);
                                String userName = LoginHelper.getUserName(context);
                                String sessionKey = AppPreferences.getSessionKey(context);
                                if (loginCallback != null && userId != null && !"".equals(userName)
                                        && sessionKey != null
                                        && LoginHelper.isLoggedIn(activity)) {
                                    loginCallback.onLoggedIn(userId, userName, sessionKey);
                                } else {
                                    Logger.error(e.getMessage(), e);
                                }
                            }
                        }
                    }, null);
            return;
        }

        // A single account logs in straight away with its stored password, with no picker shown.
        if (accounts.length == 1) {
            loginWithAccount(accounts[0], activity, loginCallback);
            return;
        }

        // With several accounts, their names fill a picker and the tapped position indexes back
        // into the same array, so names and resultAccounts must keep the same order.
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }

        final Account[] resultAccounts = accounts;
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myDialog)
                .setTitle("Pick Account")
                .setAdapter(new ArrayAdapter<String>(activity,
                                android.R.layout.simple_list_item_1, names),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int position) {
                                loginWithAccount(resultAccounts[position],
                                        activity, loginCallback);
                            }
                        }).create();
        // An exception from show is swallowed, and then login never starts and the callback is
        // never called.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Entry point for a freshly obtained social token; it fetches the push token and logs in, but
     * unlike authenticate it does not clear the current session first.
     */
    public static void loginWithSocial(final String socialType, final String socialToken,
                                       final Activity activity,
                                       final LoginErrorCallback loginCallback) {
        final String pushToken = FirebaseInstanceId.getInstance().getToken();
        loginWithSocialToken(socialType, socialToken, activity, pushToken, loginCallback);
    }

    private static void loginWithSocialToken(final String socialType, final String socialToken,
                                     final Activity activity, final String pushToken,
                                     final LoginCallback loginCallback) {
        LantevoApiProvider.getApi(activity).socialLogin(socialToken,
                socialType,
                pushToken, new Callback<LoginResponse>() {
                    // handleResponse is a helper of this anonymous callback, called only from
                    // success.
                    public void handleResponse(LoginResponse loginResponse, Response response) {
                        // LINK_SOCIAL_USER is checked before anything else and leads only to
                        // onLinked: no session is saved, no push settings change and no analytics
                        // event is sent.
                        if (loginResponse.getResponseCode()
                                .equals(LoginResponse.LoginStatus.LINK_SOCIAL_USER.toString())) {
                            if (loginCallback instanceof LoginErrorCallback) {
                                ((LoginErrorCallback) loginCallback).onLinked();
                            }
                        } else {

                            // authType is used only for analytics, where a null social type is
                            // reported as facebook; saveSession still gets the original, possibly
                            // null, socialType.
                            String authType = socialType;
                            if (authType == null) {
                                authType = "facebook";
                            }
                            if (loginResponse.getResponseCode()
                                    .equals(LoginResponse.LoginStatus.OK.toString())) {
                                // The interceptor gets the new user id and session key before
                                // ensurePushSettings sends its setting requests and before the
                                // caller is notified.
                                saveSession(loginResponse, socialToken, socialType, activity);
                                ensurePushSettings(loginResponse, activity);
                                loginCallback.onLoggedIn(loginResponse.getUserId(),
                                        loginResponse.getUserName(),
                                        loginResponse.getSessionKey());

                                // A new user is logged as a SIGN_UP event with today's date, the
                                // method and success true; a returning user goes through
                                // logLoginEvent as a successful LOGIN.
                                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                                if (analytics != null) {
                                    if (loginResponse.getNewUser()) {
                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.START_DATE,
                                                DateUtils.formatToday());
                                        params.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD,
                                                authType);
                                        params.putString(FirebaseAnalytics.Param.SUCCESS, "true");
                                        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
                                    } else {
                                        logLoginEvent(activity, true, authType, null);
                                    }
                                }

                            } else {
                                // Any other response code wipes all auth state and restarts
                                // startLogin before onError fires with the generic failure text
                                // and the server's code, then a failed LOGIN event is logged.
                                logout(activity, null);
                                startLogin(activity, loginCallback);
                                String message = activity.getString(R.string.text_login_failed);
                                if (loginCallback instanceof LoginErrorCallback) {
                                    ((LoginErrorCallback) loginCallback).onError(message,
                                            loginResponse.getResponseCode());
                                }
                                logLoginEvent(activity, false, authType, loginResponse.getResponseCode());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (loginCallback instanceof LoginErrorCallback) {
                            ((LoginErrorCallback) loginCallback).onError(
                                    error.getLocalizedMessage(),
                                    null);
                        }
                    }

                    @Override
                    public void success(LoginResponse loginResponse, Response response) {
                        handleResponse(loginResponse, response);
                    }
                });
    }

    /**
     * Builds the LOGIN analytics event from today's date, the login method, success as the text
     * true or false, and the response code under error when one is given.
     */
    private static void logLoginEvent(Activity activity, boolean success, String authType, String error) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        if (analytics != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.START_DATE,
                    DateUtils.formatToday());
            params.putString("login_method",
                    authType);
            params.putString(FirebaseAnalytics.Param.SUCCESS, String.valueOf(success));
            if (error != null) {
                params.putString("error", error);
            }
            analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
        }
    }

    /**
     * Password logins pass null for both social fields; the preferences are written before the
     * interceptor is updated.
     */
    public static void saveSession(LoginResponse loginResponse, String socialToken, String socialType, Context context) {
        AppPreferences.saveLogin(loginResponse, context, socialToken, socialType);
        ensureInterceptor(loginResponse, context);
    }

    private static void ensureInterceptor(LoginResponse loginResponse, Context context) {
        LantevoApiProvider.getInterceptor(context).setUserId(loginResponse.getUserId());
        LantevoApiProvider.getInterceptor(context).setSessionKey(loginResponse.getSessionKey());
    }

    /**
     * Same as loginWithPassword, but the parameter type requires a LoginErrorCallback, so the
     * caller always receives failure events.
     */
    public static void loginWithCredentials(String username, String password, Activity activity,
                                            LoginErrorCallback loginCallback) {
        loginWithPassword(username, password, activity, loginCallback);
    }

    /**
     * The account name serves as the username and AccountManager supplies the stored password,
     * which is null when none was saved.
     */
    private static void loginWithAccount(Account account, Activity activity,
                                         LoginCallback loginCallback) {
        AccountManager accountManager = AccountManager.get(activity);
        String name = account.name;
        String password = accountManager.getPassword(account);

        loginWithPassword(name, password, activity, loginCallback);
    }

    private static void loginWithPassword(final String username, final String password,
                               final Activity activity, final LoginCallback loginCallback) {
        // The old session is dropped before the request goes out, so it stays cleared even when
        // this login then fails.
        clearSession(activity);
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        LantevoApiProvider.getApi(activity).login(username, password, pushToken,
                new Callback<LoginResponse>() {
                    public void handleResponse(LoginResponse loginResponse, Response response) {
                        // OK saves the session and reports success. USER_NOT_VALIDATED only calls
                        // onUserNotValidated, with no session saved and no analytics. LOGIN_FAILED
                        // and every other code both call logout and restart, but only the other
                        // codes are logged as failed LOGIN events.
                        if (loginResponse.getResponseCode()
                                .equals(LoginResponse.LoginStatus.OK.toString())) {
                            saveSession(loginResponse, null, null, activity);
                            ensurePushSettings(loginResponse, activity);
                            loginCallback.onLoggedIn(loginResponse.getUserId(),
                                    loginResponse.getUserName(), loginResponse.getSessionKey());
                            logLoginEvent(activity, true, "username", null);
                        } else if (loginResponse.getResponseCode()
                                .equals(LoginResponse.LoginStatus.USER_NOT_VALIDATED.toString())) {
                            loginCallback.onUserNotValidated();
                        } else {
                            // LOGIN_FAILED is reported through onLoginFailed instead of onError
                            // and sends no analytics event.
                            if (LoginResponse.LoginStatus.LOGIN_FAILED.toString()
                                    .equals(loginResponse.getResponseCode())) {
                                logout(activity, null);
                                // logout has asked for the device accounts to be removed, so this
                                // startLogin may reach the add-account flow instead of repeating
                                // the same password.
                                startLogin(activity, loginCallback);
                                if (loginCallback instanceof LoginErrorCallback) {
                                    ((LoginErrorCallback) loginCallback).onLoginFailed();
                                }
                            } else {
                                logLoginEvent(activity, false, "username", loginResponse.getResponseCode());
                                logout(activity, null);
                                startLogin(activity, loginCallback);
                                // activity is needed for getString, so without it no error message
                                // is sent.
                                if (loginCallback instanceof LoginErrorCallback && activity != null) {
                                    ((LoginErrorCallback) loginCallback).onError(
                                            activity.getString(R.string.text_login_failed),
                                            loginResponse.getResponseCode());
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport failures use the generic login-failed text with a null code,
                        // unlike the social path, which passes the error's own message.
                        if (loginCallback instanceof LoginErrorCallback && activity != null) {
                            ((LoginErrorCallback) loginCallback).onError(
                                    activity.getString(R.string.text_login_failed), null);
                        }
                    }

                    @Override
                    public void success(LoginResponse loginResponse, Response response) {
                        handleResponse(loginResponse, response);
                    }
                });
    }

    /**
     * Each push setting that is null in the response's user settings gets its own storeUserSetting
     * call. Settings already present are left alone whatever their value, and a null response or
     * null settings send nothing. If only pushPhoto and pushUser are null, exactly two requests go
     * out.
     */
    private static void ensurePushSettings(LoginResponse loginResponse, final Activity activity) {
        if (loginResponse != null) {
            if (loginResponse.getUserSettings() != null) {
                if (loginResponse.getUserSettings().getPushCheckin() == null) {
                    enableUserSetting(activity, "pushCheckin");
                }
                if (loginResponse.getUserSettings().getPushDetail() == null) {
                    enableUserSetting(activity, "pushDetail");
                }
                if (loginResponse.getUserSettings().getPushLocReview() == null) {
                    enableUserSetting(activity, "pushLocReview");
                }
                if (loginResponse.getUserSettings().getPushPhoto() == null) {
                    enableUserSetting(activity, "pushPhoto");
                }
                if (loginResponse.getUserSettings().getPushRevDetail() == null) {
                    enableUserSetting(activity, "pushRevDetail");
                }
                if (loginResponse.getUserSettings().getPushReview() == null) {
                    enableUserSetting(activity, "pushReview");
                }
                if (loginResponse.getUserSettings().getPushSearch() == null) {
                    enableUserSetting(activity, "pushSearch");
                }
                if (loginResponse.getUserSettings().getPushUser() == null) {
                    enableUserSetting(activity, "pushUser");
                }
            }
        }
    }

    /**
     * Stores the value 1 under the given key; success and failure are only logged, never retried
     * or reported to the caller.
     */
    private static void enableUserSetting(final Activity activity, final String key) {
        LantevoApiProvider.getApi(activity).storeUserSetting(
                key,
                "1",
                new Callback<CheckinResponse>() {
                    @Override
                    public void success(
                            CheckinResponse checkinResponse,
                            Response response) {
                        handleResponse(checkinResponse, response);
                    }

                    public void handleResponse(CheckinResponse response, Response httpResponse) {
                        Logger.info("SUCCESS: Added settings key: " + key);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.info("Error: " + error.getLocalizedMessage());
                    }
                });
    }

    /**
     * Signs out of Facebook and clears stored auth, the interceptor ids, all "de.lantevo"
     * accounts, local history and the saved news stream. Google is signed out only when a client
     * is given.
     */
    public static void logout(Activity activity, GoogleApiClient googleApiClient) {
        // The interceptor's ids are nulled right away, before the asynchronous account removals
        // finish, so later requests carry no user id or session key.
        LoginManager.getInstance().logOut();
        AccountManager accountManager = AccountManager.get(activity);
        AppPreferences.clearAuthData(activity.getApplicationContext());
        LantevoApiProvider.getInterceptor(activity).setUserId(null);
        LantevoApiProvider.getInterceptor(activity).setSessionKey(null);
        Account[] info = accountManager.getAccountsByType("de.lantevo");

        for (Account account : info) {
            // Below API 22 the removeAccount overload without an activity is used; from 22 on, the
            // activity-based overload runs, which is why removeAccount carries the TargetApi mark.
            if (22 > Build.VERSION.SDK_INT) {
                removeAccountLegacy(activity, accountManager, account);
            } else {
                removeAccount(activity, accountManager, account);
            }
        }

        // Local history and the saved news stream are cleared at once, while the account removals
        // above may still be running.
        AppPreferences.clearLocalHistory(activity);
        AppPreferences.clearSavedNewsStream(activity);

        // Google is signed out last; a null or disconnected client skips that step.
        signOutGoogle(googleApiClient);
    }

    public static void signOutGoogle(GoogleApiClient googleApiClient) {
        // Auto sign-in is disabled before signing out so that stored credentials are not used to
        // sign the user back in; the sign-out result is handled by an empty method.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.CredentialsApi.disableAutoSignIn(googleApiClient);
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    handleStatus(status);
                }

                public void handleStatus(Status status) {

                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static void removeAccount(final Activity activity, AccountManager accountManager,
                                      Account account) {
        // The logged-out broadcast is sent each time this callback runs, whether or not the
        // removal succeeded, since the future is never read; several accounts give several
        // broadcasts.
        accountManager.removeAccount(account, activity, new AccountManagerCallback<Bundle>() {

            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                sendBroadcast(activity, "de.lantevo.ACTION_LOGGED_OUT");
            }
        }, null);
    }

    private static void removeAccountLegacy(final Activity activity, AccountManager accountManager,
                                            Account account) {
        // Here the broadcast goes out only when the future reports true; a failed removal or an
        // exception sends nothing, and the exception is printed.
        accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {

            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    boolean result = future.getResult();
                    if (result) {
                        sendBroadcast(activity, "de.lantevo.ACTION_LOGGED_OUT");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Sends an implicit broadcast that carries only the action, so it reaches any receiver
     * registered for that action.
     */
    private static void sendBroadcast(final Activity activity, final String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        activity.sendBroadcast(intent);
    }

    /**
     * True when social auth data is stored; a session key plays no part.
     */
    public static boolean hasStoredSocialLogin(Context context) {
        return AppPreferences.hasSocialAuth(context);
    }
}
