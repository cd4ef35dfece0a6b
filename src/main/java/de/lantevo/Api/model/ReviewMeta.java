/*
 * Carries two string flags about reviews, read from JSON by Gson and passed around as a Parcel or
 * as a serialized object. The boolean helpers turn the raw strings into flags.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewMeta implements Parcelable, Serializable {

    @Expose
    @SerializedName("loggedInUserHasReviewed")
    private String loggedInUserHasReviewed;

    @Expose
    @SerializedName("likes")
    private String likes;

    protected ReviewMeta(Parcel in) {
        loggedInUserHasReviewed = in.readString();
        likes = in.readString();
    }

    /**
     * True only for the exact string "hasDraft". Null or any other value, including other
     * spellings, gives false.
     */
    public boolean hasReviewDraft() {
        return "hasDraft".equals(loggedInUserHasReviewed);
    }

    /**
     * Likes count as set only when the string is exactly "1". setLikes changes that locally, and
     * writeToParcel carries the new value on.
     */
    public boolean hasLikes() {
        return "1".equals(likes);
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public static final Creator<ReviewMeta> CREATOR = new Creator<ReviewMeta>() {
        @Override
        public ReviewMeta createFromParcel(Parcel in) {
            return new ReviewMeta(in);
        }

        @Override
        public ReviewMeta[] newArray(int size) {
            return new ReviewMeta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loggedInUserHasReviewed);
        dest.writeString(likes);
    }
}
