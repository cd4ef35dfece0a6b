/*
 * Connects the app's account type to Android's AccountManager. addAccount, and getAuthToken when
 * it gets no token, return an Intent for AuthenticatorActivity, which the system launches to
 * collect credentials. getAuthToken first asks AccountManager for a cached token. If none is
 * cached, it logs in to the server with the stored password and uses the returned session key as
 * the token. Credential confirmation, property editing and credential updates return null, and
 * hasFeatures answers false.
 */
package de.lantevo.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import de.lantevo.util.Logger;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.util.AppPreferences;
import de.lantevo.ui.activities.AuthenticatorActivity;
import de.lantevo.util.DateUtils;

public class LantevoAccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;
    private String tag = "LantevoAuthenticator";

    public LantevoAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The reply holds only KEY_INTENT, so AccountManager starts AuthenticatorActivity instead of
     * getting an account back; the response object travels in the Intent so the activity can
     * report its result.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        //Intent, der das Source Authenticator Activity started.
        Intent setupIntent = new Intent(context, AuthenticatorActivity.class);

        //Zusatzinformationen werden dem Intent mitgegeben
        setupIntent.putExtra("ACCOUNT_TYPE", accountType);
        setupIntent.putExtra("AUTH_TYPE", authTokenType);
        // The fallback Intent in getAuthToken does not set this extra but sets ACCOUNT_NAME
        // instead.
        setupIntent.putExtra("IS_ADDING_ACCOUNT", true);
        setupIntent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        //Intent wird gebundlet und zurückgesendet
        Bundle reply = new Bundle();
        reply.putParcelable(AccountManager.KEY_INTENT, setupIntent);
        return reply;
    }


    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // Only the token type "Full access" is served; any other type gets a bundle with an error
        // message, neither a token nor an Intent.
        if (!authTokenType.equals("Full access")) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        AccountManager accountManager = AccountManager.get(context);
        // peekAuthToken reads the token AccountManager has stored, with no network call; it is
        // null or empty when none is stored or it was invalidated.
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {

            final String pwd = accountManager.getPassword(account);

            // With no saved password no login is tried, authToken stays empty and the method
            // returns the login Intent.
            if (pwd != null) {
                try {
                    // Local login state is reset and the interceptor's session key is set to null
                    // before the login request is made.
                    AppPreferences.logout(context);
                    LantevoApiProvider.getInterceptor(context).setSessionKey(null);
                    // getToken returns null while the messaging registration is not yet complete;
                    // the value is passed to login as is.
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    // The LoginResponse is returned directly, so this call blocks until the server
                    // answers or throws.
                    LoginResponse loginResponse = LantevoApiProvider.getApi(context).login(account.name, pwd, fcmToken);

                    if (null != loginResponse) {
                        // The server's session key becomes the auth token; a null response or an
                        // empty key leaves authToken empty, which leads to the Intent branch.
                        authToken = loginResponse.getSessionKey();
                        if (!TextUtils.isEmpty(authToken)) {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            if(null != firebaseAnalytics){
                                Bundle bundle = new Bundle();
                                // A LOGIN analytics event with today's date and login_method
                                // "username" is logged only after a non-empty session key came
                                // back.
                                bundle.putString(FirebaseAnalytics.Param.START_DATE, DateUtils.formatToday());
                                bundle.putString("login_method", "username");
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, and authToken keeps whatever value it
                    // had. If the login itself threw, that value is empty and the Intent branch
                    // follows.
                    Logger.error(e.getMessage(), e);
                }
            }
        }

        // A token found in either step ends up here; for example, a cached token skips the login
        // entirely and is returned with the account name and type.
        if (!TextUtils.isEmpty(authToken)) {
            //User erfolgreich auf Server authtifiziert. Ein Bundle mit Zugangsdaten wird zurückgesendet.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        } else {
            // User Authentifizierung auf dem Server fehlgeschlagen.
            // User wird aufgefordert Username und Password einzutragen.
            final Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra("ACCOUNT_TYPE", account.type);
            intent.putExtra("AUTH_TYPE", authTokenType);
            intent.putExtra("ACCOUNT_NAME", account.name);
            final Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The same label is returned for every token type.
        return "Lantevo";
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Answers false for any set of requested features, so an account lookup filtered by
        // features never matches accounts of this type.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
