/*
 * Serves six SQLite tables to ContentResolver callers under one content authority: the URI path
 * chooses the table and an optional trailing numeric id chooses a row. Each operation matches the
 * URI to an integer code and maps that code to a table name. For single-row codes it adds an _id
 * condition, then runs the SQLite call on the DatabaseHelper's database. Writes notify observers
 * of the given URI, query cursors register for those notifications, and queries reject projections
 * that name columns outside the contract lists.
 */
package de.lantevo.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.lantevo.database.contract.CheckinsToUploadContract;
import de.lantevo.database.contract.FavoritesContract;
import de.lantevo.database.contract.HistoryContract;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.database.contract.PhotoToUpload;
import de.lantevo.database.contract.ReviewToUpload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class LantevoContentProvider extends ContentProvider {
    
    /**
     * Starts with NO_MATCH, so an unregistered path matches -1, which getTableName rejects.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate; query returns null while it is null, and insert, update and delete need
     * onCreate to have run first.
     */
    private DatabaseHelper databaseHelper;

    // Collection URIs use codes 10, 30, ..., 110; single-row URIs ("/#") use 20, 40, ..., 120
    static {
        uriMatcher.addURI("de.lantevo.contentprovider", "checkins_to_upload", 10);
        uriMatcher.addURI("de.lantevo.contentprovider", "checkins_to_upload/#", 20);
        uriMatcher.addURI("de.lantevo.contentprovider", "favorites", 30);
        uriMatcher.addURI("de.lantevo.contentprovider", "favorites/#", 40);
        uriMatcher.addURI("de.lantevo.contentprovider", "histories", 50);
        uriMatcher.addURI("de.lantevo.contentprovider", "histories/#", 60);
        uriMatcher.addURI("de.lantevo.contentprovider", "photos_to_upload", 70);
        uriMatcher.addURI("de.lantevo.contentprovider", "photos_to_upload/#", 80);
        uriMatcher.addURI("de.lantevo.contentprovider", "reviews_to_upload", 90);
        uriMatcher.addURI("de.lantevo.contentprovider", "reviews_to_upload/#", 100);
        uriMatcher.addURI("de.lantevo.contentprovider", "ptu_transactions", 110);
        uriMatcher.addURI("de.lantevo.contentprovider", "ptu_transactions/#", 120);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        final int URIType = uriMatcher.match(uri);
        checkProjection(projection);
        final String tableName = getTableName(uri, URIType);
        sqLiteQueryBuilder.setTables(tableName);
        switch (URIType) {
            case 10:
            case 30:
            case 50:
            case 70:
            case 90:
            case 110:
                break;
            case 20:
            case 40:
            case 60:
            case 80:
            case 100:
            case 120:
                // The # pattern matches only digits, so the last segment is a number, and the
                // query builder combines it with the caller's selection using AND. For example,
                // photos_to_upload/5 adds _id=5.
                sqLiteQueryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Cursor cursor = null;
        if (getContext() != null && databaseHelper != null) {
            cursor = sqLiteQueryBuilder.query(databaseHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            // Observers of this cursor are told when a write calls notifyChange for a matching
            // URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        final int URIType = uriMatcher.match(uri);
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        final String tableName = getTableName(uri, URIType);
        final long id = sqLiteDatabase.insert(tableName, null, contentValues);
        // Without a context the row is still inserted, but null is returned and no one is
        // notified.
        if (getContext() == null) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is a relative Uri made of the table name and row id, for example
        // "review_to_upload/9". ContentUris.parseId on it yields 9, or -1 after a failed insert.
        return Uri.parse(tableName + "/" + id);
    }

    /**
     * Both codes of each pair map to the same table, so collection and item URIs differ only by
     * the _id filter that callers add.
     */
    protected String getTableName(final Uri uri, final int URIType) {
        final String tableName;
        switch (URIType) {
            case 10:
            case 20:
                tableName = "checkin_to_upload";
                break;
            case 30:
            case 40:
                tableName = "favourite";
                break;
            case 50:
            case 60:
                tableName = "local_history";
                break;
            case 70:
            case 80:
                tableName = "photo_to_upload";
                break;
            case 90:
            case 100:
                tableName = "review_to_upload";
                break;
            case 110:
            case 120:
                tableName = "ptu_transaction";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return tableName;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final int URIType = uriMatcher.match(uri);
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        final String tableName = getTableName(uri, URIType);
        final int rowsDeleted;
        // The path id is AND-combined with the caller's selection. For example, favorites/7 with
        // "x=?" becomes "_id=7 and (x=?)".
        if (isItemUri(URIType)) {
            final String id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                rowsDeleted = sqLiteDatabase.delete(tableName, "_id=" + id, null);
            } else {
                rowsDeleted = sqLiteDatabase.delete(tableName, "_id=" + id + " and (" + selection + ")", selectionArgs);
            }
        } else {
            // A null selection on a collection URI deletes every row, which clearAll in
            // ContentRepository relies on.
            rowsDeleted = sqLiteDatabase.delete(tableName, selection, selectionArgs);
        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        final int URIType = uriMatcher.match(uri);
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        final String tableName = getTableName(uri, URIType);
        final int rowsUpdated;
        if (isItemUri(URIType)) {
            final String id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                rowsUpdated = sqLiteDatabase.update(tableName, contentValues, "_id=" + id, null);
            } else {
                rowsUpdated = sqLiteDatabase.update(tableName, contentValues, "_id=" + id + " and (" + selection + ")", selectionArgs);
            }
        } else {
            rowsUpdated = sqLiteDatabase.update(tableName, contentValues, selection, selectionArgs);
        }
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Builds the union of all six contracts' column lists, so a column passes if any table lists
     * it, whichever table the URI names. A null projection passes and selects all columns, while a
     * column listed in no contract throws IllegalArgumentException before any query runs.
     */
    private void checkProjection(final String[] projection) {
        final ArrayList<String> projectionList = new ArrayList<>(Arrays.asList(CheckinsToUploadContract.projection));
        projectionList.addAll(Arrays.asList(FavoritesContract.projection));
        projectionList.addAll(Arrays.asList(HistoryContract.projection));
        projectionList.addAll(Arrays.asList(PhotoToUpload.projection));
        projectionList.addAll(Arrays.asList(PtuTransaction.projection));
        projectionList.addAll(Arrays.asList(ReviewToUpload.projection));
        if (projection != null) {
            final HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            final HashSet<String> availableColumns = new HashSet<>(projectionList);
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Codes for /# paths return true, and collection codes and unmatched codes return false.
     * Callers run getTableName first, so unmatched codes have already thrown by the time this is
     * reached.
     */
    protected boolean isItemUri(final int URIType) {
        switch (URIType) {
            case 10:
            case 30:
            case 50:
            case 70:
            case 90:
            case 110:
                return false;
            case 20:
            case 40:
            case 60:
            case 80:
            case 100:
            case 120:
                return true;
            default:
                return false;
        }
    }
}
