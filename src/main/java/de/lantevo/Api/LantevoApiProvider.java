/*
 * Builds, once per process, the Retrofit API that carries the server calls and the request
 * interceptor that adds the login parameters. getApi wires a connectivity-checking OkHttp client
 * without cache, a Gson converter with per-type deserializers and the interceptor. It then wraps
 * the generated implementation in a dynamic proxy. The proxy tells the interceptor, before each
 * call, whether the invoked method supplies its own userId query. Both static fields are created
 * lazily under the class lock. getInterceptor may run before getApi, and getApi then reuses that
 * same interceptor instance.
 */
package de.lantevo.Api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.deserializer.CodedAcknowledgementDeserializer;
import de.lantevo.Api.deserializer.CodedCollectionDeserializer;
import de.lantevo.Api.deserializer.CodedDataDeserializer;
import de.lantevo.Api.deserializer.CodedEntityDeserializer;
import de.lantevo.Api.deserializer.CodedPayloadDeserializer;
import de.lantevo.Api.deserializer.CodedResponseDeserializer;
import de.lantevo.Api.deserializer.DeepDataDeserializer;
import de.lantevo.Api.deserializer.FavouritesDeserializer;
import de.lantevo.Api.deserializer.LikeActionDeserializer;
import de.lantevo.Api.deserializer.LikesDeserializer;
import de.lantevo.Api.deserializer.LocationListDeserializer;
import de.lantevo.Api.deserializer.NewsStreamDeserializer;
import de.lantevo.Api.deserializer.OpeningHoursDeserializer;
import de.lantevo.Api.deserializer.PhotoListDeserializer;
import de.lantevo.Api.deserializer.ReviewListDeserializer;
import de.lantevo.Api.deserializer.ReviewResponseDeserializer;
import de.lantevo.Api.deserializer.SimpleResponseDeserializer;
import de.lantevo.Api.deserializer.SuggestionsDeserializer;
import de.lantevo.Api.deserializer.TippListDeserializer;
import de.lantevo.Api.deserializer.UserDeserializer;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.ReviewResponse;
import de.lantevo.Api.model.Review4;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Tipp;
import de.lantevo.Api.model.UserProfile;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.VenueDetails;
import de.lantevo.Api.model.VenueSummary;
import de.lantevo.Api.model.response.EmptyResponse;
import de.lantevo.Api.model.response.FollowingResponse;
import de.lantevo.Api.model.response.LikeResponse;
import de.lantevo.Api.model.response.LocationCheckResponse;
import de.lantevo.Api.model.response.LocationStatusResponse;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.RegisterResponse;
import de.lantevo.Api.model.response.ReportResponse;
import de.lantevo.Api.model.response.SuggestionResponse;
import de.lantevo.Api.model.response.ThumbnailResponse;
import de.lantevo.R;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.HttpClients;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Query;

/**
 * The app's one Retrofit API and its request interceptor, built on first use. The base URL is the
 * api_base_url string resource.
 */
public class LantevoApiProvider {

    /**
     * Cached for the life of the process; once set, later calls ignore the Context they pass.
     */
    private static LantevoApiInterface api;
    /**
     * The same instance is given to the RestAdapter and read by the proxy, so setUserId or
     * setSessionKey called on it affect every later request.
     */
    private static LantevoRequestInterceptor interceptor;

    /**
     * Static synchronized, so two threads calling this for the first time cannot build two
     * adapters; the nested getInterceptor call takes the same lock again, which Java allows.
     */
    public static synchronized LantevoApiInterface getApi(Context context) {
        if (api == null) {
            // The application context is used because the client is held from a static field, and
            // an Activity passed in directly would stay reachable from it.
            final Context appContext = context.getApplicationContext();
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(appContext.getString(R.string.api_base_url))
                    .setClient(new NetworkCheckingClient(new OkClient(HttpClients.createHttpClientWithoutCache(appContext)), appContext))
                    .setConverter(new GsonConverter(createGson()))
                    .setRequestInterceptor(getInterceptor(appContext))
                    .build();
            // The interceptor field is already set by the getInterceptor call above, which the
            // proxy relies on, since it dereferences the field on every call.
            api = markOwnUserIdQueries(restAdapter.create(LantevoApiInterface.class));
        }
        return api;
    }

