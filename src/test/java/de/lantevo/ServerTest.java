package de.lantevo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.services.UploadService;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.PicassoProvider;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: runs the stand-in server at the app's api_base_url for each test, hands the
 * upload service's binder to bindService, and waits for the app's asynchronous calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // each test gets a new application: drop what the app's singletons kept of the last one
        clearStatic(LantevoApiProvider.class, "api");
        clearStatic(LantevoApiProvider.class, "interceptor");
        clearStatic(PicassoProvider.class, "picasso");
        clearStatic(AppPreferences.class, "prefs");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Logs in as the app does after a successful login: the session in the preferences and the
     * request interceptor, and the account in the account manager.
     */
    protected LoginResponse signIn(String name, String password) {
        LoginResponse response = LantevoApiProvider.getApi(app).login(name, password, null);
        assertEquals("OK", response.getResponseCode());
        LoginHelper.saveSession(response, null, null, app);
        AccountManager.get(app).addAccountExplicitly(new Account(name, "de.lantevo"), password, null);
        return response;
    }

    /**
     * Runs an asynchronous API call of the test's own and returns its answer; a failure is thrown.
     */
    public <T> T call(Consumer<Callback<T>> request) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof RetrofitError) {
            throw (RetrofitError) answer.get();
        }
        @SuppressWarnings("unchecked") T t = (T) answer.get();
        return t;
    }

    /**
     * Runs the main looper until the condition holds, so that Retrofit's callbacks arrive.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
