/*
 * A Gson-mapped review record with its id, star rating, time, text, local verification entries and
 * like count. Every number is a boxed Integer, so absent keys stay null rather than 0. likesCount
 * is the only field with a setter, which lets callers change it after parsing.
 */
package de.lantevo.Api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Review implements Serializable {
    @SerializedName("reviewId")
    @Expose
    private String reviewId;
    @SerializedName("stars")
    @Expose
    private Integer stars;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("reviewText")
    @Expose
    private String reviewText;
    /**
     * The wire key is all lowercase, while the Java name is camel case, so renaming the field
     * needs the annotation kept.
     */
    @SerializedName("localverification")
    @Expose
    private List<String> localVerification;
    @SerializedName("likesCount")
    @Expose
    private Integer likesCount;

    /**
     * 
     * @return
     *     The reviewId
     */
    public String getReviewId() {
        return reviewId;
    }
    /**
     * 
     * @return
     *     The stars
     */
    public Integer getStars() {
        return stars;
    }

	/**
     * 
     * @return
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @return
     *     The reviewText
     */
    public String getReviewText() {
        return reviewText;
    }
    
    /**
     * 
     * @return
     *     The localverification entries
     */
    public List<String> getLocalVerification() {
        return localVerification;
    }

    /**
     * May be null when the server omitted the key, so callers unboxing it must check first.
     */
    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }
}
