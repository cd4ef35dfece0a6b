/*
 * Tests the upload queue's rules against the test server that ServerTest provides, using
 * ContentRepository for the stored queue and UploadService for the uploads. Each test signs a user
 * in, then builds transactions with queue or UploadService. It starts the upload services and runs
 * the recorded starts with runStartedServices. Results arrive asynchronously, so the tests poll
 * them with waitFor. The listen helper captures the local broadcasts that tell the app to retry,
 * and the tests hand them back to UploadService.restartTask.
 */
package de.lantevo.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.services.UploadService;

import static de.lantevo.upload.UploadJobsTest.jpeg;
import static de.lantevo.upload.UploadJobsTest.photosAt;
import static de.lantevo.upload.UploadJobsTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the upload queue: whose transactions are pending, cancel and delete, a failed upload
 * waiting for retry, transactions in progress, and the Wi-Fi-only setting.
 */
public class UploadRulesTest extends ServerTest {

    /**
     * Queues one transaction for a fresh JPEG whose caption is also the photo's caption; the tests
     * expect null back when the transaction is refused.
     */
    private PtuTransaction queue(String locationId, String caption) throws Exception {
        return ContentRepository.createPtuTransaction(app, locationId, null, "Café Morgenrot", jpeg(app, caption), caption, 0);
    }

    @Test
    public void pendingTransactionsBelongToTheUserAndCancelDeletesTheirPhotos() throws Exception {
        signIn("Anna", "geheim123");
        // A transaction needs a location, and its photo file must exist; fehlt.jpg is never
        // written to the cache directory.
        assertNull("no location", queue(null, "a"));
        assertNull("no file", ContentRepository.createPtuTransaction(app, "1001", null, "Café", Uri.fromFile(new java.io.File(app.getCacheDir(), "fehlt.jpg")), "x", 0));
        PtuTransaction pending = queue("1001", "a");
        assertEquals(1, ContentRepository.getPtuTransactions(app).length);
        // A transaction that was only queued is not marked in progress.
        assertFalse(ContentRepository.getPtuTransactions(app)[0].isInProgress());
        assertEquals(1, ContentRepository.countPhotosToUpload(app));

        ContentRepository.deletePtuTransaction(app, pending.getId());
        assertEquals(0, ContentRepository.getPtuTransactions(app).length);
        // Deleting a transaction also removes its photos from the count, here from 1 to 0.
        assertEquals("the photos go with their transaction", 0, ContentRepository.countPhotosToUpload(app));

        queue("1001", "b");
        signIn("Ben", "geheim123");
        // Signing in as a different user leaves an empty queue and no photos to upload, even
        // though Anna's transaction was still queued.
        assertEquals(0, ContentRepository.getPtuTransactions(app).length);
        assertEquals("another user's queue is dropped", 0, ContentRepository.countPhotosToUpload(app));
    }

    @Test
    public void failedUploadWaitsForRetryAndInProgressIsNotStartedTwice() throws Exception {
        signIn("Anna", "geheim123");
        // Clears Robolectric's record of started services, so only the starts made below are run.
        shadowOf(app).clearStartedServices();
        // The test expects this upload to location 9999 to fail.
        UploadService.startPhotoUploadTask(app, queue("9999", "nirgends"));
        runStartedServices(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until three things hold together: exactly one notification exists, the transaction
        // has left the in-progress state, and the notification carries the failure title. Checking
        // only the count could catch an earlier notification.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1 && !ContentRepository.getPtuTransactions(app)[0].isInProgress()
                && app.getString(R.string.title_notification_photo_upload_failed_Sg).equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.text_something_went_wrong), failed.extras.getString(Notification.EXTRA_TEXT));
        PtuTransaction retry = ContentRepository.getPtuTransactions(app)[0];
        assertNotNull("the compressed copy is kept for the retry", retry.getPhotos().get(0).getUri());

        // Marks the transaction as in progress by hand, so the next start must leave it alone.
        ContentRepository.setPtuInProgress(app, retry.getId(), true);
        UploadService.startPhotoUploadTask(app, ContentRepository.getPtuTransactions(app));
        runStartedServices(app);
        // Gives a wrongly started upload time to change the state or post a notification before
        // the checks below.
        Thread.sleep(300);
        waitFor(() -> ContentRepository.getPtuTransactions(app)[0].isInProgress());
        // Still only the failure notification, so the transaction marked in progress was not
        // uploaded again.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Collects the first local broadcast of the action. */
    private AtomicReference<Intent> listen(String action) {
        AtomicReference<Intent> got = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // compareAndSet keeps only the first matching intent; later broadcasts are
                // ignored.
                got.compareAndSet(null, intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void heldUploadIsReplayedAfterLoginOrWifi() throws Exception {
        // The negative session length makes the first upload run into an ended session, so the
        // test expects the failure broadcast.
        server.sessionMillis = -1000;
        signIn("Anna", "geheim123");
        AtomicReference<Intent> loginNeeded = listen("de.lantevo.servicesACTION_UPLOADED_FAILURE");
        shadowOf(app).clearStartedServices();
        UploadService.startPhotoUploadAtLocation(app, "1001", "Café Morgenrot", "neu angemeldet", jpeg(app, "s"), null, 0);
        runStartedServices(app);
        waitFor(() -> loginNeeded.get() != null);
        // 24 × 3,600,000 ms = 86,400,000 ms, a one-day session for the second sign-in.
        server.sessionMillis = 24 * 3600_000L;
        signIn("Anna", "geheim123");
        // Replays the held upload from the failure broadcast; the test expects the queue to empty
        // and one photo to reach location 1001.
        UploadService.restartTask(app, loginNeeded.get());
        runStartedServices(app);
        waitFor(() -> ContentRepository.getPtuTransactions(app).length == 0);
        assertEquals(1, photosAt(this, "1001").size());

        // commit writes the setting synchronously, so it is in place before the next upload
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_wlan_only_photo_upload), true).commit();
        AtomicReference<Intent> alert = listen("de.lantevo.services.IF_ACTION_ON_NEED_SHOW_ALERT_UPLOAD_ONLY_WIFI");
        UploadService.startPhotoUploadAtLocation(app, "1001", "Café Morgenrot", "im WLAN", jpeg(app, "w"), null, 0);
        runStartedServices(app);
        waitFor(() -> alert.get() != null);
        // Without Wi-Fi, the upload stays queued and the location still has only the first photo.
        assertEquals(1, ContentRepository.getPtuTransactions(app).length);
        assertEquals(1, photosAt(this, "1001").size());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves a single connected Wi-Fi network (network id 7) as the device's only network, so
        // the Wi-Fi-only setting no longer holds the upload.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UploadService.restartTask(app, alert.get());
        runStartedServices(app);
        waitFor(() -> ContentRepository.getPtuTransactions(app).length == 0);
        // The replay adds the second photo, giving two at location 1001.
        assertEquals(2, photosAt(this, "1001").size());
    }
}
