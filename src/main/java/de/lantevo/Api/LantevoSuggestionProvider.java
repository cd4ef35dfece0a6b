/*
 * Supplies search suggestions to the Android search framework as a read-only content provider. The
 * static matcher accepts only the suggestion query paths. query sends the typed text and the last
 * stored location to the server's suggestion endpoint and returns the strings as rows of the three
 * columns the framework reads. Insert, update and delete are unsupported and throw.
 */
package de.lantevo.Api;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import de.lantevo.Api.model.response.SuggestionResponse;
import de.lantevo.util.AppPreferences;

public class LantevoSuggestionProvider extends ContentProvider {

    /**
     * Only its authority is used, as the host under which both matcher patterns are registered.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.lantevo.provider.search_content_provider");

    private static final int SEARCH_SUGGESTIONS = 1;
    /**
     * Both registered patterns map to SEARCH_SUGGESTIONS, so query and getType handle the bare
     * query path and the path with a trailing segment the same way.
     */
    private static final UriMatcher MATCHER = buildUriMatcher();
    /**
     * query fills each row in this column order: id, shown text, then intent data.
     */
    private static final String[] COLUMNS = {
            BaseColumns._ID,                            // required by adapter
            SearchManager.SUGGEST_COLUMN_TEXT_1,        // what shows in the text field for a suggestion
            SearchManager.SUGGEST_COLUMN_INTENT_DATA    // the query to search for
    };

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // search
        matcher.addURI(CONTENT_URI.getAuthority(), SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGESTIONS);
        // selected suggestion
        matcher.addURI(CONTENT_URI.getAuthority(), SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGESTIONS);
        return matcher;
    }

    @Override
    public int delete(final Uri uri, final String s, final String[] as) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(final Uri uri) {
        // Any URI outside the two registered patterns falls through to the exception branch.
        final int matched = MATCHER.match(uri);
        if (matched == SEARCH_SUGGESTIONS) {
            return SearchManager.SUGGEST_MIME_TYPE;

        } else {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentvalues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        // Needs no setup: the matcher is static, and the API object is fetched on each query.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final int match = MATCHER.match(uri);
        switch (match) {
            case SEARCH_SUGGESTIONS:
                // The typed text is read from the last path segment and lowercased before it is
                // sent.
                final String query = uri.getLastPathSegment().toLowerCase();
                // Initial capacity 10 matches the maxRecord of 10 requested below.
                MatrixCursor result = new MatrixCursor(COLUMNS, 10);
                final double latitude = AppPreferences.getLastLatitude(getContext().getApplicationContext());
                final double longitude = AppPreferences.getLastLongitude(getContext().getApplicationContext());
                LantevoApiInterface api = LantevoApiProvider.getApi(getContext());
                // Blocking request on the thread that called query. A RetrofitError from a failed
                // request propagates out of query.
                SuggestionResponse response = api.getSuggestions(query, "what", 10, longitude, latitude);
                // A null suggestion list yields an empty cursor instead of an exception.
                if (response.getSuggestions() != null) {
                    for (String s : response.getSuggestions()) {
                        // Every row carries the same constant id string, and each suggestion fills
                        // both the shown text and the intent data delivered when it is picked.
                        result.addRow(new String[]{"1337", s, s});
                    }
                }
                return result;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
