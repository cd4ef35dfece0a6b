/*
 * Robolectric tests against the stub server for the social actions on a review and a photo:
 * liking, the list of who liked, writing, editing and deleting comments, reporting and favourites.
 * Each test seeds data through the API, mostly as Ben, signs in as Anna and opens a screen with
 * start. Clicks are then driven on bound rows, and waitFor is used until both the UI and the state
 * read back from the server agree. The static helpers start, row and text are shared with
 * ProfileJobsTest. Popup menus are reached through WindowManagerGlobal by reflection, because
 * their windows are not part of the activity's view tree.
 */
package de.lantevo.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import de.lantevo.Api.LantevoApiInterface;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.Comment;
import de.lantevo.Api.model.Photo;
import de.lantevo.Api.model.ReviewResponse;
import de.lantevo.Api.model.response.CheckinResponse;
import de.lantevo.Api.model.VenueSummary;
import de.lantevo.Api.model.response.LikeResponse;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.adapters.LoadMoreBaseAdapter;
import de.lantevo.ui.activities.NewsStreamActivity;
import de.lantevo.ui.activities.PhotoAndVideoGalleryActivity;
import de.lantevo.ui.activities.ReportProblemActivity;
import de.lantevo.ui.activities.ReviewDetailActivity;
import de.lantevo.ui.fragments.dialogues.LikeListDialogFragment;
import de.lantevo.ui.fragments.dialogues.WriteReviewDialogFragment;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22-26 as Anna on Ben's review of Trattoria Sole (1002): like, like list, comments, report,
 * favourites.
 */
public class SocialJobsTest extends ServerTest {

    private LantevoApiInterface api() {
        return LantevoApiProvider.getApi(app);
    }

    /** Ben publishes a review (and a comment on it when text is given); then Anna is signed in. */
    private String bensReview(String comment) throws Exception {
        signIn("Ben", "geheim123");
        // Ben's review of location 1002. Its draft id is the id that the detail screen, likes and
        // comments use.
        String id = api().addReview("1002", true, false, 4, "Gute Pasta").getReviewDraftId();
        // With null no comment is written. Tests that pass one rely on it appearing as row 1 under
        // the review.
        if (comment != null) {
            this.<CheckinResponse>call(cb -> api().addComment(id, "review", comment, cb));
        }
        signIn("Anna", "geheim123");
        return id;
    }

    private int likes(String reviewId) throws Exception {
        // Reads the like count from the server, so waits can confirm that a click reached it and
        // did not only change the UI.
        return this.<ReviewResponse>call(cb -> api().getReview(reviewId, cb)).getReview().getLikesCount();
    }

    private List<Comment> comments(String reviewId) throws Exception {
        // The first page of up to 20 comments. The earliest comment is at index 0, since job24
        // finds its new comment at index 1.
        return this.<List<Comment>>call(cb -> api().getComment(reviewId, 20, 0, cb));
    }

    /**
     * Starts the activity; the server answers once it is shown, as on a device, where no answer
     * can arrive between the activity's start steps.
     */
    static <A extends Activity> ActivityController<A> start(StubServer server, Class<A> type, Intent intent) {
        // The lock is held for all of setup (create, start, resume and making the activity
        // visible). Server answers that take the same lock therefore cannot arrive in the middle
        // of these steps.
        synchronized (server) {
            return Robolectric.buildActivity(type, intent).setup();
        }
    }

    /**
     * Kept in a field so job24 can move the activity through its lifecycle. Each openReview call
     * replaces it.
     */
    private ActivityController<ReviewDetailActivity> review;