    /**
     * Starts with the user id and session key stored by AppPreferences.saveLogin.
     */
    public static synchronized LantevoRequestInterceptor getInterceptor(Context context) {
        // The stored values are read only here, on first use; a login after that must reach this
        // instance through its setters.
        if (interceptor == null) {
            interceptor = new LantevoRequestInterceptor(AppPreferences.getUserId(context), AppPreferences.getSessionKey(context));
        }
        return interceptor;
    }

    /**
     * Each type is read by the deserializer that returns it; every other type is plain Gson.
     */
    private static Gson createGson() {
        // Registering by TypeToken matches the exact parameterized type, so a method returning
        // List<Photo> uses PhotoListDeserializer while a List of any unregistered element type
        // falls back to Gson's default handling.
        return new GsonBuilder()
                .registerTypeAdapter(LoginResponse.class, new CodedPayloadDeserializer())
                .registerTypeAdapter(RegisterResponse.class, new CodedCollectionDeserializer())
                .registerTypeAdapter(LocationStatusResponse.class, new CodedResponseDeserializer())
                .registerTypeAdapter(ReportResponse.class, new CodedAcknowledgementDeserializer())
                .registerTypeAdapter(LocationCheckResponse.class, new CodedEntityDeserializer())
                .registerTypeAdapter(EmptyResponse.class, new CodedDataDeserializer())
                .registerTypeAdapter(FollowingResponse.class, new SimpleResponseDeserializer())
                .registerTypeAdapter(ReviewResponse.class, new ReviewResponseDeserializer())
                .registerTypeAdapter(Venue.class, new OpeningHoursDeserializer())
                .registerTypeAdapter(ThumbnailResponse.class, new UserDeserializer())
                .registerTypeAdapter(LikeResponse.class, new LikeActionDeserializer())
                .registerTypeAdapter(SuggestionResponse.class, new SuggestionsDeserializer())
                .registerTypeAdapter(new TypeToken<List<VenueDetails>>() { }.getType(), new LocationListDeserializer())
                .registerTypeAdapter(new TypeToken<List<FeedItem>>() { }.getType(), new NewsStreamDeserializer())
                .registerTypeAdapter(new TypeToken<List<Photo>>() { }.getType(), new PhotoListDeserializer())
                .registerTypeAdapter(new TypeToken<List<VenueSummary>>() { }.getType(), new FavouritesDeserializer())
                .registerTypeAdapter(new TypeToken<List<Review4>>() { }.getType(), new ReviewListDeserializer())
                .registerTypeAdapter(new TypeToken<List<Tipp>>() { }.getType(), new TippListDeserializer())
                .registerTypeAdapter(new TypeToken<List<UserProfile>>() { }.getType(), new LikesDeserializer())
                .registerTypeAdapter(new TypeToken<List<Thread>>() { }.getType(), new DeepDataDeserializer())
                .create();
    }

    /**
     * Tells the interceptor, for each call, whether the method sends its own @Query("userId").
     * Retrofit runs the interceptor on the calling thread, inside this call.
     */
    private static LantevoApiInterface markOwnUserIdQueries(final LantevoApiInterface target) {
        return (LantevoApiInterface) Proxy.newProxyInstance(LantevoApiInterface.class.getClassLoader(),
                new Class<?>[]{LantevoApiInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Set before delegating because intercept runs inside the delegated call
                        // on this thread. The flag is a ThreadLocal, so concurrent calls on other
                        // threads keep their own flags. It is overwritten on every call, so a true
                        // left by an earlier call on this thread does not carry over.
                        interceptor.setOwnUserIdQuery(hasUserIdQuery(method));
                        try {
                            // Every method of the proxy passes through here, including Object
                            // methods such as toString, which also set the flag before reaching
                            // the target.
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so callers receive the same
                            // exception, for example a RetrofitError, as they would from a direct
                            // call.
                            throw e.getCause();
                        }
                    }
                });
    }

    private static boolean hasUserIdQuery(Method method) {
        for (Annotation[] parameterAnnotations : method.getParameterAnnotations()) {
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof Query && "userId".equals(((Query) annotation).value())) {
                    return true;
                }
            }
        }
        return false;
    }
}
