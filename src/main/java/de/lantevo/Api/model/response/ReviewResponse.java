/*
 * Models a review as received from JSON: its id, time, stars, text, url, tag counts, and flags for
 * an existing review or draft. It also implements Parcelable, so it can be passed between Android
 * components. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. The nested ReviewTag does the same for each tag's label and count.
 */
package de.lantevo.Api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewResponse implements Parcelable, Serializable {

    @Expose
    @SerializedName("reviewId")
    String reviewId;

    @Expose
    @SerializedName("time")
    String time;

    /**
     * A primitive, so it reads 0 when "stars" is absent.
     */
    @Expose
    @SerializedName("stars")
    int stars;

    @Expose
    @SerializedName("reviewText")
    String reviewText;

    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("tags")
    List<ReviewTag> tags;

    @Expose
    @SerializedName("hasReview")
    boolean hasReview;

    @Expose
    @SerializedName("hasReviewDraft")
    boolean hasReviewDraft;

    /**
     * Reads fields in the same order writeToParcel writes them: reviewId, time, stars, reviewText,
     * url, tags, then the two flags. If the order is changed on one side and not the other, values
     * land in the wrong fields.
     */
    protected ReviewResponse(Parcel in) {
        reviewId = in.readString();
        time = in.readString();
        stars = in.readInt();
        reviewText = in.readString();
        url = in.readString();
        // Rebuilds the tag list with ReviewTag.CREATOR, matching the writeTypedList call on the
        // writing side.
        tags = in.createTypedArrayList(ReviewTag.CREATOR);
        // Parcel has no boolean read here, so each flag travels as a byte, and any nonzero byte
        // means true.
        hasReview = in.readByte() != 0;
        hasReviewDraft = in.readByte() != 0;
    }

    /**
     * Android finds this field by reflection to recreate ReviewResponse objects from a Parcel. It
     * must stay public, static and named CREATOR.
     */
    public static final Creator<ReviewResponse> CREATOR = new Creator<ReviewResponse>() {
        @Override
        public ReviewResponse createFromParcel(Parcel in) {
            return new ReviewResponse(in);
        }

        @Override
        public ReviewResponse[] newArray(int size) {
            return new ReviewResponse[size];
        }
    };

    public boolean hasReview() {
        return hasReview;
    }

    public void setHasReview(boolean hasReview) {
        this.hasReview = hasReview;
    }

    public boolean hasReviewDraft() {
        return hasReviewDraft;
    }

    public void setHasReviewDraft(boolean hasReviewDraft) {
        this.hasReviewDraft = hasReviewDraft;
    }

    public String getReviewId() {
        return reviewId;
    }

    public int getStars() {
        return stars;
    }

    public String getReviewText() {
        return reviewText;
    }

    /**
     * Writes in the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewId);
        dest.writeString(time);
        dest.writeInt(stars);
        dest.writeString(reviewText);
        dest.writeString(url);
        dest.writeTypedList(tags);
        // Stores true as 1 and false as 0, which the reader turns back with != 0.
        dest.writeByte((byte) (hasReview ? 1 : 0));
        dest.writeByte((byte) (hasReviewDraft ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One tag with its label and count, parcelled in the order label then count.
     */
    public static class ReviewTag implements Parcelable {

        String label;
        int count;

        /**
         * Reads label before count, matching writeToParcel below.
         */
        protected ReviewTag(Parcel in) {
            label = in.readString();
            count = in.readInt();
        }

        public static final Creator<ReviewTag> CREATOR = new Creator<ReviewTag>() {
            @Override
            public ReviewTag createFromParcel(Parcel in) {
                return new ReviewTag(in);
            }

            @Override
            public ReviewTag[] newArray(int size) {
                return new ReviewTag[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeInt(count);
        }
    }
}