    private FragmentActivity openReview(String id) throws Exception {
        review = start(server, ReviewDetailActivity.class, new Intent(app, ReviewDetailActivity.class).putExtra("reviewId", id));
        FragmentActivity activity = review.get();
        // Waits until the review row is bound and visible, which means the review has loaded.
        waitFor(() -> row(activity, 0) != null && row(activity, 0).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The bound row at the position of the review's list (0 is the review, then the comments). */
    View row(FragmentActivity activity, int position) {
        return row((RecyclerView) activity.findViewById(R.id.recyclerView), position);
    }

    /** Lays the list out (as a frame would) and returns the row at the position, or null. */
    static View row(RecyclerView list, int position) {
        // Without a frame loop the RecyclerView only binds rows when laid out by hand.
        // findViewHolderForAdapterPosition gives null for positions that are not bound.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        // Tolerates a null row or a missing view and returns null, so waitFor predicates can run
        // before a row exists without throwing.
        TextView view = row == null ? null : row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Opens the MenuWidget's popup and clicks the item with the id. */
    private static void clickMenu(View menuWidget, int itemId) {
        menuWidget.performClick();
        // Idling the main looper lets the popup's window be added before the windows are read.
        shadowOf(Looper.getMainLooper()).idle();
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(SocialJobsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        // mViews holds the root view of each window, and the popup is taken to be the one added
        // last.
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = (ListView) find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        // Every item with a matching id is clicked. If none matches, nothing is clicked and no
        // error is raised.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        // Idling again runs whatever the item click posted, such as opening a dialog or starting a
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(FragmentActivity activity) {
        // The looper is idled first so a dialog fragment that was just committed has shown its
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("de.lantevo.ui.fragments.dialogues.WriteCommentDialogFragment.TAG")).getDialog();
    }

    /** Types the text into the open comment dialog and presses its positive button. */
    private void sendComment(FragmentActivity activity, String text) {
        AlertDialog alert = dialog(activity);
        ((EditText) alert.findViewById(R.id.editText)).setText(text);
        // Pressing the positive button with empty text leaves the dialog open (see job24), so the
        // same dialog can be used again.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void job22_likeAndUnlikeReviewAndComment() throws Exception {
        String id = bensReview("Stimmt!");
        FragmentActivity activity = openReview(id);
        View comment = row(activity, 1);
        // The caption changes right on the click. The wait afterwards checks that the server also
        // records Anna's like on the comment.
        comment.findViewById(R.id.ibLike).performClick();
        assertEquals("Dir gefällt das.", text(comment, R.id.tvWhoLikesIt));
        waitFor(() -> comments(id).get(0).isOwnLike());

        View header = row(activity, 0);
        header.findViewById(R.id.ibLike).performClick();
        // Button and caption are checked straight after the click, before any wait, so they
        // reflect the immediate UI change.
        assertTrue(header.findViewById(R.id.ibLike).isSelected());
        assertEquals("Dir gefällt das.", text(header, R.id.like_caption));
        waitFor(() -> likes(id) == 1 && "Dir gefällt das.".equals(text(row(activity, 0), R.id.like_caption)));

        // A fresh row is fetched because the list may have rebound its rows since the like.
        row(activity, 0).findViewById(R.id.ibLike).performClick();
        waitFor(() -> likes(id) == 0 && row(activity, 0).findViewById(R.id.like_caption).getVisibility() == View.GONE);
        // Taking back the like on the review leaves Anna's like on the comment as it was.
        assertEquals("Dir gefällt das.", text(row(activity, 1), R.id.tvWhoLikesIt));
    }

    @Test
    public void job22_failedLikeRestoresButtonAndCaption() throws Exception {
        String id = bensReview(null);
        FragmentActivity activity = openReview(id);
        // Ben removes the review after Anna has opened it, so her next like fails on the server.
        signIn("Ben", "geheim123");
        this.<CheckinResponse>call(cb -> api().removeReviewDraft(id, cb));
        signIn("Anna", "geheim123");

        View header = row(activity, 0);
        header.findViewById(R.id.ibLike).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's error code.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NO_ENTRY"));
        // After the failure the button is deselected, the caption hidden again and the button
        // enabled for another try.
        assertTrue(!header.findViewById(R.id.ibLike).isSelected());
        assertEquals(View.GONE, header.findViewById(R.id.like_caption).getVisibility());
        assertTrue(header.findViewById(R.id.ibLike).isEnabled());
    }

    @Test
    public void job23_likeListShowsWhoLiked() throws Exception {
        String id = bensReview(null);
        // Anna likes first and Ben second, so the caption counts Anna plus one other person.
        this.<LikeResponse>call(cb -> api().like(id, "review", cb));
        signIn("Ben", "geheim123");
        this.<LikeResponse>call(cb -> api().like(id, "review", cb));
        signIn("Anna", "geheim123");
        FragmentActivity activity = openReview(id);
        View header = row(activity, 0);
        assertEquals("Dir und 1 weiteren Person gefällt das.", text(header, R.id.like_caption));

        header.findViewById(R.id.like_caption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the like list dialog among the activity's fragments. get() throws if clicking the
        // caption did not open it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LikeListDialogFragment).findFirst().get();
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        // The latest like first.
        waitFor(() -> "Ben".equals(text(row(list, 0), R.id.like_user_name)));
        assertEquals("Anna", text(row(list, 1), R.id.like_user_name));
        assertEquals(2, ((LoadMoreBaseAdapter) list.getAdapter()).getDataCount());
    }

    @Test
    public void job23_photoDetailListsLikesAndUnlikes() throws Exception {
        signIn("Ben", "geheim123");
        api().uploadFotoToLocation(new TypedString("1002"), null, false, new TypedFile("image/png", new File("src/main/res/mipmap/ic_launcher.png")), "Pasta");
        signIn("Anna", "geheim123");
        // Takes the first photo that location 1002 lists, which here is the one Ben just uploaded.
        String photoId = this.<List<Photo>>call(cb -> api().getLocationPhotos("1002", 20, 0, cb)).get(0).getPhotoId();
        this.<LikeResponse>call(cb -> api().like(photoId, "image", cb));
        signIn("Ben", "geheim123");
        this.<LikeResponse>call(cb -> api().like(photoId, "image", cb));
        signIn("Anna", "geheim123");

        Intent intent = new Intent(app, PhotoAndVideoGalleryActivity.class).setAction("de.lantevo.ui.activities.ACTION_SHOW_LOCATION_PHOTOS")
                .putExtra("de.lantevo.ui.activities.EXTRA_LOCATION_ID", "1002");
        FragmentActivity gallery = start(server, PhotoAndVideoGalleryActivity.class, intent).get();
        // Waits until some fragment's list shows Anna in row 0. That view is taken as the photo
        // detail below.
        waitFor(() -> gallery.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && "Anna".equals(text(row((RecyclerView) f.getView().findViewById(R.id.recyclerView), 0), R.id.like_user_name))));
        View detail = gallery.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).findFirst().get().getView();
        // Anna's own like shows, though Ben liked it after her
        assertTrue(detail.findViewById(R.id.ibLike).isSelected());
        assertEquals("Dir und 1 weiteren Person gefällt das.", text(detail, R.id.txt_like_count));

        detail.findViewById(R.id.ibLike).performClick();
        // The selection flips on the click itself, before the server answers.
        assertFalse(detail.findViewById(R.id.ibLike).isSelected());
        // Only Anna's like goes away, so the server count drops from 2 to 1. Liking again brings
        // it back to 2.
        waitFor(() -> this.<List<Photo>>call(cb -> api().getLocationPhotos("1002", 20, 0, cb)).get(0).getLikesCount() == 1);
        detail.findViewById(R.id.ibLike).performClick();
        assertEquals("Dir und 1 weiteren Person gefällt das.", text(detail, R.id.txt_like_count));
        waitFor(() -> this.<List<Photo>>call(cb -> api().getLocationPhotos("1002", 20, 0, cb)).get(0).getLikesCount() == 2);
    }

    @Test
    public void job24_readReviewAndWriteEditDeleteComment() throws Exception {
        String id = bensReview("Stimmt!");
        FragmentActivity activity = openReview(id);
        assertEquals("Trattoria Sole", ((TextView) activity.findViewById(R.id.tvLocationName)).getText().toString());
        assertEquals("Gute Pasta", text(row(activity, 0), R.id.review_text));
        assertEquals("Stimmt!", text(row(activity, 1), R.id.comment_text));

        row(activity, 0).findViewById(R.id.btnComment).performClick();
        sendComment(activity, "");
        // An empty comment leaves an error on the input layout and keeps the dialog open, which
        // the second sendComment relies on.
        assertEquals("Bitte gib einen Kommentar ein.", ((TextInputLayout) dialog(activity).findViewById(R.id.tilComment)).getError().toString());
        sendComment(activity, "Finde ich auch");
        // Row 2 comes after the review (row 0) and Ben's comment (row 1).
        waitFor(() -> "Finde ich auch".equals(text(row(activity, 2), R.id.comment_text)));

        // The update item opens the comment dialog again, this time for editing the comment in row
        // 2.
        clickMenu(row(activity, 2).findViewById(R.id.menuButton), R.id.pi_update);
        ((EditText) dialog(activity).findViewById(R.id.editText)).setText("Finde ich nicht");
        // away from the app and back before sending: the typed text stays
        review.pause().stop().restart().start().resume();
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Finde ich nicht".equals(text(row(activity, 2), R.id.comment_text)));
        // Index 1 on the server is Anna's comment, after Ben's at index 0.
        assertEquals("Finde ich nicht", comments(id).get(1).getCommentText());

        clickMenu(row(activity, 2).findViewById(R.id.menuButton), R.id.pi_delete);
        // The wait lasts first until the server has only Ben's comment left and then until the
        // list has shrunk as well.
        waitFor(() -> comments(id).size() == 1);
        waitFor(() -> ((LoadMoreBaseAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getDataCount() == 1);

        // a partner review opens with its text
        de.lantevo.Api.model.Review4 partner = this.<List<de.lantevo.Api.model.Review4>>call(cb -> api().getLocationReviews("1002", null, 20, 0, "mm", cb)).get(0);
        assertEquals(partner.getText(), text(row(openReview(partner.getReviewId()), 0), R.id.review_text));
    }

    @Test
    public void job25_reportReviewAsSpam() throws Exception {
        String id = bensReview(null);
        FragmentActivity activity = openReview(id);
        clickMenu(row(activity, 0).findViewById(R.id.menuButton), R.id.pi_report_problem);
        // The report item does not show a screen itself but starts ReportProblemActivity with the
        // type and the review id.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportProblemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("review", started.getStringExtra("type"));
        assertEquals(id, started.getStringExtra("refId"));

        // Robolectric does not launch started activities, so the report screen is built from the
        // captured intent.
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, started).setup().get();
        report.findViewById(R.id.sendButton).performClick();
        waitFor(() -> "Bitte wähle einen Grund aus.".equals(ShadowToast.getTextOfLatestToast()));
        // Without a reason the screen only shows a toast and stays open.
        assertTrue(!report.isFinishing());

        ListView reasons = report.findViewById(R.id.reasonsListView);
        // Entries at positions 3 and 2 are checked in the two lists before sending again.
        reasons.setItemChecked(3, true);
        ((ListView) report.findViewById(R.id.reporterListView)).setItemChecked(2, true);
        report.findViewById(R.id.sendButton).performClick();
        waitFor(() -> "Danke, deine Meldung wurde gesendet.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the screen finishes itself.
        assertTrue(report.isFinishing());
    }

    @Test
    public void job26_addListAndRemoveFavourite() throws Exception {
        signIn("Anna", "geheim123");
        NewsStreamActivity activity = start(server, NewsStreamActivity.class, null).get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(WriteReviewDialogFragment.newInstance("1001", 0, "Café Morgenrot", "Cafes", null, null, null, false, false), "review").commit();
        // Idling commits the added dialog fragment so that its dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog review = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("review")).getDialog();
        ((CheckBox) review.findViewById(R.id.favouriteCheckBox)).setChecked(true);
        ((EditText) review.findViewById(R.id.editText)).setText("Bester Kaffee");
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server lists exactly one favourite for user "1".
        waitFor(() -> this.<List<VenueSummary>>call(cb -> api().getUserFavourites("1", 20, 0, cb)).size() == 1);

        activity.selectNavigationItem(R.id.mi_my_favourites);
        // Idling lets the navigation switch add the favourites fragment, which is then found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("TAG_USER_FAVORITES_FRAGMENT").getView().findViewById(R.id.recyclerView);
        waitFor(() -> "Café Morgenrot".equals(text(row(list, 0), R.id.locationName)));

        // Deleting through the row's menu must empty both the list and the server's favourites.
        clickMenu(row(list, 0).findViewById(R.id.menuButton), R.id.pi_delete);
        waitFor(() -> ((LoadMoreBaseAdapter) list.getAdapter()).getDataCount() == 0);
        assertTrue(this.<List<VenueSummary>>call(cb -> api().getUserFavourites("1", 20, 0, cb)).isEmpty());
    }
}
