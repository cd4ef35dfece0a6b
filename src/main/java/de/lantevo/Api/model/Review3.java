/*
 * Represents a single review as received from JSON via Gson, with its id, star count, date, text,
 * teaser index, type string and status. It is Parcelable so it can be passed between components.
 * equals and hashCode compare all seven fields, so instances match by value, for example inside
 * hash-based collections. isDraft reads the status to tell a draft from other reviews.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review3 implements Parcelable {

    @Expose
    @SerializedName("reviewId")
    String reviewId;
    @Expose
    @SerializedName("stars")
    int stars;
    @Expose
    @SerializedName("date")
    String date;
    @Expose
    @SerializedName("text")
    String text;
    @Expose
    @SerializedName("teaserIndex")
    int teaserIndex;
    @Expose
    @SerializedName("metaReviewType")
    String metaReviewType;

    @Expose
    @SerializedName("status")
    String status;

    /**
     * Field order here must match writeToParcel exactly. readString returns null for a string
     * written as null, so null fields survive the round trip.
     */
    protected Review3(Parcel in) {
        reviewId = in.readString();
        stars = in.readInt();
        date = in.readString();
        text = in.readString();
        teaserIndex = in.readInt();
        metaReviewType = in.readString();
        status = in.readString();
    }

    public String getReviewId() {
        return reviewId;
    }

    public int getStars() {
        return stars;
    }

    public String getText() {
        return text;
    }

    public String getStatus() {
        return status;
    }

    public static final Creator<Review3> CREATOR = new Creator<Review3>() {
        @Override
        public Review3 createFromParcel(Parcel in) {
            return new Review3(in);
        }

        @Override
        public Review3[] newArray(int size) {
            return new Review3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewId);
        dest.writeInt(stars);
        dest.writeString(date);
        dest.writeString(text);
        dest.writeInt(teaserIndex);
        dest.writeString(metaReviewType);
        dest.writeString(status);
    }

    /**
     * Two reviews are equal only when both ints match and each string is either equal or null on
     * both sides. Because of the getClass check, a subclass instance never equals a plain Review3.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Review3 review3 = (Review3) o;

        if (stars != review3.stars) return false;
        if (teaserIndex != review3.teaserIndex) return false;
        if (reviewId != null ? !reviewId.equals(review3.reviewId) : review3.reviewId != null)
            return false;
        if (date != null ? !date.equals(review3.date) : review3.date != null) return false;
        if (text != null ? !text.equals(review3.text) : review3.text != null) return false;
        if (metaReviewType != null ? !metaReviewType.equals(review3.metaReviewType) : review3.metaReviewType != null)
            return false;
        return !(status != null ? !status.equals(review3.status) : review3.status != null);

    }

    /**
     * Combines the same seven fields as equals using the usual multiply-by-31 scheme, with 0
     * standing for a null string. Equal objects therefore always produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = reviewId != null ? reviewId.hashCode() : 0;
        result = 31 * result + stars;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + teaserIndex;
        result = 31 * result + (metaReviewType != null ? metaReviewType.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    /**
     * Calling equals on the constant makes a null status yield false instead of throwing. The
     * match is case-sensitive, so a status of "draft" does not count as a draft.
     */
    public boolean isDraft() {
        return "DRAFT".equals(getStatus());
    }
}
