/*
 * Gson-filled, parcelable draft with five fields of its own on top of those of UserId. Its parcel
 * holds the superclass fields first and then its own, and the reading constructor follows the same
 * order.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A review draft of the logged-in user. It is kept apart from Review2: UserReviewAdapter and
 * MenuWidget tell drafts from published reviews by their class.
 */
public class ReviewDraft extends UserId implements Parcelable, Serializable {

    @Expose
    @SerializedName("reviewId")
    private String reviewId;

    @Expose
    @SerializedName("locationId")
    private String locationId;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("reviewText")
    private String reviewText;

    /**
     * An int, so a draft without the key has 0 stars.
     */
    @Expose
    @SerializedName("stars")
    private int stars;

    protected ReviewDraft(Parcel in) {
        // Must read first, because writeToParcel writes the superclass fields before this class's
        // fields; both sides have to keep this order.
        super(in);
        reviewId = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        reviewText = in.readString();
        // readInt pairs with writeInt in writeToParcel; reading it as a string would misread the
        // parcel.
        stars = in.readInt();
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getReviewText() {
        return reviewText;
    }

    public int getStars() {
        return stars;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reviewId);
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(reviewText);
        dest.writeInt(stars);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates ReviewDraft objects, so a draft read back from a parcel keeps its own class rather
     * than becoming a plain UserId.
     */
    public static final Creator<ReviewDraft> CREATOR = new Creator<ReviewDraft>() {
        @Override
        public ReviewDraft createFromParcel(Parcel in) {
            return new ReviewDraft(in);
        }

        @Override
        public ReviewDraft[] newArray(int size) {
            return new ReviewDraft[size];
        }
    };
}
