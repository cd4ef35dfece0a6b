/*
 * Holds the "response" object of a single review call, which ReviewResponseDeserializer maps with
 * a default Gson. It bundles the review with its location, author, the current user's metadata,
 * comments, liking users and badges.
 */
package de.lantevo.Api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for details of an individual review
 */
public class ReviewResponse implements Serializable {

    @SerializedName("review")
    @Expose
    private Review review;
    @SerializedName("commentCount")
    @Expose
    private Integer commentCount;
    @SerializedName("locationInfo")
    @Expose
    private LocationInfo locationInfo;
    @SerializedName("userInfo")
    @Expose
    private User userInfo;
    @SerializedName("loggedInUser")
    @Expose
    private ReviewMeta loggedInUser;
    @SerializedName("comments")
    @Expose
    private List<Comment> comments = new ArrayList<Comment>();
    @SerializedName("likeUserInfo")
    @Expose
    private List<UserProfile> likeUserInfo = new ArrayList();
    @SerializedName("badgeInfos")
    @Expose
    private List<BadgeInfo> badgeInfos = new ArrayList<>();

    public ReviewMeta getLoggedInUser() {
        return loggedInUser;
    }

    public Review getReview() {
        return review;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this response's contents.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public List<UserProfile> getLikeUserInfo() {
        return likeUserInfo;
    }

    public List<BadgeInfo> getBadgeInfos() {
        return badgeInfos;
    }
}
