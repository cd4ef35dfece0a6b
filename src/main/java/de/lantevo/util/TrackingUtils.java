/*
 * Builds a tracking payload string from threads and their pinned notes, checks whether a thread
 * list mixes kinds of threads, and decides whether to show a hint for a payload.
 * buildDeepDataPayload and hasMixedItems read the same Thread and Note fields. shouldShowHint
 * looks the payload string up through a shared static ViewCounter, which reads a display count and
 * an all-answered flag from AppPreferences.
 */
package de.lantevo.util;

import android.content.Context;

import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;

import java.util.List;

public class TrackingUtils {

    private static ViewCounter viewCounter = new ViewCounter();

    /**
     * Each pinned note adds its creation value. If updatedAt is positive, _updated|title follows.
     * Otherwise _new|title follows when the thread's reply count equals the creation value or the
     * author is the string url, else nothing is added. Each entry ends in a comma. Pinned notes
     * (created 5, updated 9, title A) and (created 7, updatedAt 0, no match) give 5_9|A,7, and the
     * final comma is stripped. Threads with no pinned notes give an empty string, not null.
     */
    public static String buildDeepDataPayload(final List<Thread> threads) {
        if (threads == null || threads.isEmpty()) {
            return null;
        }

        String ids = "";
        for (Thread thread : threads) {
            if (thread.getNotes() == null) {
                continue;
            }

            for (Note message : thread.getNotes()) {
                if (message.isPinned()) {
                    ids += message.getCreatedAt();
                    if (message.getUpdatedAt() > 0) {
                        ids += "_" + message.getUpdatedAt() + "|" + message.getTitle();
                    } else {
                        if ((thread.getReplyCount() == message.getCreatedAt()) ||
                                "url".equals(thread.getAuthor())) {
                            ids += "_new|" + message.getTitle();
                        }
                    }
                    ids += ",";
                }
            }
        }
        return removeTrailingComma(ids);
    }

    /**
     * Removes one final comma only when the string is longer than one character, so a lone comma
     * comes back unchanged and a,b, becomes a,b.
     */
    public static String removeTrailingComma(String ids) {
        if (ids.length() > 1 && ids.substring(ids.length() - 1).equals(",")) {
            return ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Shows the hint while the payload is not marked all answered and its display count is below
     * three: counts 0 to 2 pass and 3 does not; nothing here raises the count.
     */
    public static boolean shouldShowHint(final String ids, final Context context) {

        boolean isFlagged = viewCounter.isFlagged(ids, context);

        int count = viewCounter.getCount(ids, context);

        return (!isFlagged && count < 3);
    }

    public static boolean hasMixedItems(final List<Thread> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        // fl counts threads with no notes, and al counts threads with at least one pinned note;
        // the break keeps each thread to one count. Threads with only unpinned notes count in
        // neither.
        int al = 0, fl = 0;
        for (Thread t : list) {
            if (t.getNotes() == null || t.getNotes().isEmpty()) {
                fl++;
            } else {

                for (Note note : t.getNotes()) {
                    if (note.isPinned()) {
                        al++;
                        break;

                    }
                }
            }
        }

        // Mixed means neither every thread has a pinned note nor every thread is empty. For one
        // pinned, one empty and one unpinned-only thread, al is 1 and fl is 1, so the result is
        // true.
        return !( al >= list.size() || fl == list.size());
    }

    /**
     * Stateless wrapper over AppPreferences, keyed by the payload string.
     */
    public static class ViewCounter {
        public ViewCounter() {

        }

        public int getCount(String ids, Context context) {
            return AppPreferences.getDeepDialogDisplayCount(ids, context);
        }

        public boolean isFlagged(String ids, final Context context) {
            return AppPreferences.areAllQuestionsAnswered(ids, context);
        }
    }

}
