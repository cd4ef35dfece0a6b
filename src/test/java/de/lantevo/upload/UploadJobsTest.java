/*
 * Checks photo and review uploads that run through UploadService, using the queues in
 * ContentRepository and the test server. Shared helpers write a small JPEG to the cache and run
 * each queued service start by hand. They also list a location's photos from the server and click
 * items in the newest popup window. Most tests clear the started-service queue and then trigger an
 * action. Next they drain it with runStartedServices, wait for ContentRepository's queue to empty
 * and finally compare what the server holds. The reconnect test instead drives the start through a
 * connectivity broadcast.
 */
package de.lantevo.upload;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.response.ReviewResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.database.ContentRepository;
import de.lantevo.database.contract.PtuTransaction;
import de.lantevo.services.UploadService;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.PhotoAndVideoGalleryActivity;
import de.lantevo.ui.activities.PhotoPreviewActivity;
import de.lantevo.ui.activities.SearchActivity;
import de.lantevo.util.AppPreferences;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 27, 28, 29 and 35: photo uploads in the background, the pending uploads, the gallery and the
 * resumption of uploads.
 */
public class UploadJobsTest extends ServerTest {

    /** A small JPEG in the cache, as a camera or gallery would hand it over. */
    static Uri jpeg(Application app, String name) throws Exception {
        // A 40×30 bitmap, wider than tall, so rotation checks can tell landscape from portrait.
        File file = new File(app.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the UploadService starts the app made, as the system would. */
    static void runStartedServices(Application app) {
        // Keeps taking queued start intents until none is left. Each one gets a fresh
        // UploadService that is created and given startCommand with flags 0 and start id 1.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
        }
    }

    /** The photos the server has at a location. */
    static List<Photo> photosAt(ServerTest test, String locationId) throws Exception {
        // A static helper has no app field, so it takes the application from RuntimeEnvironment.
        // Only the first 20 photos are listed.
        return test.call(cb -> LantevoApiProvider.getApi(RuntimeEnvironment.getApplication()).getLocationPhotos(locationId, 20, 0, cb));
    }

    @Test
    public void job27_photoFromPreviewIsUploadedToLocationInBackground() throws Exception {
        signIn("Anna", "geheim123");
        // The host activity later receives the preview's result with request code 256, the same
        // code set in the preview intent.
        SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the preview as ReviewActionPresenter starts it for "choose photo" at a location
        Intent preview = new Intent(app, PhotoPreviewActivity.class)
                .putExtra("de.lantevo.ui.activities.EXTRA_REQUEST_CODE", 256)
                .putExtra("de.lantevo.ui.activities.EXTRA_TITLE", "Café Morgenrot")
                .putExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_ID", "1001")
                .putExtra("de.lantevo.util.EXTRA_PHOTO_LOCATION_NAME", "Café Morgenrot");
        // a cancelled preview leaves the picked picture where it is
        PhotoPreviewActivity cancelled = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent(preview)).setup().get();
        // Cancelling after a picture was picked must not delete the picked file.
        Uri kept = jpeg(app, "kept");
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(kept));
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(new File(kept.getPath()).exists());

        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup();
        PhotoPreviewActivity previewActivity = controller.get();
        ShadowActivity.IntentForResult picker = shadowOf(previewActivity).getNextStartedActivityForResult();
        // The preview opens the system picker with ACTION_PICK as soon as it starts.
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Uri picked = jpeg(app, "gallery");
        shadowOf(previewActivity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling lets the preview load the picked image before the rotate button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        previewActivity.findViewById(R.id.rotateImageView).performClick();
        // recreated while it shows the preview, a second turn gives 180 degrees: landscape as picked
        previewActivity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        previewActivity.findViewById(R.id.rotateImageView).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) previewActivity.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > shown.getHeight());
        ((EditText) previewActivity.findViewById(R.id.etPhotoCaption)).setText("Frühstück");
        previewActivity.findViewById(R.id.btnOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(previewActivity).getResultCode());
        assertEquals(picked, shadowOf(previewActivity).getResultIntent().getData());
        // The result carries the unchanged picked URI and the total rotation as an extra.
        assertEquals(180, shadowOf(previewActivity).getResultIntent().getIntExtra("de.lantevo.ui.activities.EXTRA_PHOTO_ROTATION", 0));

        shadowOf(app).clearStartedServices();
        // Handing the result to the host queues exactly one upload transaction, named after the
        // place.
        shadowOf(host).callOnActivityResult(256, Activity.RESULT_OK, shadowOf(previewActivity).getResultIntent());
        PtuTransaction[] queued = ContentRepository.getPtuTransactions(app);
        assertEquals(1, queued.length);
        assertEquals("Café Morgenrot", queued[0].getName());

        runStartedServices(app);
        waitFor(() -> ContentRepository.getPtuTransactions(app).length == 0);
        // When the upload finishes, the host starts LocationActivity.
        assertEquals("de.lantevo.ui.activities.LocationActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        List<Photo> photos = photosAt(this, "1001");
        assertEquals(1, photos.size());
        assertEquals("Frühstück", photos.get(0).getRemark());
    }

    @Test
    public void job28_pendingUploadRetriedOrCancelledFromMyPhotos() throws Exception {
        signIn("Anna", "geheim123");
        // Queues an upload straight in the repository, as a failed earlier attempt would leave it.
        ContentRepository.createPtuTransaction(app, "1001", null, "Café Morgenrot", jpeg(app, "a"), "Tisch am Fenster", 0);
        NewsStreamActivity activity = Robolectric.buildActivity(NewsStreamActivity.class).setup().get();
        // The count badge sits in the action view of the My Photos menu item and shows 1 for the
        // single pending upload.
        TextView badge = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.mi_my_photos).getActionView().findViewById(R.id.tvCount);
        waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        activity.selectNavigationItem(R.id.mi_my_photos);
        waitFor(() -> activity.findViewById(R.id.ivRetry) != null && activity.findViewById(R.id.ivRetry).isShown());
        assertEquals("Café Morgenrot", ((TextView) activity.findViewById(R.id.photoCollectionTitle)).getText().toString());
        shadowOf(app).clearStartedServices();
        // Retry starts the upload service, which is run by hand. The badge hides once nothing is
        // pending.
        activity.findViewById(R.id.ivRetry).performClick();
        runStartedServices(app);
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals("Tisch am Fenster", photosAt(this, "1001").get(0).getRemark());

        // The second pending upload must show a cancel control while it waits.
        ContentRepository.createPtuTransaction(app, "1001", null, "Café Morgenrot", jpeg(app, "b"), "verworfen", 0);
        waitFor(() -> "1".equals(badge.getText().toString()) && activity.findViewById(R.id.ivCancel) != null && activity.findViewById(R.id.ivCancel).isShown());
        activity.findViewById(R.id.ivCancel).performClick();
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(0, ContentRepository.getPtuTransactions(app).length);
        // Cancelling drops the queued entry without uploading, so the server still holds only the
        // retried photo.
        assertEquals(1, photosAt(this, "1001").size());
    }

    /** Clicks the item of the popup menu that is open (the newest window). */
    static void clickPopupItem(int itemId) throws Exception {
        // Idling first attaches the popup's window.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        // WindowManagerGlobal keeps every attached root view in its mViews field. The last entry
        // is the most recently added window, taken here as the popup.
        List<View> roots = (List<View>) org.robolectric.util.ReflectionHelpers.getField(global.getMethod("getInstance").invoke(null), "mViews");
        ListView list = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Each row view is made fresh from the adapter for the click, and the looper is
                // idled so the item's action runs before returning.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails loudly when the popup has no item with that id.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void job29_ownerEditsAndDeletesPhotoInLocationGallery() throws Exception {
        signIn("Anna", "geheim123");
        // Uploads a photo with remark "Alt" straight through the API, without a callback, so it
        // exists before the gallery opens.
        LantevoApiProvider.getApi(app).uploadFotoToLocation(new TypedString("1001"), null, false,
                new TypedFile("image/jpeg", new File(jpeg(app, "g").getPath())), "Alt");
        Intent open = new Intent(app, PhotoAndVideoGalleryActivity.class).setAction("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_PHOTOS")
                .putExtra("de.lantevo.ui.activities.EXTRA_LOCATION_ID", "1001").putExtra("de.lantevo.ui.activities.EXTRA_SELECTED_INDEX", 0);
        ActivityController<PhotoAndVideoGalleryActivity> screen = Robolectric.buildActivity(PhotoAndVideoGalleryActivity.class, open).setup();
        PhotoAndVideoGalleryActivity gallery = screen.get();
        waitFor(() -> gallery.findViewById(R.id.txt_photo_remark) != null
                && "Alt".equals(((TextView) gallery.findViewById(R.id.txt_photo_remark)).getText().toString()));

        gallery.findViewById(R.id.menuButton).performClick();
        clickPopupItem(R.id.pi_update);
        // The edit dialog is a framework AlertDialog, while the delete confirmation later is a
        // support-library one.
        android.app.AlertDialog edit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText)).setText("Neu");
        // away from the app and back before saving: the typed text stays
        screen.pause().stop().restart().start().resume();
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Neu".equals(((TextView) gallery.findViewById(R.id.txt_photo_remark)).getText().toString()));
        assertEquals("Neu", photosAt(this, "1001").get(0).getRemark());

        gallery.findViewById(R.id.menuButton).performClick();
        clickPopupItem(R.id.pi_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(gallery::isFinishing);
        // The progress dialog shown while deleting must be closed once the gallery finishes.
        assertFalse("the progress closes", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, photosAt(this, "1001").size());
    }

    @Test
    public void job35_reconnectStartsPendingReviewUpload() throws Exception {
        signIn("Ben", "geheim123");
        // Queues a review for upload while offline.
        ContentRepository.createReview(app, null, 4, "Guter Kaffee", "1001", false, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network that reports itself connected, registered under TYPE_WIFI but not yet
        // the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // With no active network, the broadcast must not start any service.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).clearStartedServices();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(change);
        // Nothing observable changes in the negative case, so the test sleeps briefly and idles
        // instead of waiting on a condition.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no connection: nothing starts", shadowOf(app).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(change);
        // The start is only peeked, so runStartedServices can still take it from the queue.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedServices(app);
        waitFor(() -> ContentRepository.getReviewsToUpload(app).length == 0);
        // The server now holds Ben's review of 1001 with the queued text and star count.
        ReviewResponse review = call(cb -> LantevoApiProvider.getApi(app).getLoggedUserReview(AppPreferences.getUserId(app), "1001", cb));
        assertEquals("Guter Kaffee", review.getReviewText());
        assertEquals(4, review.getStars());
    }

}
