/*
 * Unit checks for the rules behind the social features, plus two screen checks run against the
 * test server. The first three tests call TrackingUtils directly: its deep-data payload built from
 * threads and their pinned notes, its mixed-items check, and its hint counter kept in
 * AppPreferences. The like-caption test renders captions through LikeCaptionBinder into a plain
 * TextView. The last two open real activities: the problem report form while logged out, and the
 * user page for an unknown id.
 */
package de.lantevo.social;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;
import de.lantevo.Api.model.UserProfile;
import de.lantevo.R;
import de.lantevo.ServerTest;
import de.lantevo.ui.activities.ReportProblemActivity;
import de.lantevo.ui.activities.UserActivity;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LikeCaptionBinder;
import de.lantevo.util.TrackingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the social jobs: deep-data tracking ids and hints (TrackingUtils), the like
 * caption's counts, and the report form without a login.
 */
public class SocialRulesTest extends ServerTest {

    /**
     * Builds a Note with only the four fields the tracking rules read, so each case can set
     * creation time, update time, title and pinned flag directly.
     */
    private static Note note(long createdAt, long updatedAt, String title, boolean pinned) {
        Note note = new Note();
        note.setCreatedAt(createdAt);
        note.setUpdatedAt(updatedAt);
        note.setTitle(title);
        note.setPinned(pinned);
        return note;
    }

    /**
     * Builds a Thread around the given notes. Passing (Note[]) null stores a null note list, while
     * passing no notes stores an empty list, so tests can tell those two cases apart. Any other
     * array is copied into a mutable ArrayList.
     */
    private static Thread thread(long replyCount, String author, Note... notes) {
        Thread thread = new Thread();
        thread.setReplyCount(replyCount);
        thread.setAuthor(author);
        thread.setNotes(notes == null ? null : new ArrayList<>(Arrays.asList(notes)));
        return thread;
    }

    @Test
    public void trackingIdsTakePinnedNotesOnly() {
        // A null list and an empty list both give null rather than an empty string.
        assertNull(TrackingUtils.buildDeepDataPayload(null));
        assertNull(TrackingUtils.buildDeepDataPayload(Collections.<Thread>emptyList()));
        // The unpinned note B and the thread whose note list is null must add nothing, so the
        // expected payload has entries only for the pinned notes A, C, frei and the url.
        List<Thread> threads = Arrays.asList(
                thread(-1, "radio", note(5, 9, "A", true), note(6, 0, "B", false), note(7, 0, "C", true)),
                thread(4, "radio", note(4, 0, "frei", true)),
                thread(-1, "url", note(8, 0, "http://x.example", true)),
                thread(-1, "text", (Note[]) null));
        assertEquals("5_9|A,7,4_new|frei,8_new|http://x.example", TrackingUtils.buildDeepDataPayload(threads));
        // Threads that exist but hold no pinned note give an empty string, not the null that an
        // empty list gives.
        assertEquals("", TrackingUtils.buildDeepDataPayload(Collections.singletonList(thread(-1, "radio", note(1, 0, "x", false)))));
        // A lone comma is kept as it is, while a comma after real content is stripped.
        assertEquals(",", TrackingUtils.removeTrailingComma(","));
        assertEquals("1,2", TrackingUtils.removeTrailingComma("1,2,"));
    }

    @Test
    public void mixedItemsNeedBothPinnedAndEmptyThreads() {
        // Three kinds of thread: one with a pinned note, one with an empty note list and one whose
        // only note is unpinned.
        Thread pinned = thread(-1, "radio", note(1, 0, "a", true));
        Thread empty = thread(-1, "radio");
        Thread unpinned = thread(-1, "radio", note(2, 0, "b", false));
        // Only a pinned thread next to one without a pinned note counts as mixed. Null input,
        // pinned-only lists and lists with no notes at all, whether empty or null, do not.
        assertFalse(TrackingUtils.hasMixedItems(null));
        assertFalse(TrackingUtils.hasMixedItems(Arrays.asList(pinned, pinned)));
        assertFalse(TrackingUtils.hasMixedItems(Arrays.asList(empty, thread(-1, "radio", (Note[]) null))));
        assertTrue(TrackingUtils.hasMixedItems(Arrays.asList(pinned, empty)));
        assertTrue(TrackingUtils.hasMixedItems(Arrays.asList(pinned, unpinned)));
    }

