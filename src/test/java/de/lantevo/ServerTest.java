package de.lantevo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.function.Predicate;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.adapters.pager.LocationPagerAdapter;
import de.lantevo.services.UploadService;
import de.lantevo.ui.activities.LocationActivity;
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

    /** Opens a place as the app does and waits for its venue. */
    protected LocationActivity open(String locationId) throws Exception {
        final LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent(app, LocationActivity.class).putExtra("locationID", locationId)).setup().get();
        waitFor(() -> activity.getVenue() != null);
        return activity;
    }

    /** The view of the place's tab at the position, or null while the tab has none. */
    protected static View page(LocationActivity activity, int position) {
        Fragment page = ((LocationPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getExistingFragment(position);
        return page == null ? null : page.getView();
    }

    /** Lays the view out as a frame of 1080 x 4000 would. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The first view in the tree that matches. */
    protected static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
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
