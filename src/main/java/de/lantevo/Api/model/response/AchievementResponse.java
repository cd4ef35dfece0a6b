/*
 * Carries the server's answer about an achievement: the earned badge, whether a review is
 * involved, and the draft id to use for it. Gson fills the annotated fields, and the getters
 * expose them read-only.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lantevo.Api.model.BadgeInfo;

import java.io.Serializable;

public class AchievementResponse extends BaseResponse implements Serializable {

    public boolean isReview() {
        return review;
    }

    public String getReviewDraftId() {
        return reviewDraftId;
    }

    /**
     * Mapped from the JSON key "isReview" and read through isReview(); stays false when the key is
     * absent.
     */
    @Expose
    @SerializedName("isReview")
    private boolean review;

    @Expose
    @SerializedName("reviewDraftId")
    private String reviewDraftId;

    public BadgeInfo getAchievement() {
        return achievement;
    }

    @Expose
    @SerializedName("achievement")
    private BadgeInfo achievement;
}