    @Test
    public void hintShowsUntilAnsweredOrShownThreeTimes() {
        // A fresh id shows the hint. Two increments still show it, and the third hides it, so the
        // cut-off lies at three displays.
        assertTrue(TrackingUtils.shouldShowHint("9901", app));
        AppPreferences.incrementDeepDialogDisplayCount("9901", app);
        AppPreferences.incrementDeepDialogDisplayCount("9901", app);
        assertTrue(TrackingUtils.shouldShowHint("9901", app));
        AppPreferences.incrementDeepDialogDisplayCount("9901", app);
        assertFalse(TrackingUtils.shouldShowHint("9901", app));
        // Id 9902 is unaffected by the counts for 9901, which shows the counter is kept per id.
        // Marking every question answered then hides the hint even at zero displays.
        assertTrue(TrackingUtils.shouldShowHint("9902", app));
        AppPreferences.setAllQuestionsAnswered("9902", true, app);
        assertFalse(TrackingUtils.shouldShowHint("9902", app));
    }

    /**
     * Returns null when the binder hides the view, so a hidden caption is not confused with a
     * visible empty text.
     */
    private String caption(TextView view, boolean own, int likes, UserProfile lastLike) {
        LikeCaptionBinder.setLikeCaption(own, likes, lastLike, view);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void likeCaptionCountsTheOwnLikeApart() {
        TextView view = new TextView(app);
        // Gson creates a profile with only userName filled in, standing in for the most recent
        // liker.
        UserProfile ben = new com.google.gson.Gson().fromJson("{\"userName\":\"Ben\"}", UserProfile.class);
        // With zero likes and no own like, the caption view is hidden.
        assertNull(caption(view, false, 0, null));
        assertEquals("Dir gefällt das.", caption(view, true, 1, null));
        assertEquals("Ben gefällt das.", caption(view, false, 1, ben));
        assertEquals("1 lantevo gefällt das.", caption(view, false, 1, null));
        // The count includes the own like. With own = true and 2 likes, the text names "Dir" plus
        // 2 − 1 = 1 other person in the singular. With 5 likes it is 5 − 1 = 4 others in the
        // plural.
        assertEquals("Dir und 1 weiteren Person gefällt das.", caption(view, true, 2, null));
        assertEquals("Dir und 4 weiteren Personen gefällt das.", caption(view, true, 5, null));
        assertEquals("3 Personen gefällt das.", caption(view, false, 3, null));
    }

    @Test
    public void reportWithoutLoginNeedsAValidEmail() throws Exception {
        // Logging out first is what makes the form show the email field checked on the next lines.
        AppPreferences.logout(app);
        // The type "comment" picks the comment wording of the title, and refId names the reported
        // item.
        Intent intent = new Intent(app, ReportProblemActivity.class).putExtra("type", "comment").putExtra("refId", "5001");
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, intent).setup().get();
        EditText email = report.findViewById(R.id.emailTextEdit);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("Warum meldest du diesen Kommentar?", ((TextView) report.findViewById(R.id.reasonTitleTextView)).getText().toString());
        assertEquals(3, ((ListView) report.findViewById(R.id.reasonsListView)).getAdapter().getCount());

        ((ListView) report.findViewById(R.id.reasonsListView)).setItemChecked(0, true);
        // A reason is already ticked, so the text without an at sign is the only thing left to
        // fail validation.
        email.setText("kein-at-zeichen");
        report.findViewById(R.id.sendButton).performClick();
        // The toast is awaited rather than read at once, because validation runs after the click
        // is dispatched.
        waitFor(() -> "Die E-Mail-Adresse ist ungültig.".equals(ShadowToast.getTextOfLatestToast()));
        // The activity must stay open when the email is rejected.
        assertFalse(report.isFinishing());
    }

    @Test
    public void unknownUserShowsTryAgainWithoutTabs() throws Exception {
        // Signs in, then opens the user screen through SocialJobsTest.start with a locationID the
        // server does not know.
        signIn("Anna", "geheim123");
        UserActivity user = SocialJobsTest.start(server, UserActivity.class, new Intent(app, UserActivity.class).putExtra("locationID", "999")).get();
        waitFor(() -> user.findViewById(R.id.vTryAgain).getVisibility() == View.VISIBLE);
        // When loading fails, no tabs are built and the follow button stays hidden, leaving only
        // the try-again view.
        assertEquals(0, ((TabLayout) user.findViewById(R.id.tabs)).getTabCount());
        assertEquals(View.GONE, user.findViewById(R.id.fab_follow).getVisibility());
    }
}
