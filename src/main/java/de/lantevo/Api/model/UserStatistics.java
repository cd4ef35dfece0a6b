/*
 * Carries a user's counters, points, rank and region name, filled by Gson from server JSON and
 * passed between Android components as a Parcelable. Eighteen int fields and one string are read
 * by the keys in their SerializedName annotations and exposed by plain getters with no
 * computation. The Parcel constructor and writeToParcel copy the same fields in one shared order,
 * and CREATOR is how Android rebuilds an instance. The class derives no values; each getter
 * returns the server's number unchanged.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's counters and ranking. rank is the place within the region named by regionName.
 */
public class UserStatistics implements Parcelable, Serializable {

    /**
     * Each int counter keeps the default 0 when its key is missing from the JSON, so 0 can mean
     * either none or not sent.
     */
    @Expose
    @SerializedName("reviewCount")
    private int reviewCount;

    @Expose
    @SerializedName("fanCount")
    private int fanCount;

    @Expose
    @SerializedName("photosLikedCount")
    private int photosLikedCount;

    @Expose
    @SerializedName("photoCount")
    private int photoCount;

    @Expose
    @SerializedName("favouriteCount")
    private int favouriteCount;

    @Expose
    @SerializedName("checkinCount")
    private int checkinCount;

    @Expose
    @SerializedName("forumLike")
    private int forumLike;

    /**
     * The sumNStars fields are separate counters from the server; nothing in this class adds them
     * up or checks them against reviewCount.
     */
    @Expose
    @SerializedName("sum5Stars")
    private int sum5Stars;

    @Expose
    @SerializedName("sum4Stars")
    private int sum4Stars;

    @Expose
    @SerializedName("sum3Stars")
    private int sum3Stars;

    @Expose
    @SerializedName("sum2Stars")
    private int sum2Stars;

    @Expose
    @SerializedName("sum1Stars")
    private int sum1Stars;

    @Expose
    @SerializedName("topReviewCount")
    private int topReviewCount;

    @Expose
    @SerializedName("reviewOfWeekCount")
    private int reviewOfWeekCount;

    @Expose
    @SerializedName("kickassCount")
    private int kickassCount;

    @Expose
    @SerializedName("points")
    private int points;

    /**
     * An int like the counters, so a missing rank also reads as 0.
     */
    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("reviewLike")
    private int reviewLike;

    /**
     * The only reference field: null when the server sends no region, and it is parcelled last,
     * after all the ints.
     */
    @Expose
    @SerializedName("regionName")
    private String regionName;

    /**
     * Reads the eighteen ints and then the region name in the exact order writeToParcel writes
     * them. Changing the order on one side only would shift values between fields without any
     * error, for example fanCount receiving reviewCount's number.
     */
    protected UserStatistics(Parcel in) {
        reviewCount = in.readInt();
        fanCount = in.readInt();
        photosLikedCount = in.readInt();
        photoCount = in.readInt();
        favouriteCount = in.readInt();
        checkinCount = in.readInt();
        forumLike = in.readInt();
        sum5Stars = in.readInt();
        sum4Stars = in.readInt();
        sum3Stars = in.readInt();
        sum2Stars = in.readInt();
        sum1Stars = in.readInt();
        topReviewCount = in.readInt();
        reviewOfWeekCount = in.readInt();
        kickassCount = in.readInt();
        points = in.readInt();
        rank = in.readInt();
        reviewLike = in.readInt();
        // readString returns null when a null region name was written, so the null survives the
        // round trip.
        regionName = in.readString();
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getPhotosLikedCount() {
        return photosLikedCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    public int getForumLike() {
        return forumLike;
    }

    public int getSum5Stars() {
        return sum5Stars;
    }

    public int getSum4Stars() {
        return sum4Stars;
    }

    public int getSum3Stars() {
        return sum3Stars;
    }

    public int getSum2Stars() {
        return sum2Stars;
    }

    public int getSum1Stars() {
        return sum1Stars;
    }

    public int getTopReviewCount() {
        return topReviewCount;
    }

    public int getReviewOfWeekCount() {
        return reviewOfWeekCount;
    }

    public int getKickassCount() {
        return kickassCount;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }

    public int getReviewLike() {
        return reviewLike;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Writes the ints first and the string last, mirroring the constructor field by field; any new
     * field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reviewCount);
        dest.writeInt(fanCount);
        dest.writeInt(photosLikedCount);
        dest.writeInt(photoCount);
        dest.writeInt(favouriteCount);
        dest.writeInt(checkinCount);
        dest.writeInt(forumLike);
        dest.writeInt(sum5Stars);
        dest.writeInt(sum4Stars);
        dest.writeInt(sum3Stars);
        dest.writeInt(sum2Stars);
        dest.writeInt(sum1Stars);
        dest.writeInt(topReviewCount);
        dest.writeInt(reviewOfWeekCount);
        dest.writeInt(kickassCount);
        dest.writeInt(points);
        dest.writeInt(rank);
        dest.writeInt(reviewLike);
        dest.writeString(regionName);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only ints and a string, with no file descriptors.
        return 0;
    }

    /**
     * Android uses createFromParcel to rebuild a parcelled UserStatistics, and newArray to
     * allocate typed arrays of them.
     */
    public static final Creator<UserStatistics> CREATOR = new Creator<UserStatistics>() {
        @Override
        public UserStatistics createFromParcel(Parcel in) {
            return new UserStatistics(in);
        }

        @Override
        public UserStatistics[] newArray(int size) {
            return new UserStatistics[size];
        }
    };
}
