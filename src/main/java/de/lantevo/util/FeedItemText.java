/*
 * Turns an achievement feed item into display text. isAchievement reports whether the item's
 * achievement has the ACHIEVEMENT type. getFeedText builds text by type: incentives from string
 * resources and user data, achievements from the item's own fields. In both cases Html.fromHtml
 * strips the markup to plain text. A null item or missing achievement gives false or null.
 */
package de.lantevo.util;

import android.content.Context;
import android.text.Html;

import de.lantevo.Api.model.response.AchievementResponse;
import de.lantevo.R;

import java.io.UnsupportedEncodingException;

public class FeedItemText {

    public static boolean isAchievement(AchievementResponse item) {
        if (item != null && item.getAchievement() != null) {
            switch (item.getAchievement().getType()) {
                case ACHIEVEMENT:
                    return true;
            }
        }
        return false;
    }

    public static String getFeedText(AchievementResponse item, Context context)
            throws UnsupportedEncodingException {
        String text = null;
        if (item != null && item.getAchievement() != null) {
            switch (item.getAchievement().getType()) {
                case INCENTIVE:
                    String incentiveText = null;
                    // Both the step count and the incentive name must be present; they are passed
                    // as the two format arguments, steps first and then name.
                    if ((item.getAchievement().getStepsToIncentive() != null)
                            && (item.getAchievement().getIncentiveName() != null)) {
                        incentiveText = String.format(context
                                        .getString(R.string.wording_steps_to_incentive),
                                item.getAchievement().getStepsToIncentive(),
                                item.getAchievement().getIncentiveName());
                    } else {
                        // Without both of those, points alone select the thank-you-for-review
                        // text, formatted with the stored user name and then the points; with
                        // neither, the text stays null.
                        if (item.getAchievement().getPoints() != null) {
                            String reviewText = context.getString(R.string.achievement_text_thank_you_for_review);

                            String loginUserName = LoginHelper.getUserName(context);
                            incentiveText = String.format(reviewText, loginUserName, item.getAchievement().getPoints());
                        }
                    }
                    if (incentiveText != null) {
                        // fromHtml parses the markup and toString keeps only its text, so tags
                        // never reach the caller.
                        text = Html.fromHtml(incentiveText).toString();
                    }
                    break;
                case ACHIEVEMENT:
                    String achievmentText = null;
                    // A reached incentive shows the incentive name, otherwise the badge text; a
                    // null choice leaves the result null.
                    if (item.getAchievement().isReachedIncentive()) {
                        achievmentText = item.getAchievement().getIncentiveName();
                    } else {
                        achievmentText = item.getAchievement().getBadgeText();
                    }
                    if (achievmentText != null) {
                        text = Html.fromHtml(achievmentText).toString();
                    }
                    break;
            }
        }
        // Any type other than INCENTIVE or ACHIEVEMENT falls through the switch and yields null.
        return text;
    }
}
