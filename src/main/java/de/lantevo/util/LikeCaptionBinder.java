/*
 * Fills a like caption view from the like total, whether the current user liked, and the most
 * recent liker, choosing one of five localized strings and rendering it as HTML. A null view is
 * ignored.
 */
package de.lantevo.util;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import de.lantevo.Api.model.UserProfile;
import de.lantevo.R;

public class LikeCaptionBinder {

    public static void setLikeCaption(boolean hasOwnLike, int numOfLikes, UserProfile lastLike, TextView captionView) {

        if (captionView != null) {
            captionView.setVisibility(View.VISIBLE);
            // Exactly one like shows either the user's own like or a single named liker, then
            // returns.
            if (numOfLikes == 1) {
                if (hasOwnLike) {
                    captionView.setText(Html.fromHtml(captionView.getContext().getString(R.string.like_caption_you)));
                } else {
                    String caption;
                    if (lastLike != null) {
                        caption = String.format(captionView.getContext().getString(R.string.like_caption_single_user), lastLike.getUserName());
                    } else {
                        // With no known liker, the name slot is filled with "1 lantevo".
                        caption = String.format(captionView.getContext().getString(R.string.like_caption_single_user), "1 lantevo");
                    }
                    captionView.setText(Html.fromHtml(caption));
                }
                return;
            }

            // Zero likes hide the view completely instead of leaving an empty line.
            if (numOfLikes == 0) {
                captionView.setText("");
                captionView.setVisibility(View.GONE);
                return;
            }

            String caption;
            // From here the count is 2 or more, or negative. The own like is subtracted so the
            // number counts only others: 2 with an own like gives 1, 5 gives 4; without an own
            // like the full total is shown.
            if (hasOwnLike && numOfLikes == 2) {
                caption = String.format(captionView.getContext().getString(R.string.like_caption_you_and_single_user), (numOfLikes - 1));
            } else if (hasOwnLike) {
                caption = String.format(captionView.getContext().getString(R.string.like_caption_you_and_multiple_user), (numOfLikes - 1));
            } else {
                caption = String.format(captionView.getContext().getString(R.string.like_caption_multiple_user), numOfLikes);
            }
            captionView.setText(Html.fromHtml(caption));
        }
    }

}
