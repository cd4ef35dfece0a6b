/*
 * Offers static helpers over the app's content provider for three kinds of pending upload data:
 * photo-upload transactions, the photos inside them, and reviews. Reads turn cursor rows into
 * PtuTransaction, PhotoToUpload and ReviewToUpload objects, and writes build ContentValues and
 * call insert, update or delete on the matching CONTENT_URI. Most operations come as a pair: a
 * Context overload that returns early on a null context and builds the ContentResolver and a
 * UserAccount, and an overload that does the work with those passed in. A transaction row owns its
 * photo rows through ptutransaction_id and may point to a preview image file. Deleting the last
 * photo deletes the transaction, and deleting a transaction with a context given also removes its
 * preview file.
 */
package de.lantevo.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import de.lantevo.database.contract.PhotoToUpload;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.database.contract.ReviewToUpload;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;

import java.io.File;
import java.util.ArrayList;

public class ContentRepository {

    /**
     * Counts every pending photo row across all transactions, reading only _id; a null context or
     * null cursor gives 0. Being static synchronized, concurrent calls lock on the
     * ContentRepository class, which no other method here does.
     */
    public static synchronized int countPhotosToUpload(final Context context) {
        int count = 0;
        if (context != null) {
            final String[] projection = {"_id"};
            final Cursor cursor = context.getContentResolver().query(PhotoToUpload.CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns an empty array, never null, for a null context, so callers can iterate the result
     * directly; owner checks use a UserAccount built on the same context.
     */
    public static PtuTransaction[] getPtuTransactions(final Context context) {
        if (context == null) {
            return new PtuTransaction[0];
        }
        return getPtuTransactions(context, context.getContentResolver(), new UserAccount(context));
    }

    /**
     * Reads every transaction row and keeps only those whose user_id is non-null and equals the
     * logged-in user's id; any other row is deleted on the spot together with its preview file, so
     * this read also writes. Each kept transaction gets its photos from a separate query per row.
     * Column indexes below follow the projection order, so the two must change together.
     */
    public static PtuTransaction[] getPtuTransactions(final Context context, final ContentResolver contentResolver, final UserAccount account) {
        final ArrayList<PtuTransaction> ptuTransactions = new ArrayList<>();
        final String[] projection = {"_id", "uri_preview", "is_in_progress", "location_id", "mloc_id", "location_name", "user_id"};
        final Cursor cursor = contentResolver.query(PtuTransaction.CONTENT_URI, projection, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final long rowId = cursor.getLong(0);
                final String previewStr = cursor.getString(1);
                // An empty or null uri_preview string maps to a null Uri; setPtuPreviewUri stores
                // an empty string for a null preview, so the pair round-trips.
                final Uri previewUri = (TextUtils.isEmpty(previewStr)) ? null : Uri.parse(previewStr);
                // setPtuInProgress stores 1 or 0; any positive value reads as true.
                final boolean isInProgress = cursor.getInt(2) > 0;
                final String locationId = cursor.getString(3);
                final String mlocId = cursor.getString(4);
                final String locationName = cursor.getString(5);
                final String userId = cursor.getString(6);
                // For example, with stored user id "u1", a row with user_id "u2" or null is
                // deleted, and when no user id is stored isCurrentUser is false for every row, so
                // every row is deleted.
                if (userId != null && account.isCurrentUser(userId)) {
                    final PtuTransaction ptuTransaction = new PtuTransaction();
                    ptuTransaction.setId(rowId);
                    ptuTransaction.setName(locationName);
                    // The location name serves as both name and description.
                    ptuTransaction.setDescription(locationName);
                    ptuTransaction.setUserId(userId);
                    ptuTransaction.setInProgress(isInProgress);
                    ptuTransaction.setImageUri(previewUri);
                    ptuTransaction.setLocationId(locationId);
                    ptuTransaction.setMlocId(mlocId);
                    ptuTransaction.setPhotos(getPhotosForTransaction(contentResolver, rowId));
                    ptuTransactions.add(ptuTransaction);
                } else {
                    // transactions of other users are removed
                    deletePtuTransaction(context, contentResolver, rowId);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ptuTransactions.toArray(new PtuTransaction[ptuTransactions.size()]);
    }

    /**
     * Loads the photo rows whose ptutransaction_id equals the given id; a null resolver or no
     * match gives an empty list, never null. Values are read by their position in the projection.
     */
    public static ArrayList<PhotoToUpload> getPhotosForTransaction(final ContentResolver contentResolver, final long ptuTransactionId) {
        final ArrayList<PhotoToUpload> photosToUpload = new ArrayList<>();
        if (contentResolver != null) {
            final String[] projection = {"_id", "file_path", "original_file_path", "location_id", "location_name", "remark", "rotation_angle"};
            final String selection = "ptutransaction_id =?";
            final String[] selectionArgs = {String.valueOf(ptuTransactionId)};
            final Cursor cursor = contentResolver.query(PhotoToUpload.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final int rowId = cursor.getInt(0);
                    final String filePathStr = cursor.getString(1);
                    final String originalFilePathStr = cursor.getString(2);
                    final String locationId = cursor.getString(3);
                    final String locationName = cursor.getString(4);
                    final String remark = cursor.getString(5);
                    final int rotationAngle = cursor.getInt(6);
                    final PhotoToUpload photoToUpload = new PhotoToUpload();
                    photoToUpload.setRowId(rowId);
                    photoToUpload.setFilePath(locationId);
                    photoToUpload.setOriginalFilePath(locationName);
                    photoToUpload.setMlocId(remark);
                    photoToUpload.setRotationAngle(rotationAngle);
                    photoToUpload.setPtuTransactionId(ptuTransactionId);
                    // Empty or null paths leave the Uri unset; rows created by insertPhoto have no
                    // file_path until updatePhotoFilePath writes one.
                    if (!TextUtils.isEmpty(filePathStr)) {
                        photoToUpload.setUri(Uri.parse(filePathStr));
                    }
                    if (!TextUtils.isEmpty(originalFilePathStr)) {
                        photoToUpload.setOriginalUri(Uri.parse(originalFilePathStr));
                    }
                    photosToUpload.add(photoToUpload);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return photosToUpload;
    }

    /**
     * Deletes the photo row (and the transaction if it becomes empty) first, then the image at the
     * photo's Uri, which is its file_path and not the original file. A null context does nothing.
     */
    public static void deletePhoto(final Context context, final PhotoToUpload photoToUpload) {
        if (context == null) {
            return;
        }
        deletePhoto(context, context.getContentResolver(), photoToUpload);
        deleteFile(context, photoToUpload.getUri());
    }

    /**
     * Resolves the Uri to a filesystem path through ImageUtils and deletes that file if it exists.
     * A null Uri or an empty path does nothing, and the result of delete is not checked.
     */
    private static void deleteFile(final Context context, final Uri uri) {
        if (uri != null) {
            final String path = ImageUtils.getRealPathFromUri(context, uri);
            if (!TextUtils.isEmpty(path)) {
                // delete image
                final File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Finds the row by _id when the photo has a positive row id, else by its file_path string,
     * else deletes no row. Either way it then checks the photo's transaction and deletes it once
     * no photo rows reference it. For example, deleting the only photo of transaction 4 removes
     * the photo row, transaction 4 and, with a context, its preview file. A null resolver does
     * nothing.
     */
    public static void deletePhoto(final Context context, final ContentResolver contentResolver, final PhotoToUpload photoToUpload) {
        if (contentResolver != null) {
            String selection;
            String[] selectionArgs;
            if (photoToUpload.getRowId() > 0) {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(photoToUpload.getRowId())};
                contentResolver.delete(PhotoToUpload.CONTENT_URI, selection, selectionArgs);
            } else if (photoToUpload.getUri() != null && !"".equals(photoToUpload.getUri().toString())) {
                selection = "file_path=?";
                selectionArgs = new String[]{photoToUpload.getUri().toString()};
                contentResolver.delete(PhotoToUpload.CONTENT_URI, selection, selectionArgs);
            }
            // cleanup transactions
            if (!hasPhotosForTransaction(contentResolver, photoToUpload.getPtuTransactionId())) {
                deletePtuTransaction(context, contentResolver, photoToUpload.getPtuTransactionId());
            }
        }
    }

    /**
     * Reads the preview Uri before deleting the row, because the row holds the only reference to
     * it. The preview file is removed only when a context is given, since resolving its path needs
     * one. Photo rows pointing to this transaction are left as they are.
     */
    public static void deletePtuTransaction(final Context context, final ContentResolver contentResolver, final long ptuRowId) {
        if (contentResolver != null) {
            final Uri previewUri = getPreviewUri(contentResolver, ptuRowId);
            if (context != null) {
                deleteFile(context, previewUri);
            }
            final String selection = "_id=?";
            final String[] selectionArgs = {String.valueOf(ptuRowId)};
            contentResolver.delete(PtuTransaction.CONTENT_URI, selection, selectionArgs);
        }
    }

    /**
     * Returns the transaction's preview Uri, or null when no row matches or its uri_preview is
     * empty; if several rows came back, the last non-empty value would win.
     */
    private static Uri getPreviewUri(final ContentResolver contentResolver, final long ptuRowId) {
        Uri previewUri = null;
        final String[] projection = {"uri_preview"};
        final String selection = "_id =?";
        final String[] selectionArgs = {String.valueOf(ptuRowId)};
        final Cursor cursor = contentResolver.query(PtuTransaction.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final String previewUriStr = cursor.getString(0);
                if (!TextUtils.isEmpty(previewUriStr)) {
                    previewUri = Uri.parse(previewUriStr);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return previewUri;
    }

    /**
     * Inserts one photo row linked to transaction ptuRowId and stores the source Uri in
     * original_file_path; uri must be non-null because toString is called on it. file_path is not
     * written here. A failed insert leads to a non-positive id, so the method returns null.
     */
    private static PhotoToUpload insertPhoto(final ContentResolver contentResolver, final long ptuRowId, final String locationId, final String locationName, final String mlocId, final Uri uri, final String comment, final int rotationAngle) {
        final ContentValues values = new ContentValues();
        values.put("original_file_path", uri.toString());
        values.put("location_name", locationName);
        values.put("location_id", locationId);
        values.put("mloc_id", mlocId);
        values.put("remark", comment);
        values.put("rotation_angle", rotationAngle);
        values.put("ptutransaction_id", ptuRowId);
        final Uri rowUri = contentResolver.insert(PhotoToUpload.CONTENT_URI, values);
        // parseId reads the last path segment; for a returned "photo_to_upload/12" rowId is 12,
        // and after a failed provider insert it is -1.
        final long rowId = ContentUris.parseId(rowUri);
        if (rowId > 0) {
            final PhotoToUpload photoToUpload = new PhotoToUpload();
            photoToUpload.setRowId(rowId);
            photoToUpload.setOriginalUri(uri);
            photoToUpload.setOriginalFilePath(locationName);
            photoToUpload.setFilePath(locationId);
            photoToUpload.setLocationId(mlocId);
            photoToUpload.setMlocId(comment);
            photoToUpload.setRotationAngle(rotationAngle);
            photoToUpload.setPtuTransactionId(ptuRowId);
            return photoToUpload;
        }
        return null;
    }

    /**
     * With a non-null context the preview file is deleted along with the row; a null context
     * deletes nothing.
     */
    public static void deletePtuTransaction(final Context context, final long rowId) {
        if (context == null) {
            return;
        }
        deletePtuTransaction(context, context.getContentResolver(), rowId);
    }

    public static void updatePhotoFilePath(final Context context, final long rowId, final Uri uri) {
        if (context == null) {
            return;
        }
        updatePhotoFilePath(context.getContentResolver(), rowId, uri);
    }

    /**
     * Writes the photo's working file path as the Uri's string form, keyed by _id; uri must be
     * non-null. getPhotosForTransaction parses this column back into the photo's Uri, and
     * deletePhoto(Context, ...) deletes the file it names.
     */
    public static void updatePhotoFilePath(final ContentResolver contentResolver, final long rowId, final Uri uri) {
        final ContentValues values = new ContentValues();
        values.put("file_path", uri.toString());
        contentResolver.update(PhotoToUpload.CONTENT_URI, values, "_id =?", new String[]{String.valueOf(rowId)});
    }

    public static void setPtuInProgress(final Context context, final long rowId, final boolean isInProgress) {
        if (context == null) {
            return;
        }
        setPtuInProgress(context.getContentResolver(), rowId, isInProgress);
    }

    /**
     * Stores the flag as 1 or 0 so the >0 checks in the readers map it back.
     */
    public static void setPtuInProgress(final ContentResolver contentResolver, final long rowId, final boolean inProgress) {
        final ContentValues values = new ContentValues();
        values.put("is_in_progress", inProgress ? 1 : 0);
        contentResolver.update(PtuTransaction.CONTENT_URI, values, "_id =?", new String[]{String.valueOf(rowId)});
    }

    /**
     * Parameter order here is locationId, mlocId, locationName, unlike the list overload's
     * locationId, locationName, mlocId. All three are Strings, so a mix-up compiles and swaps
     * columns.
     */
    public static PtuTransaction createPtuTransaction(final Context context, final String locationId, final String mlocId, final String locationName, final Uri uri, final String comment, final int rotationAngle) {
        if (context == null) {
            return null;
        }
        return createPtuTransaction(context, context.getContentResolver(), locationId, mlocId, locationName, uri, comment, rotationAngle, new UserAccount(context));
    }

    /**
     * Creates a transaction for a single photo only if at least one of locationId or mlocId is
     * non-empty, the photo Uri resolves to an existing file, and the account has a non-empty user
     * id; otherwise it returns null without writing. The transaction row is inserted first so that
     * its id can link the photo row. If the photo insert fails, the new transaction is deleted
     * again and null is returned, so no empty transaction remains.
     */
    public static PtuTransaction createPtuTransaction(final Context context, final ContentResolver contentResolver, final String locationId, final String mlocId, final String locationName, final Uri uri, final String comment, final int rotationAngle, final UserAccount account) {
        final String userId = account.getUserId();
        // For example, locationId "" with mlocId "m7" counts as present, while both empty or null
        // does not.
        final boolean locationReferencePresent = !(TextUtils.isEmpty(locationId) && TextUtils.isEmpty(mlocId));
        // A null Uri fails hasPhotoFile, so insertPhoto never gets a null Uri from this path.
        if (locationReferencePresent && account.hasPhotoFile(uri) && !TextUtils.isEmpty(userId)) {
            final ContentValues values = new ContentValues();
            values.put("is_in_progress", 0);
            values.put("location_id", locationId);
            values.put("mloc_id", mlocId);
            values.put("user_id", userId);
            values.put("location_name", locationName);
            final Uri rowUri = contentResolver.insert(PtuTransaction.CONTENT_URI, values);
            final long rowId = ContentUris.parseId(rowUri);
            final ArrayList<PhotoToUpload> photosToUpload = new ArrayList<>();
            // A failed transaction insert gives -1 here, so nothing more is written and null is
            // returned.
            if (rowId > 0) {
                final PhotoToUpload photoToUpload = insertPhoto(contentResolver, rowId, locationId, locationName, mlocId, uri, comment, rotationAngle);
                if (photoToUpload != null) {
                    photosToUpload.add(photoToUpload);
                }
                if (photosToUpload.isEmpty()) {
                    deletePtuTransaction(context, contentResolver, rowId);
                    return null;
                }
                // The returned object gets no preview Uri and no description; those come only from
                // rows read back through getPtuTransactions.
                final PtuTransaction ptuTransaction = new PtuTransaction();
                ptuTransaction.setId(rowId);
                ptuTransaction.setUserId(userId);
                ptuTransaction.setPhotos(photosToUpload);
                ptuTransaction.setLocationId(locationId);
                ptuTransaction.setName(locationName);
                ptuTransaction.setMlocId(mlocId);
                return ptuTransaction;
            }
        }
        return null;
    }

    /**
     * Reads the user id from LoginHelper and passes it together with a UserAccount on the same
     * context, so both ids agree on this path.
     */
    public static PtuTransaction createPtuTransaction(final Context context, final String locationId, final String locationName, final String mlocId, final ArrayList<Uri> uriList) {
        if (context == null) {
            return null;
        }
        final String userId = LoginHelper.getUserId(context);
        return createPtuTransaction(context, context.getContentResolver(), locationId, locationName, mlocId, uriList, userId, new UserAccount(context));
    }

    /**
     * Creates one transaction for a batch of photo Uris when the account is logged in, a location
     * reference is present and the list is non-empty. The row's user_id comes from the userId
     * parameter, while the returned object takes account.getUserId(). Uris whose file does not
     * exist, and photos whose insert fails, are skipped; photos get a null comment and rotation 0.
     * For example, with three Uris of which one file is missing, the result holds two photos.
     */
    public static PtuTransaction createPtuTransaction(final Context context, final ContentResolver contentResolver, final String locationId, final String locationName, final String mlocId, final ArrayList<Uri> uriList, final String userId, final UserAccount account) {
        final boolean userLoggedIn = account.isLoggedIn();
        final boolean locationReferencePresent = !(TextUtils.isEmpty(locationId) && TextUtils.isEmpty(mlocId));
        if (userLoggedIn && locationReferencePresent) {
            if (uriList != null && !uriList.isEmpty()) {
                final ContentValues values = new ContentValues();
                values.put("is_in_progress", 0);
                values.put("location_id", locationId);
                values.put("user_id", userId);
                values.put("mloc_id", mlocId);
                values.put("location_name", locationName);
                final Uri rowUri = contentResolver.insert(PtuTransaction.CONTENT_URI, values);
                final long rowId = ContentUris.parseId(rowUri);
                final ArrayList<PhotoToUpload> photosToUpload = new ArrayList<>();
                if (rowId > 0) {
                    for (final Uri uri : uriList) {
                        if (account.hasPhotoFile(uri)) {
                            final PhotoToUpload photoToUpload = insertPhoto(contentResolver, rowId, locationId, locationName, mlocId, uri, null, 0);
                            if (photoToUpload != null) {
                                photosToUpload.add(photoToUpload);
                            }
                        }
                    }
                    // If no photo row was written, the transaction insert is undone and null is
                    // returned.
                    if (photosToUpload.isEmpty()) {
                        deletePtuTransaction(context, contentResolver, rowId);
                    } else {
                        final PtuTransaction ptuTransaction = new PtuTransaction();
                        ptuTransaction.setId(rowId);
                        ptuTransaction.setUserId(account.getUserId());
                        ptuTransaction.setPhotos(photosToUpload);
                        ptuTransaction.setLocationId(locationId);
                        ptuTransaction.setName(locationName);
                        ptuTransaction.setMlocId(mlocId);
                        return ptuTransaction;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when at least one photo row references the transaction; a null cursor counts as none.
     * The resolver must be non-null.
     */
    public static boolean hasPhotosForTransaction(final ContentResolver contentResolver, final long rowId) {
        final String[] projection = {"_id"};
        final String selection = "ptutransaction_id=?";
        final String[] selectionArgs = {String.valueOf(rowId)};
        final Cursor cursor = contentResolver.query(PhotoToUpload.CONTENT_URI, projection, selection, selectionArgs, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    public static void setPtuPreviewUri(final Context context, final long rowId, final Uri previewUri) {
        if (context != null) {
            setPtuPreviewUri(context.getContentResolver(), rowId, previewUri);
        }
    }

    /**
     * A null preview is stored as an empty string, which the readers turn back into null.
     */
    public static void setPtuPreviewUri(final ContentResolver contentResolver, final long rowId, final Uri previewUri) {
        final ContentValues values = new ContentValues();
        values.put("uri_preview", (previewUri != null) ? previewUri.toString() : "");
        contentResolver.update(PtuTransaction.CONTENT_URI, values, "_id =?", new String[]{String.valueOf(rowId)});
    }

    /**
     * With a null context, getPtuTransactions gives an empty array and getReviewsToUpload gives
     * null. resetReviewsInProgress checks the context first, so the null array is never read. Only the
     * current user's transactions survive the fetch, so only theirs are reset.
     */
    public static void resetInProgress(final Context context) {
        final PtuTransaction[] ptuTransactions = ContentRepository.getPtuTransactions(context);
        for (final PtuTransaction ptuTransaction : ptuTransactions) {
            ContentRepository.setPtuInProgress(context, ptuTransaction.getId(), false);
        }
        final ReviewToUpload[] reviewsToUpload = ContentRepository.getReviewsToUpload(context);
        ContentRepository.resetReviewsInProgress(context, reviewsToUpload);
    }

    /**
     * Unlike getPtuTransactions, this returns null rather than an empty array for a null context.
     */
    public static ReviewToUpload[] getReviewsToUpload(final Context context) {
        if (context != null) {
            return getReviewsToUpload(context.getContentResolver(), new UserAccount(context));
        }
        return null;
    }

    /**
     * Reads every review row with no user filter, so unlike transactions, reviews of all users are
     * returned and none are deleted. The star count is in the column named starts, and indexes
     * follow the projection order.
     */
    public static ReviewToUpload[] getReviewsToUpload(final ContentResolver contentResolver, final UserAccount account) {
        final ArrayList<ReviewToUpload> reviews = new ArrayList<>();
        final String[] projection = {"_id", "location_id", "publish", "favorite", "text", "starts", "user_id", "is_in_progress", "review_id"};
        final Cursor cursor = contentResolver.query(ReviewToUpload.CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final long rowId = cursor.getLong(0);
                final String locationId = cursor.getString(1);
                final boolean publish = cursor.getInt(2) > 0;
                final boolean isFavorite = cursor.getInt(3) > 0;
                final String text = cursor.getString(4);
                final int stars = cursor.getInt(5);
                final String userId = cursor.getString(6);
                final boolean inProgress = cursor.getInt(7) > 0;
                final String reviewId = cursor.getString(8);

                final ReviewToUpload review = new ReviewToUpload();
                review.setRowId(rowId);
                review.setUserId(userId);
                review.setLocationId(locationId);
                review.setFavorite(isFavorite);
                review.setInProgress(inProgress);
                review.setStarts(stars);
                review.setPublish(publish);
                review.setText(text);
                review.setReviewId(reviewId);
                reviews.add(review);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return reviews.toArray(new ReviewToUpload[reviews.size()]);
    }

    public static ReviewToUpload createReview(final Context context, final String reviewId, final int stars, final String text, final String locationId, final boolean isFavorite, final boolean publish) {
        if (context != null) {
            return createReview(context.getContentResolver(), new UserAccount(context), reviewId, stars, text, locationId, isFavorite, publish);
        }
        return null;
    }

    /**
     * Inserts a review only when the user id, text and locationId are non-empty, stars is at least
     * 1 and the resolver is non-null; otherwise it returns null. For example, stars 0 or an empty
     * text yields null with nothing written. reviewId is stored as given without a check. The
     * booleans are stored by SQLite as 1 or 0, matching the >0 reads in getReviewsToUpload. A
     * failed insert also returns null.
     */
    public static ReviewToUpload createReview(final ContentResolver contentResolver, final UserAccount account, final String reviewId, final int stars, final String text, final String locationId, final boolean isFavorite, final boolean publish) {
        final String userId = account.getUserId();
        if (!(TextUtils.isEmpty(userId) || TextUtils.isEmpty(text) || TextUtils.isEmpty(locationId) || stars <= 0 || contentResolver == null)) {
            final ContentValues values = new ContentValues();
            values.put("review_id", reviewId);
            values.put("user_id", userId);
            values.put("starts", stars);
            values.put("text", text);
            values.put("location_id", locationId);
            values.put("publish", publish);
            values.put("favorite", isFavorite);
            final Uri reviewRowUri = contentResolver.insert(ReviewToUpload.CONTENT_URI, values);
            final long reviewRowId = ContentUris.parseId(reviewRowUri);
            if (reviewRowId > 0) {
                final ReviewToUpload review = new ReviewToUpload();
                review.setRowId(reviewRowId);
                review.setLocationId(locationId);
                review.setUserId(userId);
                review.setFavorite(isFavorite);
                review.setPublish(publish);
                review.setStarts(stars);
                review.setText(text);
                review.setReviewId(reviewId);
                return review;
            }
        }
        return null;
    }

    /**
     * Does nothing unless both context and review are non-null, and deletes by the review's row
     * id.
     */
    public static void deleteReview(final Context context, final ReviewToUpload review) {
        if (context != null) {
            if (review != null) {
                deleteReview(context.getContentResolver(), review.getRowId());
            }
        }
    }

    /**
     * Deletes the rows matching the _id; an unknown id deletes nothing.
     */
    public static void deleteReview(final ContentResolver contentResolver, final long rowId) {
        final String selection = "_id=?";
        final String[] selectionArgs = {String.valueOf(rowId)};
        contentResolver.delete(ReviewToUpload.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Reaches the resolver only when the context is non-null and the array has entries; an empty
     * array does nothing.
     */
    public static void resetReviewsInProgress(final Context context, final ReviewToUpload[] inProgressToUpload) {
        if (context != null && inProgressToUpload.length > 0) {
            resetReviewsInProgress(context.getContentResolver(), inProgressToUpload);
        }
    }

    // resets the in-progress flag of the given reviews
    public static void resetReviewsInProgress(final ContentResolver contentResolver, final ReviewToUpload[] inProgressToUpload) {
        for (final ReviewToUpload review : inProgressToUpload) {
            setReviewInProgress(contentResolver, review, false);
        }
    }

    public static void setReviewInProgress(final Context context, final ReviewToUpload review, final boolean isInProgress) {
        if (context != null && review != null) {
            setReviewInProgress(context.getContentResolver(), review, isInProgress);
        }
    }

    /**
     * Writes 1 or 0 keyed by the review's row id; review must be non-null.
     */
    public static void setReviewInProgress(final ContentResolver contentResolver, final ReviewToUpload review, final boolean isInProgress) {
        final ContentValues values = new ContentValues();
        values.put("is_in_progress", isInProgress ? 1 : 0);
        contentResolver.update(ReviewToUpload.CONTENT_URI, values, "_id =?", new String[]{String.valueOf(review.getRowId())});
    }

    /**
     * Returns false for a null context or review without running a query.
     */
    public static boolean reviewExists(final Context context, final ReviewToUpload review) {
        return context != null && review != null && reviewExists(context.getContentResolver(), review);
    }

    /**
     * True when a row with the review's _id is still present; a null cursor counts as absent.
     */
    public static boolean reviewExists(final ContentResolver contentResolver, final ReviewToUpload review) {
        final String[] projection = {"_id"};
        final String selection = "_id=?";
        final String[] selectionArgs = {String.valueOf(review.getRowId())};
        final Cursor cursor = contentResolver.query(ReviewToUpload.CONTENT_URI, projection, selection, selectionArgs, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    public static boolean ptuExists(final Context context, final PtuTransaction ptuTransaction) {
        return context != null && ptuTransaction != null && ptuExists(context.getContentResolver(), ptuTransaction);
    }

    /**
     * Same check as reviewExists, run against the transaction table and keyed by getId.
     */
    public static boolean ptuExists(final ContentResolver contentResolver, final PtuTransaction ptuTransaction) {
        final String[] projection = {"_id"};
        final String selection = "_id=?";
        final String[] selectionArgs = {String.valueOf(ptuTransaction.getId())};
        final Cursor cursor = contentResolver.query(PtuTransaction.CONTENT_URI, projection, selection, selectionArgs, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    /**
     * Removes every row of the transaction, photo and review tables by passing a null selection,
     * and leaves checkins, favorites and history alone. Unlike the per-row delete helpers, it
     * deletes no image or preview files.
     */
    public static void clearAll(final Context context) {
        if (context != null) {
            context.getContentResolver().delete(PtuTransaction.CONTENT_URI, null, null);
            context.getContentResolver().delete(PhotoToUpload.CONTENT_URI, null, null);
            context.getContentResolver().delete(ReviewToUpload.CONTENT_URI, null, null);
        }
    }

    /**
     * Wraps a context so that owner checks, login state and file existence can be passed into the
     * ContentResolver overloads. Each call asks LoginHelper again, so the user id is never cached.
     */
    public static class UserAccount {
        private final Context context;

        public UserAccount(final Context context) {
            this.context = context;
        }

        public boolean hasPhotoFile(final Uri uri) {
            final File file = resolveFile(context, uri);
            return (file != null && file.exists());
        }

        /**
         * Maps a Uri to a File through the ImageUtils path lookup and returns null for a null Uri
         * or an empty path, so hasPhotoFile treats both as missing.
         */
        protected static File resolveFile(final Context context, final Uri uri) {
            if (uri == null) {
                return null;
            }
            final String path = ImageUtils.getRealPathFromUri(context, uri);
            if (!TextUtils.isEmpty(path)) {
                return new File(path);
            } else {
                return null;
            }
        }

        public boolean isCurrentUser(final String userId) {
            // False when no user id is stored, and false for a null userId.
            return LoginHelper.getUserId(context) != null && LoginHelper.getUserId(context).equals(userId);
        }

        public String getUserId() {
            return LoginHelper.getUserId(context);
        }

        public boolean isLoggedIn() {
            // A null or empty user id counts as logged out.
            return !TextUtils.isEmpty(LoginHelper.getUserId(context));
        }
    }
}
