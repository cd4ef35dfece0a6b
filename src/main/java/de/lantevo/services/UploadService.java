/*
 * Runs background uploads of photo transactions, reviews or drafts, and venue deep data. Each job
 * starts from an Intent whose action string selects the path in onStartCommand. Static start
 * helpers build those Intents. Blocked or failed work goes out as local broadcasts that carry the
 * same action and extras, so restartTask can replay it unchanged later. PhotoUploadTask compresses
 * originals into the cache when needed, keys its notifications to the transaction id and deletes
 * stored rows on success, while ReviewUploadTask sends stored reviews. Both tasks end through
 * stopCallback, which stops the service, and isUploadAllowed applies the Wi-Fi-only preference
 * before photo uploads and image preparation.
 */
package de.lantevo.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.Venue;
import de.lantevo.Api.model.response.LocationCheckResponse;
import de.lantevo.R;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PhotoToUpload;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.database.contract.ReviewToUpload;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.util.ImageUtils;
import de.lantevo.util.LoginHelper;
import de.lantevo.util.TrackingUtils;
import de.lantevo.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class UploadService extends Service {

    /**
     * Handed to every client that binds; it returns this same instance, so clients can call
     * instance methods such as prepareImageFile.
     */
    private IBinder binder = new LocalBinder();
    /**
     * Replaced on every onStartCommand call. Tasks created earlier keep the instance they got in
     * their constructor, and each instance ends the whole service.
     */
    private StopCallback stopCallback;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created before dispatching so the upload tasks get a callback that ends the service when
        // they finish. The no-argument stopSelf stops the service no matter how many start
        // commands arrived.
        stopCallback = new StopCallback() {
            @Override
            public void onFinished() {
                stopSelf();
            }
        };
        // A null intent is treated like an unknown action and ends in stopSelf.
        final String action = intent != null ? intent.getAction() : null;
        if ("de.lantevo.services.ACTION_START_UPLOAD_PHOTO_TO_LOCATION".equals(action)) {
            // The Parcelable[] from the extra cannot be cast to PtuTransaction[] directly, so its
            // elements are copied into a typed array. System.arraycopy checks each element and
            // throws ArrayStoreException for any that is not a PtuTransaction.
            final Parcelable[] parcelableArray = intent.getParcelableArrayExtra("de.lantevo.services.EXTRA_PHOTO_TU_UPLOAD_TRANSACTIONS");
            PtuTransaction[] ptus = new PtuTransaction[parcelableArray.length];
            System.arraycopy(parcelableArray, 0, ptus, 0, parcelableArray.length);
            // An empty array has nothing to upload, so the service stops at once instead of
            // idling.
            if (ptus.length > 0) {
                uploadPhotoTransactions(ptus);
            } else {
                stopSelf();
            }
        } else if ("de.lantevo.ACTION_START_UPLOAD_REVIEW_OR_DRAFT".equals(action)) {
            final Parcelable[] parcelableArray = intent.getParcelableArrayExtra("de.lantevo.EXTRA_REVIEW_OR_DRAFTS_TO_UPLOAD");
            // Defaults to false, so review uploads started without this extra show no toast.
            boolean showResultMessage = intent.getBooleanExtra("EXTRA_SHOW_RESULT_MESSAGE", false);
            ReviewToUpload[] reviewToUploads = new ReviewToUpload[parcelableArray.length];
            System.arraycopy(parcelableArray, 0, reviewToUploads, 0, parcelableArray.length);
            if (reviewToUploads.length > 0) {
                uploadReviewsOrDrafts(showResultMessage, reviewToUploads);
            } else {
                stopSelf();
            }
        } else if ("ACTION_UPDATE_LOCATION_DEEP_DATA".equals(action)) {
            String deepData = intent.getStringExtra("EXTRA_DEEP_DATA");
            Venue venue = intent.getParcelableExtra("EXTRA_LOCATION_DETAIL");
            // Both extras are required. uploadDeepData repeats these null checks and also needs a
            // non-null venue id.
            if (deepData != null && venue != null) {
                uploadDeepData(venue, deepData);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until a new start command arrives; unsent work remains only as ContentRepository
        // rows.
        return START_NOT_STICKY;
    }

    /**
     * Sends deep data for one venue through Retrofit's asynchronous Callback API, so this method
     * returns at once and the result arrives on the callbacks. A success with a body broadcasts
     * the returned threads. A session failure broadcasts a restart request carrying the venue and
     * payload, and any other failure is dropped.
     */
    private void uploadDeepData(final Venue venue, final String deepData) {
        if (venue == null || deepData == null || venue.getId() == null) {
            return;
        }
        // The untyped Callback receives the body as Object, so success casts it to List<Thread>.
        LantevoApiProvider.getApi(this).addDeepData(venue.getId(), venue.getExtraInfo(), deepData, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleDeepData((List<Thread>) o, response);
            }

            public void handleDeepData(List<Thread> t, Response response) {
                if (t != null) {
                    Intent uploadSuccessIntent = new Intent("de.lantevo.services.IF_ACTION_DEEP_DATA_UPDATED_SUCCESS");
                    final String locationId = venue.getId();
                    uploadSuccessIntent.putExtra("de.lantevo.services.EXTRA_LOCATION_ID", locationId);
                    // Copied into an ArrayList so the list goes into the Intent as a Serializable
                    // extra.
                    uploadSuccessIntent.putExtra("EXTRA_DEEP_DATA", new ArrayList<>(t));
                    LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(uploadSuccessIntent);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(UploadService.this);
                    if (mFirebaseAnalytics != null) {
                        Bundle params = new Bundle();
                        params.putString("location_id", locationId);
                        params.putString("type", "implicit");
                        mFirebaseAnalytics.logEvent("add_deep_data", params);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only session errors are reported. The extras mirror the keys onStartCommand
                // reads for ACTION_UPDATE_LOCATION_DEEP_DATA, so restartTask can replay the
                // request after the session is renewed.
                if (ResponseHelper.isSessionException(error)) {
                    Intent restartTaskIntent = new Intent("de.lantevo.servicesACTION_UPLOADED_FAILURE");
                    restartTaskIntent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "ACTION_UPDATE_LOCATION_DEEP_DATA");
                    restartTaskIntent.putExtra("EXTRA_LOCATION_DETAIL", venue);
                    restartTaskIntent.putExtra("EXTRA_DEEP_DATA", deepData);
                    LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(restartTaskIntent);
                }
            }
        });
    }

    /**
     * With an expired session no task starts. The reviews instead go out in a failure broadcast
     * keyed to the review action, so a receiver can renew the session and call restartTask.
     * Otherwise one ReviewUploadTask handles the whole array on AsyncTask's default executor.
     */
    private synchronized void uploadReviewsOrDrafts(boolean showResultMessage, ReviewToUpload... reviews) {
        final Context context = getBaseContext();
        if (!LoginHelper.isSessionNotExpired(context)) {
            Intent uploadFailedIntent = new Intent("de.lantevo.servicesACTION_UPLOADED_FAILURE");
            uploadFailedIntent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "de.lantevo.ACTION_START_UPLOAD_REVIEW_OR_DRAFT");
            uploadFailedIntent.putExtra("de.lantevo.EXTRA_REVIEW_OR_DRAFTS_TO_UPLOAD", reviews);
            LocalBroadcastManager.getInstance(context).sendBroadcast(uploadFailedIntent);
        } else {
            new ReviewUploadTask(context, stopCallback, showResultMessage).execute(reviews);
        }
    }

    /**
     * Returns false when blocked by an expired session or by the Wi-Fi-only preference; both
     * blocked paths broadcast the full transaction array with the photo action so restartTask can
     * replay it. Returns true once dispatch was attempted, even if every transaction was skipped.
     */
    private synchronized boolean uploadPhotoTransactions(PtuTransaction... ptus) {
        final Context context = getBaseContext();
        if (!LoginHelper.isSessionNotExpired(context)) {
            Intent uploadFailedIntent = new Intent("de.lantevo.servicesACTION_UPLOADED_FAILURE");
            uploadFailedIntent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "de.lantevo.services.ACTION_START_UPLOAD_PHOTO_TO_LOCATION");
            uploadFailedIntent.putExtra("de.lantevo.services.EXTRA_PHOTO_TU_UPLOAD_TRANSACTIONS", ptus);
            LocalBroadcastManager.getInstance(context).sendBroadcast(uploadFailedIntent);
            return false;
        }
        if (isUploadAllowed(getApplicationContext())) {
            // The started broadcast goes out before any task is created.
            Intent uploadStartedIntent = new Intent("de.lantevo.servicesIF_STARTED_UPLOAD_PHOTO_TO_LOCATION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(uploadStartedIntent);
            if (isUploadAllowed(getApplicationContext())) {
                for (PtuTransaction ptu : ptus) {
                    // Skips transactions marked in progress and transactions whose row no longer
                    // exists, such as one deleted after a successful upload. Each remaining
                    // transaction gets its own task on the thread pool executor, so several
                    // transactions upload in parallel.
                    if (!ptu.isInProgress() && ContentRepository.ptuExists(getBaseContext(), ptu)) {
                        new PhotoUploadTask(getBaseContext(), stopCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ptu);
                    }
                }
            }
            return true;
        } else {
            // Wi-Fi-only is set and no Wi-Fi network is connected, so UI receivers get an alert
            // request holding everything needed to restart the upload.
            Intent showAlertIntent = new Intent("de.lantevo.services.IF_ACTION_ON_NEED_SHOW_ALERT_UPLOAD_ONLY_WIFI");
            showAlertIntent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "de.lantevo.services.ACTION_START_UPLOAD_PHOTO_TO_LOCATION");
            showAlertIntent.putExtra("de.lantevo.services.EXTRA_PHOTO_TU_UPLOAD_TRANSACTIONS", ptus);
            LocalBroadcastManager.getInstance(this).sendBroadcast(showAlertIntent);
            return false;
        }
    }

    /**
     * Reads the image bounds first with inJustDecodeBounds so no pixels load. It then scales so
     * the longer side becomes IMAGE_MAX_SIZE, loads a rotated bitmap at that size and writes it as
     * JPEG quality 70 into a timestamp-named file. The file goes in the external cache dir, or in
     * the internal cache when there is none. Returns null when a SecurityException blocks opening
     * the file, and throws IOException when the bitmap cannot load or the cache file cannot be
     * created. Being static synchronized, all compressions share one class lock and run one at a
     * time.
     */
    private static synchronized File compressPhotoToCache(Context context, Uri uri, int rotationAngle) throws IOException {
        final int IMAGE_MAX_SIZE = 640 * 3;
        // Defaults to true when the preference was never set, which keeps the original file.
        final boolean saveCopyToGallery = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_save_photo_in_gallery), true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        String realPathFromURI = ImageUtils.getRealPathFromUri(context, uri);
        FileInputStream fis = null;
        try {
            // Only SecurityException is caught. A missing file raises FileNotFoundException, which
            // is an IOException and propagates to the caller.
            fis = new FileInputStream(realPathFromURI);
        } catch (SecurityException ignored) {
        }
        if (fis == null) return null;
        BitmapFactory.decodeStream(fis, null, opts);

        // Example: a 4000x3000 image gives scale min(1920/4000, 1920/3000) = min(0.48, 0.64) =
        // 0.48, so the target is 1920x1440.
        float scale = Math.min((float) IMAGE_MAX_SIZE / opts.outWidth, (float) IMAGE_MAX_SIZE / opts.outHeight);
        final int width = Math.round(scale * opts.outWidth);
        final int height = Math.round(scale * opts.outHeight);
        Bitmap bitmap = ImageUtils.loadRotatedBitmap(uri, width, height, rotationAngle, context);
        if (bitmap != null) {
            // The original is deleted only after the bitmap has loaded, so a failed decode never
            // removes the source. Here uri.getPath() is used directly as the file path, not the
            // path resolved by getRealPathFromUri.
            if (!saveCopyToGallery) {
                //delete original file if "save in gallery" was switched off by user
                if (uri != null) {
                    File picture = new File(uri.getPath());
                    if (picture.exists()) {
                        picture.delete();
                    }
                }
            }
            //create cache file
            File temp;
            File externalCache = context.getExternalCacheDir();
            if (externalCache != null) {
                temp = externalCache;
            } else {
                temp = context.getCacheDir();
            }
            // Names use the millisecond clock. If two names collide, createNewFile below fails and
            // throws instead of overwriting.
            File image = new File(temp + "/" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            //write down compressed bitmap to cache
            try {
                if (!image.createNewFile()) throw new IOException("Cache file is not created");
                out = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                Logger.debug(image.getAbsolutePath());
            } catch (IOException e) {
                // Rethrown so the caller sees the failure, while the finally block still flushes
                // and closes the stream.
                throw e;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                        // The bitmap is recycled only when the stream was opened; its pixels are
                        // not needed after compress.
                        if (bitmap != null) bitmap.recycle();
                    }
                } catch (IOException ignore) {
                }
            }
            return image;
        } else {
            // Both branches throw the same localized message, which PhotoUploadTask and
            // prepareImageFile pass on as the error text; only the toast depends on the gallery
            // preference.
            if (saveCopyToGallery) {
                // Compression runs in background tasks, so the toast is shown on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.text_wrong_picture), Toast.LENGTH_LONG).show();
                    }
                });
            }
            throw new IOException(context.getString(R.string.text_wrong_picture));
        }
    }

    /**
     * Compresses image to cache dir to prepare it for transaction
     *
     * @param context  instance
     * @param uri      to original image file
     * @param callback to call after compressing is done
     */
    public void prepareImageFile(final Context context, final Uri uri, final int rotationAngle, final ResultCallback2 callback) {
        // When uploads are allowed now, compression runs at once and the callback gets onFileReady
        // or onError on the main thread. When the Wi-Fi-only preference blocks uploads, no file is
        // written and the caller gets the original uri back through onUriReady.
        if (isUploadAllowed(getApplicationContext())) {
            new AsyncTask<Uri, Void, File>() {
                // Written in doInBackground and read in onPostExecute. AsyncTask runs these in
                // order, so the value set in the background is seen on the main thread.
                public String errorMessage;

                @Override
                protected File doInBackground(Uri... params) {
                    return compressInBackground(params);
                }

                @Override
                protected void onPostExecute(File file) {
                    notifyResult(file);
                }

                protected File compressInBackground(Uri... params) {
                    try {
                        // Uses the captured uri rather than params[0]; both hold the same value
                        // because execute is called with uri.
                        return compressPhotoToCache(context, uri, rotationAngle);
                    } catch (IOException e) {
                        errorMessage = e.getLocalizedMessage();
                    }
                    // A null file here, or the null that compressPhotoToCache returns after a
                    // SecurityException, makes notifyResult report errorMessage, or the generic
                    // text when no message was recorded.
                    return null;
                }

                protected void notifyResult(File file) {
                    // A null callback makes the whole result silent.
                    if (callback != null) {
                        if (file != null) {
                            callback.onFileReady(file);
                        } else {
                            callback.onError(errorMessage != null ? errorMessage : getString(R.string.text_something_went_wrong));
                        }
                    }
                }
            }.execute(uri);
        } else {
            if (callback != null) {
                callback.onUriReady(uri);
            }
        }
    }

    /**
     * Shows an indeterminate progress notification whose id is the transaction id cast to int, so
     * the later result or success notification replaces it. Tapping opens NewsStreamActivity with
     * a flag extra. The request code comes from the clock, and FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent with the same code. The transaction row is then marked in progress,
     * and showUploadResultNotification clears that mark.
     */
    private static void showUploadingNotification(Context context, NotificationCompat.Builder notificationCompatBuilder, NotificationManager manager, String message, long transactionId) {
        int notificationId = (int) transactionId;
        // Removes any earlier notification for this transaction, such as an error left by a
        // previous attempt.
        manager.cancel(notificationId);
        notificationCompatBuilder.setAutoCancel(false).setContentTitle((CharSequence) message).setContentText("").setOngoing(false).setSmallIcon(R.drawable.ic_push_notification);

        // Max 0, progress 0 and indeterminate true give a moving bar with no percentage.
        notificationCompatBuilder.setProgress(0, 0, true);
        int pendingIntentId = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NewsStreamActivity.class);
        intent.putExtra("de.lantevo.ui.activities.EXTRA_START_FROM_UPLOAD_NOTIFICATION", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notificationCompatBuilder.setContentIntent(pendingIntent);
        Notification uploadingNotification = notificationCompatBuilder.build();
        // The builder set setOngoing(false), so FLAG_NO_CLEAR is added to the built Notification
        // to keep clear-all from removing it while the upload runs.
        uploadingNotification.flags |= Notification.FLAG_NO_CLEAR;
        manager.notify(notificationId, uploadingNotification);
        ContentRepository.setPtuInProgress(context, transactionId, true);
    }

    /**
     * Replaces the progress notification with the error title and an expandable big-text message,
     * and removes the progress bar. Because the notificationId is the transaction id, the final
     * call clears the in-progress mark set by showUploadingNotification.
     */
    private static void showUploadResultNotification(Context context, NotificationCompat.Builder notificationCompatBuilder, NotificationManager manager, String title, String message, int notificationId) {
        manager.cancel(notificationId);
        notificationCompatBuilder
                .setContentTitle((CharSequence) title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setProgress(0, 0, false)
                .setSmallIcon(R.drawable.ic_push_notification);
        Notification errorNotification = notificationCompatBuilder.build();
        try {
            // Tries to notify with vibrate and sound first. If notify throws, a second notify is
            // attempted, and any further exception is only logged.
            errorNotification.defaults |= Notification.DEFAULT_VIBRATE;
            errorNotification.defaults |= Notification.DEFAULT_SOUND;
            manager.notify(notificationId, errorNotification);
            Logger.error(message);
        } catch (Exception e) {
            try {
                errorNotification.defaults |= Notification.DEFAULT_SOUND;
                manager.notify(notificationId, errorNotification);
            } catch (Exception e1) {
                Logger.error(e1.getMessage());
            }
        }
        // Runs even when both notify calls failed.
        ContentRepository.setPtuInProgress(context, notificationId, false);
    }

    /**
     * Posts the success text with sound and vibration and cancels it at once, so the user gets the
     * alert while the progress notification disappears. The transaction row is deleted afterwards
     * whether or not notifying threw.
     */
    private static void showUploadSuccessNotification(Context context, NotificationCompat.Builder notificationCompatBuilder, NotificationManager manager, int notificationId) {
        try {
            notificationCompatBuilder.setContentText(context.getString(R.string.text_notification_success_upload)).setAutoCancel(true).setProgress(0, 0, false);
            Notification completeNotification = notificationCompatBuilder.build();
            completeNotification.defaults |= Notification.DEFAULT_VIBRATE;
            completeNotification.defaults |= Notification.DEFAULT_SOUND;
            manager.notify(notificationId, completeNotification);
            manager.cancel(notificationId);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        ContentRepository.deletePtuTransaction(context, notificationId);
    }

    public static boolean isUploadAllowed(Context context) {
        // The preference defaults to false. Upload is blocked only when it is on and no Wi-Fi is
        // connected: preference off gives true on any network, preference on gives true only with
        // Wi-Fi.
        boolean onlyUploadInWiFi = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(context.getString(R.string.pref_key_wlan_only_photo_upload), false);
        boolean wifiConnected = isWifiAvailable(context);
        return !onlyUploadInWiFi || wifiConnected;
    }

    /**
     * Will start uploading deep data of a location by sending request to API
     *
     * @param deepData deep data to upload
     * @param venue     venue object
     */
    public static void startDeepDataUpdate(ArrayList<Thread> deepData, Venue venue, Context context) {
        // Deep data travels as a string payload built by TrackingUtils and the venue as a
        // Parcelable; onStartCommand reads both back under the same keys.
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("ACTION_UPDATE_LOCATION_DEEP_DATA");
        intent.putExtra("EXTRA_DEEP_DATA", TrackingUtils.buildDeepDataPayload(deepData));
        intent.putExtra("EXTRA_LOCATION_DETAIL", venue);
        context.startService(intent);
    }

    /**
     * Review uploading task will be started immediately.
     *
     * @param locationId         to set review to location
     * @param isPublish          if true will be published as a review, else saved as a draft
     * @param ratingValue        to set rating to review
     * @param reviewText         to review to set
     */
    public static synchronized void startReviewUpload(Context context, String locationId, boolean isPublish, int ratingValue, String reviewText) {
        // Does nothing for a null context or an empty location id or text. The review is stored
        // through ContentRepository before the service starts, so it survives a failed upload and
        // startPendingUploads can send it again.
        if (context != null && !TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(reviewText)) {
            ReviewToUpload ptu = ContentRepository.createReview(context, null, ratingValue, reviewText, locationId, isPublish, false);
            Intent intent = new Intent(context, UploadService.class);
            intent.setAction("de.lantevo.ACTION_START_UPLOAD_REVIEW_OR_DRAFT");
            intent.putExtra("de.lantevo.EXTRA_REVIEW_OR_DRAFTS_TO_UPLOAD", new ReviewToUpload[]{ptu});
            // Interactive uploads show the result toast; startPendingUploads passes false.
            intent.putExtra("EXTRA_SHOW_RESULT_MESSAGE", true);
            context.startService(intent);
        }
    }

    /**
     * Restarts task described in given params
     */
    public static void restartTask(Context context, Intent intent) {
        // The action comes from EXTRA_TASK_TO_RESTART and every extra is copied over. This relies
        // on the given intent holding the payload under the keys onStartCommand reads, as the
        // failure and alert broadcasts in this class do.
        Intent restartTaskIntent = new Intent(context, UploadService.class);
        restartTaskIntent.setAction(intent.getStringExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART"));
        restartTaskIntent.putExtras(intent);
        context.startService(restartTaskIntent);
    }

    /**
     * Photo uploading task will be started immediately.
     *
     * @param locationDataId id of location we upload photo to
     * @param text           photo text subject
     * @param fileUri        the photo
     * @param mlocId        mobile location id
     */
    public static synchronized void startPhotoUpload(Context context, String locationDataId, String text, Uri fileUri, String mlocId, int rotationAngle) {
        // Delegates with a null location name.
        startPhotoUploadAtLocation(context, locationDataId, null, text, fileUri, mlocId, rotationAngle);
    }

    /**
     * Photo uploading task will be started immediately.
     *
     * @param locationDataId id of location we upload photo to
     * @param locationName name of location we upload photo to
     * @param text   photo text subject
     * @param fileUri        the photo
     * @param mlocId        mobile location id
     */
    public static synchronized void startPhotoUploadAtLocation(Context context, String locationDataId, String locationName, String text, Uri fileUri, String mlocId, int rotationAngle) {
        // The transaction is stored first. A null result means nothing was stored, and no upload
        // starts.
        PtuTransaction ptu = ContentRepository.createPtuTransaction(context, locationDataId, mlocId, locationName, fileUri, text, rotationAngle);
        if (ptu != null) {
            startPhotoUploadTask(context, ptu);
        }
    }

    /**
     * Checks whether a Wi-Fi connection is available
     */
    private static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 21 the per-Network query over getAllNetworks is used; older versions ask for
        // the single Wi-Fi NetworkInfo directly.
        if (Build.VERSION.SDK_INT >= 21) {
            return isWifiConnected(connectivityManager);
        } else {
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
    }

    /**
     * Returns information whether wifi connection is available or not on api 21+
     */
    @TargetApi(21)
    private static boolean isWifiConnected(ConnectivityManager connectivityManager) {
        // Scans every network and keeps the connected state of the last Wi-Fi network seen.
        // Example: a connected Wi-Fi network followed by a disconnected one gives false; with no
        // Wi-Fi network at all the result stays false.
        final Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean found = false;
        for (Network network : allNetworks) {
            NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(network);
            if (networkInfo2.getType() == ConnectivityManager.TYPE_WIFI) {
                found = networkInfo2.isConnected();
            }
        }
        return found;
    }

    /**
     * Starts all pending reviews to upload. Call this method to attempt upload broken tasks next time.
     */
    public static synchronized void startPendingUploads(Context context) {
        // Sends every stored review; ReviewUploadTask skips entries that are in progress or no
        // longer stored. An empty array makes onStartCommand stop the service at once.
        startReviewUploadTask(context, ContentRepository.getReviewsToUpload(context));
    }

    private static void startReviewUploadTask(Context context, ReviewToUpload[] photoTransactions) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("de.lantevo.ACTION_START_UPLOAD_REVIEW_OR_DRAFT");
        intent.putExtra("de.lantevo.EXTRA_REVIEW_OR_DRAFTS_TO_UPLOAD", photoTransactions);
        intent.putExtra("EXTRA_SHOW_RESULT_MESSAGE", false);
        context.startService(intent);
    }

    public static void startPhotoUploadTask(Context context, PtuTransaction... photoTransactions) {
        // A null array starts nothing; an empty one starts the service, which then stops itself.
        if (photoTransactions != null) {
            Intent intent = new Intent(context, UploadService.class);
            intent.setAction("de.lantevo.services.ACTION_START_UPLOAD_PHOTO_TO_LOCATION");
            intent.putExtra("de.lantevo.services.EXTRA_PHOTO_TU_UPLOAD_TRANSACTIONS", photoTransactions);
            context.startService(intent);
        }
    }

    public static void startPhotoUploadWithoutLocation(Context context, String locationName, String photoText, ArrayList<Uri> imageUris) {
        // Passes null as the fourth argument. startPhotoUploadWithLocation stores nothing when its
        // locationDataId argument is null.
        startPhotoUploadWithLocation(context, locationName, photoText, null, imageUris);
    }

    public static void startPhotoUploadWithLocation(Context context, String locationDataId, String locationName, String photoText, ArrayList<Uri> imageUris) {
        // Needs a location id and at least one image uri; otherwise nothing is stored or started.
        if (locationDataId != null && imageUris != null && !imageUris.isEmpty()) {
            PtuTransaction ptu = ContentRepository.createPtuTransaction(context, locationDataId, locationName, photoText, imageUris);
            if (ptu != null) {
                startPhotoUploadTask(context, ptu);
            }
        }
    }

    /**
     * Uploads photo
     */
    private static class PhotoUploadTask extends AsyncTask<PtuTransaction, Void, String> {

        /**
         * Held weakly so the task does not keep the context alive; uploadPhotos and
         * handleUploadResult check for null.
         */
        private final WeakReference<Context> contextRef;
        protected NotificationManager notificationManager;
        /**
         * The transaction id cast to int, used for the progress, result and success notifications
         * and for clearing or deleting the transaction row. Stays 0 if uploadPhotos returns before
         * assigning it.
         */
        public int notificationId;
        protected NotificationCompat.Builder notificationBuilder;
        /**
         * Title for the error notification. onPreExecute sets the singular form, and uploadPhotos
         * switches to the plural when the transaction has several photos.
         */
        private String notificationTitle;
        /**
         * Set after a session error. It makes handleUploadResult cancel the notification quietly,
         * because a restart broadcast was already sent.
         */
        private boolean restartNeeded;
        private final StopCallback stopCallback;
        /**
         * Taken from the transaction if still empty and sent in the success broadcast.
         */
        String locationId;

        @Override
        protected String doInBackground(PtuTransaction... params) {
            return uploadPhotos(params);
        }

        @Override
        public void onPostExecute(String message) {
            handleUploadResult(message);
        }

        PhotoUploadTask(Context context, StopCallback stopCallback) {
            contextRef = new WeakReference<Context>(context);
            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            this.notificationBuilder = new NotificationCompat.Builder(context);
            this.stopCallback = stopCallback;
        }

        /**
         * Runs on the UI thread before {@link #doInBackground(Object[])}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives handleUploadResult a title even when uploadPhotos returns before choosing one.
            notificationTitle = contextRef.get().getString(R.string.title_notification_photo_upload_failed_Sg);
        }

        /**
         * Uploads every photo of the first transaction in params and returns null for full
         * success, otherwise an error text. Each uploaded photo's row is deleted right away, so a
         * retry sends only the rest. Only a missing path or a corrupted file stops the loop; these
         * delete that photo and return. A later success does not clear an earlier error, but a
         * session error resets it to null. Example: with three photos where the second gets a
         * non-OK code, the first and third are uploaded and deleted, and the generic text is
         * returned.
         */
        protected String uploadPhotos(PtuTransaction... params) {
            Context context = contextRef.get();
            PtuTransaction ptu = params[0];
            // Returned unchanged when the context is gone or the transaction has no photos, so
            // those cases end in an error notification.
            String errorMessage = "Etwas ist schief gelaufen, bitte versuche es noch einmal";
            if (context != null && ptu.getPhotos() != null && !ptu.getPhotos().isEmpty()) {
                if (ptu.getPhotos().size() == 1) {
                    notificationTitle = context.getString(R.string.title_notification_photo_upload_failed_Sg);
                } else {
                    notificationTitle = context.getString(R.string.title_notification_photo_upload_failed_Pl);
                }
                try {
                    notificationId = (int) ptu.getId();
                    String message;
                    if (ptu.getPhotos().size() == 1) {
                        message = context.getString(R.string.text_notification_photo_uploading_Sg);
                    } else {
                        message = context.getString(R.string.text_notification_photo_uploading_Pl);
                    }
                    // Also marks the transaction row in progress.
                    showUploadingNotification(context, notificationBuilder, notificationManager, message, (int) notificationId);
                    if (TextUtils.isEmpty(locationId)) {
                        locationId = ptu.getLocationId();
                    }
                    // A transaction needs a location id or a mobile location id. Without both it
                    // is deleted, and the literal text returned becomes the error shown by
                    // handleUploadResult.
                    if (TextUtils.isEmpty(ptu.getLocationId()) && TextUtils.isEmpty(ptu.getMlocId())) {
                        errorMessage = context.getString(R.string.text_failed_photo_upload_cause_location_id_is_null);
                        Logger.error(errorMessage);
                        ContentRepository.deletePtuTransaction(context, ptu.getId());
                        return "No location Id";
                    }
                    // Cleared so a run without failures returns null.
                    errorMessage = null;
                    for (PhotoToUpload photo : ptu.getPhotos()) {
                        try {
                            // The photo row is deleted but the transaction stays, and the return
                            // skips any photos after this one.
                            if (photo.getUri() == null && photo.getOriginalUri() == null) {
                                errorMessage = context.getString(R.string.text_failed_photo_upload_cause_no_file_path);
                                Logger.error(errorMessage);
                                ContentRepository.deletePhoto(context, photo);
                                return errorMessage;
                            }
                            File file;
                            // There is no cached copy yet, so the original is compressed now. The
                            // new uri is stored on both the object and its row, so a retry reuses
                            // the cached file instead of compressing again.
                            if (photo.getUri() == null) {
                                file = compressPhotoToCache(context, photo.getOriginalUri(), photo.getRotationAngle());
                                if (file == null) {
                                    errorMessage = context.getString(R.string.text_failed_photo_upload_cause_file_corrupted);
                                    Logger.error(errorMessage);
                                    ContentRepository.deletePhoto(context, photo);
                                    return errorMessage;
                                }
                                Uri uri = Uri.fromFile(file);
                                photo.setUri(uri);
                                ContentRepository.updatePhotoFilePath(context, photo.getRowId(), uri);
                                // The first compressed photo also supplies the transaction's
                                // preview, scaled by ImageUtils and stored on the row.
                                if (ptu.getImageUri() == null) {
                                    Uri scaledUri = ImageUtils.scaleImageFile(file);
                                    ptu.setImageUri(scaledUri);
                                    ContentRepository.setPtuPreviewUri(context, ptu.getId(), scaledUri);
                                }
                            } else {
                                file = new File(ImageUtils.getRealPathFromUri(context, photo.getUri()));
                            }
                            // Retrofit sends the file as a multipart body part with this MIME
                            // type.
                            TypedFile typedFile = new TypedFile("image/*", file);
                            try {
                                // The boolean argument tells the API whether the photo has a
                                // non-empty location id.
                                LocationCheckResponse response = LantevoApiProvider.getApi(context).uploadFotoToLocation(
                                        photo.getFilePath() != null ? new TypedString(photo.getFilePath()) : null,
                                        photo.getLocationId() != null ? new TypedString(photo.getLocationId()) : null,
                                        !TextUtils.isEmpty(photo.getLocationId()),
                                        typedFile, photo.getMlocId());
                                // Only an OK response code deletes the photo. Any other code
                                // leaves it stored for a retry and sets the generic error.
                                if (response.getResponseCode().equals(LocationCheckResponse.LocationCheckStatus.OK.toString())) {
                                    ContentRepository.deletePhoto(context, photo);
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                    if (mFirebaseAnalytics != null) {
                                        Bundle params2 = new Bundle();
                                        params2.putString("location_id", photo.getFilePath());
                                        mFirebaseAnalytics.logEvent("add_photo", params2);
                                    }
                                } else {
                                    errorMessage = context.getString(R.string.text_something_went_wrong);
                                    FirebaseCrash.log("PHOTO UPLOAD ERROR (responseCode: " + response.getResponseCode() + ")");
                                    Logger.error("responseCode: " + response.getResponseCode());
                                }
                            } catch (RetrofitError er) {
                                // On session expiry the whole params array is broadcast for
                                // restart and errorMessage is cleared, so no error notification
                                // appears. restartNeeded then makes handleUploadResult cancel the
                                // progress notification.
                                if (ResponseHelper.isSessionException(er)) {
                                    errorMessage = null;
                                    restartNeeded = true;
                                    Intent intent = new Intent("de.lantevo.servicesACTION_UPLOADED_FAILURE");
                                    intent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "de.lantevo.services.ACTION_START_UPLOAD_PHOTO_TO_LOCATION");
                                    intent.putExtra("de.lantevo.services.EXTRA_PHOTO_TU_UPLOAD_TRANSACTIONS", params);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                } else if (er.getLocalizedMessage().equals(context.getString(R.string.error_text_no_internet_connection))) {
                                    errorMessage = er.getLocalizedMessage();
                                } else {
                                    errorMessage = context.getString(R.string.text_something_went_wrong);
                                    FirebaseCrash.log("PHOTO UPLOAD ERROR (retrofitError: " + er.getLocalizedMessage() + ")");
                                }
                               Logger.error(er.getLocalizedMessage());
                            }
                        } catch (IOException e) {
                            // Compression failures, such as the unreadable-picture IOException,
                            // become the message, and the loop moves on to the next photo.
                            errorMessage = e.getLocalizedMessage();
                        }
                    }
                } catch (Exception e) {
                    // Any other exception ends the loop with the generic text.
                    errorMessage = context.getString(R.string.text_something_went_wrong);
                }
            }
            return errorMessage;
        }

        /**
         * Runs on the main thread after uploadPhotos and has three outcomes. An error message
         * replaces the progress notification and clears the in-progress mark. Null without a
         * restart shows success, deletes the transaction and broadcasts the location id. Null
         * after a session error cancels the notification and leaves the rows for restartTask. The
         * stop callback runs in every case, even when the context is gone.
         */
        public void handleUploadResult(String errorMessage) {
            super.onPostExecute(errorMessage);
            Context context = contextRef.get();
            if (context != null) {
                if (errorMessage != null) {
                    showUploadResultNotification(context, notificationBuilder, notificationManager, notificationTitle, errorMessage, notificationId);
                } else {
                    if (!restartNeeded) {
                        showUploadSuccessNotification(context, notificationBuilder, notificationManager, notificationId);
                        if (locationId != null) {
                            Intent intent = new Intent("de.lantevo.servicesIF_ACTION_UPLOADED_SUCCESS");
                            intent.putExtra("de.lantevo.services.EXTRA_LOCATION_ID", locationId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } else {
                        notificationManager.cancel(notificationId);
                    }
                }
            }
            if (stopCallback != null) {
                stopCallback.onFinished();
            }
        }
    }

    /**
     * Uploads reviews and drafts in background
     */
    private static class ReviewUploadTask extends AsyncTask<ReviewToUpload, Void, RetrofitError> {

        private final WeakReference<Context> contextRef;
        private final StopCallback stopCallback;
        private boolean showResultMessage;
        /**
         * Set after each review sent, so the toast appears only when at least one review went
         * through.
         */
        String successMessage = null;
        /**
         * Kept so a session failure can rebroadcast the same array for a restart.
         */
        ReviewToUpload[] reviews;

        @Override
        protected RetrofitError doInBackground(ReviewToUpload... params) {
            return saveAndUploadReviews(params);
        }

        @Override
        public void onPostExecute(RetrofitError retrofitError) {
            handleReviewResult(retrofitError);
        }

        ReviewUploadTask(Context context, StopCallback stopCallback, boolean showResultMessage) {
            contextRef = new WeakReference<Context>(context);
            this.showResultMessage = showResultMessage;
            this.stopCallback = stopCallback;
        }

        /**
         * Sends each stored review that is not in progress, has a location id, text and a positive
         * star count, and belongs to the logged-in user; others stay in storage untouched. A
         * review without a server id is created, and one with an id is updated. Each sent review
         * is deleted and announced by broadcast. The first RetrofitError ends the loop and is
         * returned, so later reviews wait for the next attempt.
         */
        protected RetrofitError saveAndUploadReviews(ReviewToUpload... reviews) {
            this.reviews = reviews;
            RetrofitError uploadError = null;
            Context context = contextRef.get();
            try {
                for (ReviewToUpload review : reviews) {
                    // reviewExists skips entries already deleted by an earlier run, so replaying a
                    // restart array does not resend reviews that succeeded before the failure.
                    if (!review.isInProgress() && ContentRepository.reviewExists(context, review)) {
                        if (!TextUtils.isEmpty(review.getLocationId()) && !TextUtils.isEmpty(review.getText()) && review.getStarts() > 0 && !TextUtils.isEmpty(review.getUserId()) && review.getUserId().equals(LoginHelper.getUserId(contextRef.get()))) {
                            // Uploading reviews to api
                            if (context != null) {
                                // Marked in storage before the network call; the mark stays until
                                // the reset after the loop.
                                ContentRepository.setReviewInProgress(context, review, true);
                                if (TextUtils.isEmpty(review.getReviewId())) {
                                    LantevoApiProvider.getApi(context).addReview(review.getLocationId(), review.isPublish(), review.isFavorite(), review.getStarts(), review.getText());
                                    logReviewEvent(context, review);
                                } else {
                                    LantevoApiProvider.getApi(context).updateReviewOrDraft(review.getReviewId(), review.getStarts(), review.isPublish(), review.isFavorite(), review.getText());
                                    logReviewEvent(context, review);
                                }
                                // Deleted only after the API call returned without throwing.
                                ContentRepository.deleteReview(context, review);
                                successMessage = context.getString(R.string.text_your_review_is_saved_as_draft);
                                Intent intent = new Intent("de.lantevo.IF_ACTION_REVIEW_UPLOADED_SUCCESS");
                                intent.putExtra("de.lantevo.services.EXTRA_LOCATION_ID", review.getLocationId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }
            } catch (RetrofitError er) {
                uploadError = er;
            }
            // The in-progress marks are reset whether or not an error ended the loop; unsent
            // reviews stay stored for the restart.
            ContentRepository.resetReviewsInProgress(context, reviews);
            return uploadError;
        }

        private void logReviewEvent(Context context, ReviewToUpload review) {
            if (context != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                if (firebaseAnalytics != null) {
                    Bundle params = new Bundle();
                    String type = review.isPublish() ? "review" : "draft";
                    params.putString("location_id", review.getLocationId());
                    params.putString("type", type);
                    firebaseAnalytics.logEvent("add_review", params);
                }

            }
        }

        public void handleReviewResult(RetrofitError retrofitError) {
            super.onPostExecute(retrofitError);
            Context context = contextRef.get();
            // Only session errors trigger a restart broadcast. Other Retrofit errors end here, and
            // the unsent reviews stay stored for startPendingUploads.
            if (retrofitError != null && ResponseHelper.isSessionException(retrofitError)) {
                Intent intent = new Intent("de.lantevo.servicesACTION_UPLOADED_FAILURE");
                intent.putExtra("de.lantevo.services.EXTRA_TASK_TO_RESTART", "de.lantevo.ACTION_START_UPLOAD_REVIEW_OR_DRAFT");
                intent.putExtra("de.lantevo.EXTRA_REVIEW_OR_DRAFTS_TO_UPLOAD", reviews);
                if (context != null)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            if (context != null) {
                // Shown only for interactive uploads, and only if at least one review succeeded,
                // even when a later one failed.
                if (showResultMessage && successMessage != null) {
                    Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
                }
            }
            // Always runs and ends the service.
            if (stopCallback != null) {
                stopCallback.onFinished();
            }
        }
    }


    /**
     * Returned from onBind; bound clients call getService to reach instance methods such as
     * prepareImageFile.
     */
    public class LocalBinder extends Binder {
        public UploadService getService() {

            return UploadService.this;
        }
    }

    /**
     * Result of prepareImageFile. Exactly one method is called per request, and none when the
     * callback is null.
     */
    public interface ResultCallback2 {
        void onUriReady(Uri uri);

        void onFileReady(File file);

        void onError(String errorMessage);
    }

    /**
     * Lets the upload tasks end the service without holding a reference to it.
     */
    private interface StopCallback {
        void onFinished();
    }
}
