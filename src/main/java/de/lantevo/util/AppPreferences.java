/*
 * Persists login session data, social-auth credentials, the last known location, search history, a
 * cached news feed and per-session dialog flags in one private SharedPreferences file, exposing
 * each through static getters and setters. Every accessor goes through getPrefs, which opens the
 * file with the first Context it sees and reuses that instance afterwards. Most writes use apply,
 * while the history save and clear use commit so callers get a success flag. Doubles are stored as
 * long bit patterns, history as numbered string keys plus a size key, and the feed as a JSON array
 * of Gson strings.
 */
package de.lantevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;

import de.lantevo.util.Logger;
import de.lantevo.Api.model.FeedItem;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {

    /**
     * Name of the preferences file and the prefix for the keys built from it; keys declared
     * without it are stored under their bare suffix.
     */
    private static final String PREFERENCES = "de.lantevo";

    private static final String KEY_AUTHENTICATION_USER_EMAIL = PREFERENCES + ".authentication.userName";
    private static final String KEY_AUTHENTICATION_SESSION_KEY = PREFERENCES + ".authentication.session.key";
    private static final String KEY_AUTHENTICATION_SESSION_EXPIRATION = PREFERENCES + ".authentication.session.expiration";
    private static final String KEY_AUTHENTICATION_USER_LOGGED_IN = PREFERENCES + ".authentication.userLoggedIn";
    private static final String KEY_AUTHENTICATION_USER_ID = PREFERENCES + ".authentication.userId";
    private static final String KEY_AUTHENTICATION_USER_AVATAR = ".authentication.userAvatar";
    private static final String KEY_AUTHENTICATION_LOCAL_HISTORY = ".authentication.localHistory";
    /**
     * Holds how many history entries exist; entries live under the history key plus "_" and an
     * index from 0 to size-1, and readers rely only on this count.
     */
    private static final String KEY_AUTHENTICATION_LOCAL_HISTORY_SIZE = ".authentication.localHistory_size";
    private static final String KEY_AUTHENTICATION_SESSION_ISSOCIAL_KEY = PREFERENCES + ".authentication.session.issocial.KEY_SOCIAL_AUTH_TOKEN";
    private static final String KEY_AUTHENTICATION_SOCIAL_PROVIDER_KEY = ".authentication.KEY_SOCIAL_AUTH_TYPE";
    private static final String KEY_AUTHENTICATION_IS_USER_CREATED = ".authentication.KEY_IS_USER_CREATED";
    private static final String KEY_CACHED_NEWS_STREAM = ".saved.newsstream";
    private static final String KEY_LOCATION_LAST_PROVIDER = "de.lantevo.location.last.provider";
    private static final String KEY_LOCATION_LAST_LAT = "de.lantevo.location.last.lat";
    private static final String KEY_LOCATION_LAST_LONG = "de.lantevo.location.last.long";

    /**
     * Joined with a session key by plain concatenation, so each session key gets its own flag; a
     * null session key appends the literal text null.
     */
    private static final String KEY_ALL_QUESTIONS_ARE_ANSWERED_PREFIX = "KEY_ALL_QUESTIONS_ARE_ANSWERED";
    /**
     * Also concatenated with a session key, giving a separate display counter per session.
     */
    private static final String KEY_HOW_MANY_TIMES_ASK_DEEP_DIALOG_WAS_DISPLAYED = "KEY_HOW_MANY_TIMES_ASK_DEEP_DIALOG_WAS_DISPLAYED";

    /**
     * Cached on first use and shared by all methods; Context arguments passed later are not used
     * to reopen the file.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      Helper Methods
    ///////////////////////////////////////////////////////////////////////////

    private static SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        // SharedPreferences has no double type, so the exact IEEE 754 bit pattern goes into a long
        // slot; getDouble reverses it, so a value round-trips without loss.
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    private static double getDouble(Context context, final String key, final double defaultValue) {
        // The default is converted to bits as well, so a missing key decodes back to that same
        // default, for example 0 for the location getters.
        return Double.longBitsToDouble(getPrefs(context).getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      User Authentication Methods
    ///////////////////////////////////////////////////////////////////////////

    public static long getSessionExpiration(Context context) {
        // Returns 0 when saveLogin got no expiration, or after logout or clearAuthData removed it.
        return getPrefs(context).getLong(KEY_AUTHENTICATION_SESSION_EXPIRATION, 0);
    }

    public static String getSessionKey(Context context) {
        return getPrefs(context).getString(KEY_AUTHENTICATION_SESSION_KEY, null);
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString(KEY_AUTHENTICATION_USER_ID, null);
    }

    /**
     * Removes every authentication key that saveLogin writes, plus the user-created flag, in one
     * edit; location, history, feed and deep-dialog entries stay.
     */
    public static void clearAuthData(Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(KEY_AUTHENTICATION_USER_EMAIL);
        editor.remove(KEY_AUTHENTICATION_SESSION_ISSOCIAL_KEY);
        editor.remove(KEY_AUTHENTICATION_USER_ID);
        editor.remove(KEY_AUTHENTICATION_SESSION_EXPIRATION);
        editor.remove(KEY_AUTHENTICATION_SESSION_KEY);
        editor.remove(KEY_AUTHENTICATION_USER_LOGGED_IN);
        editor.remove(KEY_AUTHENTICATION_USER_AVATAR);
        editor.remove(KEY_AUTHENTICATION_SOCIAL_PROVIDER_KEY);
        editor.remove(KEY_AUTHENTICATION_IS_USER_CREATED);
        editor.apply();
    }

    /**
     * Drops only the session key, its expiration and the logged-in flag; user name, id, avatar and
     * social credentials remain stored.
     */
    public static void logout(Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(KEY_AUTHENTICATION_SESSION_EXPIRATION);
        editor.remove(KEY_AUTHENTICATION_SESSION_KEY);
        editor.remove(KEY_AUTHENTICATION_USER_LOGGED_IN);
        editor.apply();
    }

    public static String getUserName(Context context) {
        // Returns the value saveLogin took from the response's user name, or an empty string
        // rather than null when none is stored.
        return getPrefs(context).getString(KEY_AUTHENTICATION_USER_EMAIL, "");
    }

    public static boolean isUserCreated(Context context) {
        return getPrefs(context).getBoolean(KEY_AUTHENTICATION_IS_USER_CREATED, false);
    }

    public static void setUserCreated(Context context, boolean isUserCreated) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_AUTHENTICATION_IS_USER_CREATED, isUserCreated);
        editor.apply();
    }

    public static boolean isLoggedIn(Context context) {
        return getPrefs(context).getBoolean(KEY_AUTHENTICATION_USER_LOGGED_IN, false);
    }

    /**
     * Writes the fields of one login response in a single edit. Passing null to putString removes
     * that key, so a null social token or provider leaves no stored value for it.
     */
    public static void saveLogin(LoginResponse response, Context context, final String socialAuthToken, final String socialAuthProvider) {

        String name = response.getUserName();
        String userId = response.getUserId();
        if(response.getUserSettings() != null) {
            response.getUserSettings().getValue();
        }
        String sessionkey = response.getSessionKey();
        Long expiration = response.getExpirationTime();
        String profileImageUrl = response.getAvatarUrl();

        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(KEY_AUTHENTICATION_USER_EMAIL, name);
        editor.putString(KEY_AUTHENTICATION_USER_ID, userId);
        editor.putString(KEY_AUTHENTICATION_SESSION_KEY, sessionkey);
        // A missing expiration leaves any previously stored value untouched rather than
        // overwriting it.
        if (expiration != null) {
            editor.putLong(KEY_AUTHENTICATION_SESSION_EXPIRATION, expiration);
        }
        // The logged-in flag is only ever set to true here; a null or empty session key keeps
        // whatever flag was stored before.
        if (sessionkey != null && !sessionkey.isEmpty()) {
            editor.putBoolean(KEY_AUTHENTICATION_USER_LOGGED_IN, true);
        }
        editor.putString(KEY_AUTHENTICATION_USER_AVATAR, profileImageUrl);

        editor.putString(KEY_AUTHENTICATION_SESSION_ISSOCIAL_KEY, socialAuthToken);
        editor.putString(KEY_AUTHENTICATION_SOCIAL_PROVIDER_KEY, socialAuthProvider);
        editor.apply();
    }


    ///////////////////////////////////////////////////////////////////////////
    //                      Preferences Methods
    ///////////////////////////////////////////////////////////////////////////

    public static boolean isPreferenceEnabled(Context context, String key) {
        // Missing keys count as enabled, so a key reads true until disablePreference has stored
        // false under it.
        return getPrefs(context).getBoolean(key, true);
    }

    public static void disablePreference(Context context, String key) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, false);
        editor.apply();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      Location Methods
    ///////////////////////////////////////////////////////////////////////////

    public static double getLastLatitude(Context context) {
        return getDouble(context, KEY_LOCATION_LAST_LAT, 0);
    }

    public static Location getLastLocation(Context context) {
        String provider = getPrefs(context).getString(KEY_LOCATION_LAST_PROVIDER, null);
        Double lng = getLastLongitude(context);
        Double lat = getLastLatitude(context);
        // Coordinates are read first but used only when a provider string is stored; without one,
        // null is returned rather than a location at 0,0.
        if(provider == null) {
            return null;
        }
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    public static double getLastLongitude(Context context) {
        return getDouble(context, KEY_LOCATION_LAST_LONG, 0);
    }

    public static String getUserAvatar(Context context) {
        return getPrefs(context).getString(KEY_AUTHENTICATION_USER_AVATAR, null);
    }

    /**
     * The provider is stored next to the coordinates because getLastLocation needs it to rebuild
     * the Location.
     */
    public static void saveLastLocation(Location location, Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        putDouble(editor, KEY_LOCATION_LAST_LAT, location.getLatitude());
        putDouble(editor, KEY_LOCATION_LAST_LONG, location.getLongitude());
        editor.putString(KEY_LOCATION_LAST_PROVIDER, location.getProvider());
        editor.apply();
    }

    public static void setUserAvatar(String avatarUrl, Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(KEY_AUTHENTICATION_USER_AVATAR, avatarUrl);
        editor.apply();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      History Methods
    ///////////////////////////////////////////////////////////////////////////

    public static boolean clearLocalHistory(Context context) {
        // Writing null for a string key removes it, so each indexed entry is deleted before the
        // size is reset to 0; commit reports whether the write succeeded.
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        int size = getPrefs(context).getInt(KEY_AUTHENTICATION_LOCAL_HISTORY_SIZE, 0);
        for (int i = 0; i < size; i++) {
            editor.putString(KEY_AUTHENTICATION_LOCAL_HISTORY + "_" + i, null);
        }
        editor.putInt(KEY_AUTHENTICATION_LOCAL_HISTORY_SIZE, 0);
        return editor.commit();
    }

    public static BoundedList<String> getLocalHistory(Context context) {
        int size = getPrefs(context).getInt(KEY_AUTHENTICATION_LOCAL_HISTORY_SIZE, 0);
        // The capacity of 60 is enforced only by addFirst; the plain add used while loading
        // appends without trimming.
        BoundedList<String> list = new BoundedList<String>(60);
        for (int i = 0; i < size; i++) {
            String entry = getPrefs(context).getString(KEY_AUTHENTICATION_LOCAL_HISTORY + "_" + i, null);
            list.add(entry);
        }
        return list;
    }

    /**
     * Loads the stored list, puts the keyword at the front and saves it back. Example: stored
     * [pizza, taxi, bar] plus taxi gives [taxi, pizza, bar]; with 60 entries a new keyword pushes
     * out the last one.
     */
    public static boolean addToLocalHistory(String keyword, Context context) {
        BoundedList<String> list = getLocalHistory(context);
        // Null, the localized wording_all_around_me text and "*" are refused with false, without
        // touching storage.
        if(keyword == null || keyword.equals(context.getString(R.string.wording_all_around_me)) || keyword.equals("*")) {
            return false;
        }
        list.addFirst(keyword);
        return saveLocalHistory(list, context);
    }

    public static boolean saveLocalHistory(BoundedList<String> list, Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        // Entries above the new size left from a longer earlier list stay stored, but
        // getLocalHistory stops at the stored size and never reads them.
        editor.putInt(KEY_AUTHENTICATION_LOCAL_HISTORY_SIZE, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(KEY_AUTHENTICATION_LOCAL_HISTORY + "_" + i, list.get(i));
        }
        return editor.commit();
    }

    public static void clearSavedNewsStream(Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        // getSavedNewsStream treats this empty string as nothing cached and returns an empty list.
        editor.putString(KEY_CACHED_NEWS_STREAM, "");
        editor.apply();
    }

    // Stores at most 20 items of the stream
    public static void saveNewsStream(List<FeedItem> stream, Context context) {
        // A null list or context returns silently without writing.
        if(stream == null || context == null) {
            return;
        }
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        List<FeedItem> reducedStream = null;
        // subList is a view of the first 20 items and is only iterated here; lists of 20 or fewer
        // are used whole.
        if (stream.size() > 20) {
            reducedStream = stream.subList(0, 20);
        } else {
            reducedStream = stream;
        }
        JSONArray jsonArray = new JSONArray();
        for (FeedItem t : reducedStream) {
            // Each item becomes its own Gson JSON string added as a string element, so the stored
            // text is a JSON array of strings, not of objects; the reader undoes both layers.
            jsonArray.put(new Gson().toJson(t));
        }
        editor.putString(KEY_CACHED_NEWS_STREAM, jsonArray.toString());
        editor.apply();
    }

    public static ArrayList<FeedItem> getSavedNewsStream(Context context) {
        ArrayList<FeedItem> stream = new ArrayList<FeedItem>();
        String jsonString = getPrefs(context).getString(KEY_CACHED_NEWS_STREAM, "");
        if(!"".equals(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String json = jsonArray.getString(i);
                    stream.add(new Gson().fromJson(json, FeedItem.class));
                }
            } catch (JSONException e) {
                // A parse error is logged, and the items decoded before it are still returned.
                Logger.error(e.getMessage(), e);
            }
        }
        return stream;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      Social Authentication Methods
    ///////////////////////////////////////////////////////////////////////////

    public static boolean hasSocialAuth(Context context) {
        // True only when both the token and the provider are stored.
        return getPrefs(context).getString(KEY_AUTHENTICATION_SESSION_ISSOCIAL_KEY, null) != null
                && getPrefs(context).getString(KEY_AUTHENTICATION_SOCIAL_PROVIDER_KEY, null) != null;
    }

    public static String getSocialAuthType(Context context) {
        return getPrefs(context).getString(KEY_AUTHENTICATION_SOCIAL_PROVIDER_KEY, null);
    }

    public static String getSocialAuthToken(Context context) {
        return getPrefs(context).getString(KEY_AUTHENTICATION_SESSION_ISSOCIAL_KEY, null);
    }


    ///////////////////////////////////////////////////////////////////////////
    //                      Deep Dialog Methods
    ///////////////////////////////////////////////////////////////////////////

    public static boolean areAllQuestionsAnswered(String sessionKey, Context context) {
        // Defaults to false for a session key that was never marked.
        return getPrefs(context).getBoolean(KEY_ALL_QUESTIONS_ARE_ANSWERED_PREFIX+sessionKey, false);
    }

    public static void setAllQuestionsAnswered(String sessionKey, boolean isAnswered,Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_ALL_QUESTIONS_ARE_ANSWERED_PREFIX+sessionKey, isAnswered);
        editor.apply();
    }

    public static int getDeepDialogDisplayCount(String sessionKey, Context context) {
        return getPrefs(context).getInt(KEY_HOW_MANY_TIMES_ASK_DEEP_DIALOG_WAS_DISPLAYED+sessionKey, 0);
    }


    /**
     * Reads the current count (0 if none), adds one and writes it back under the same
     * session-scoped key.
     */
    public static void incrementDeepDialogDisplayCount(String sessionKey, Context context) {
        int displayCount = getDeepDialogDisplayCount(sessionKey, context);
        displayCount++;
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(KEY_HOW_MANY_TIMES_ASK_DEEP_DIALOG_WAS_DISPLAYED+sessionKey, displayCount);
        editor.apply();
    }


    /**
     * A LinkedList whose addFirst keeps elements unique and caps the size; other inherited insert
     * methods enforce neither rule.
     */
    public static class BoundedList<T> extends LinkedList<T> {

        private int maxSize;

        public BoundedList(int size) {
            this.maxSize = size;
        }

        @Override
        public void addFirst(T o) {
            boolean previousItem = false;
            // An equal element already present is removed first, so re-adding moves it to the
            // front instead of duplicating it.
            if (this.contains(o)) {
                this.remove(o);
                previousItem = true;
            }

            if (previousItem) {
                // This recursive call no longer finds the element, takes the super.addFirst branch
                // and trims; the outer trim loop then has nothing left to remove.
                this.addFirst(o);
            } else {
                super.addFirst(o);
            }
            // Removes from the tail until size is back at maxSize, so the oldest entries go first.
            while (this.size() > maxSize) {
                super.removeLast();
            }
        }
    }

}
