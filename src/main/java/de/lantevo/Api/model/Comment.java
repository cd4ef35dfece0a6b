/*
 * A review comment as Gson reads it from the server's keys. Only allLikes and ownLike can be
 * changed afterwards, so a like toggle can update the counter and the flag in place. It is
 * Serializable but not Parcelable.
 */
package de.lantevo.Api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment on a review. ownLike is "1" when the logged-in user likes it.
 */
public class Comment implements Serializable {

    @Expose
    @SerializedName("commentId")
    private String commentId;

    @Expose
    @SerializedName("commentText")
    private String commentText;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("stamp")
    private String stamp;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    /**
     * The JSON key avatarUrl74s maps to this field.
     */
    @Expose
    @SerializedName("avatarUrl74s")
    private String avatarUrl;

    /**
     * An int, so a response without the key leaves it at 0.
     */
    @Expose
    @SerializedName("allLikes")
    private int allLikes;

    /**
     * Kept as the raw string sent; isOwnLike interprets it.
     */
    @Expose
    @SerializedName("ownLike")
    private String ownLike;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getTime() {
        return time;
    }

    public String getStamp() {
        return stamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAllLikes() {
        return allLikes;
    }

    public void setAllLikes(int allLikes) {
        this.allLikes = allLikes;
    }

    /**
     * Pass "1" to mark the comment liked; setOwnLike("0") or setOwnLike(null) both make isOwnLike
     * return false.
     */
    public void setOwnLike(String ownLike) {
        this.ownLike = ownLike;
    }

    public boolean isOwnLike() {
        // Only the string "1" counts as liked.
        return "1".equals(ownLike);
    }
}
