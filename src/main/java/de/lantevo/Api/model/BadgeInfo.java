/*
 * Holds one badge record as read from the API by Gson and makes it transferable both as an Android
 * Parcelable and through Java serialization. The Parcel constructor and writeToParcel must handle
 * the same sixteen fields in the same order, because a Parcel is read back by position. getType
 * derives a kind from the incentive fields instead of reading the badgeType string. equals and
 * hashCode cover all sixteen fields so that equal objects share a hash.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wrapper for details of an individual badge
 */
public class BadgeInfo implements Parcelable, Serializable {

    /**
     * Only ACHIEVEMENT and INCENTIVE are returned by getType. GIFT is never produced within this
     * class.
     */
    public enum BadgeType {
        ACHIEVEMENT,
        INCENTIVE,
        GIFT
    }

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("badgeText")
    @Expose
    private String badgeText;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * The JSON key contains "@", so the Java name differs from the wire name.
     */
    @SerializedName("icon@2x")
    @Expose
    private String icon2x;
    /**
     * The raw server string, kept separate from the BadgeType that getType computes.
     */
    @SerializedName("badgeType")
    @Expose
    private String badgeType;
    @SerializedName("badgeCount")
    @Expose
    private int badgeCount;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("reviewId")
    @Expose
    private String reviewId;
    @SerializedName("reviewText")
    @Expose
    private String reviewText;
    @SerializedName("incentiveName")
    @Expose
    private String incentiveName;
    @SerializedName("stepsToIncentive")
    @Expose
    private int stepsToIncentive;
    /**
     * Gson leaves this false when the key is absent. It forces getType to ACHIEVEMENT whenever it
     * is true.
     */
    @SerializedName("reachedIncentive")
    @Expose
    private boolean reachedIncentive;
    @SerializedName("points")
    @Expose
    private int points;

    public boolean isReachedIncentive() {
        return reachedIncentive;
    }

    /**
     * The primitive int is boxed, so this getter and the other Integer getters never return null.
     * An absent key reads as 0.
     */
    public Integer getPoints() {
        return points;
    }

    public String getIncentiveName() {
        return incentiveName;
    }

    public Integer getStepsToIncentive() {
        return stepsToIncentive;
    }

    /**
     * Examples: reachedIncentive true gives ACHIEVEMENT. incentiveName null with badgeText "x"
     * gives ACHIEVEMENT. incentiveName "y" with reachedIncentive false gives INCENTIVE, as does a
     * record where both texts are null.
     */
    public BadgeType getType() {
        if ((incentiveName == null && badgeText !=null) || reachedIncentive) {
            return BadgeType.ACHIEVEMENT;
        }
        return BadgeType.INCENTIVE;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2x() {
        return icon2x;
    }

    public String getBadgeType() {
        return badgeType;
    }

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getReviewText() {
        return reviewText;
    }

    /**
     * A no-argument constructor lets Gson create the object and also gives ParcelableCreator-free
     * callers an empty instance.
     */
    public BadgeInfo() {
    }

    protected BadgeInfo(Parcel in) {
        id = in.readString();
        userId = in.readString();
        time = in.readString();
        badgeText = in.readString();
        icon = in.readString();
        icon2x = in.readString();
        badgeType = in.readString();
        badgeCount = in.readInt();
        locationName = in.readString();
        city = in.readString();
        reviewId = in.readString();
        reviewText = in.readString();
        incentiveName = in.readString();
        stepsToIncentive = in.readInt();
        // Parcel has no boolean writer in this code, so the flag travels as one byte, with 1
        // meaning true and anything else read back as false.
        reachedIncentive = in.readByte() != 0;
        points = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(time);
        dest.writeString(badgeText);
        dest.writeString(icon);
        dest.writeString(icon2x);
        dest.writeString(badgeType);
        dest.writeInt(badgeCount);
        dest.writeString(locationName);
        dest.writeString(city);
        dest.writeString(reviewId);
        dest.writeString(reviewText);
        dest.writeString(incentiveName);
        dest.writeInt(stepsToIncentive);
        // Writes fields in exactly the order the Parcel constructor reads them. Adding a field
        // means inserting it at the same position in both places.
        dest.writeByte((byte) (reachedIncentive ? 1 : 0));
        dest.writeInt(points);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BadgeInfo> CREATOR = new Parcelable.Creator<BadgeInfo>() {
        @Override
        public BadgeInfo createFromParcel(Parcel source) {
            return new BadgeInfo(source);
        }

        @Override
        public BadgeInfo[] newArray(int size) {
            return new BadgeInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BadgeInfo)) return false;

        BadgeInfo badgeInfo = (BadgeInfo) o;

        // Unboxes with intValue so that the numbers are compared by value; comparing the Integer
        // objects with != would compare identities.
        if (getBadgeCount().intValue() != badgeInfo.getBadgeCount().intValue()) return false;
        if (getStepsToIncentive().intValue() != badgeInfo.getStepsToIncentive().intValue()) return false;
        if (isReachedIncentive() != badgeInfo.isReachedIncentive()) return false;
        if (getPoints().intValue() != badgeInfo.getPoints().intValue()) return false;
        if (getId() != null ? !getId().equals(badgeInfo.getId()) : badgeInfo.getId() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(badgeInfo.getUserId()) : badgeInfo.getUserId() != null)
            return false;
        if (getTime() != null ? !getTime().equals(badgeInfo.getTime()) : badgeInfo.getTime() != null)
            return false;
        if (getBadgeText() != null ? !getBadgeText().equals(badgeInfo.getBadgeText()) : badgeInfo.getBadgeText() != null)
            return false;
        if (getIcon() != null ? !getIcon().equals(badgeInfo.getIcon()) : badgeInfo.getIcon() != null)
            return false;
        if (getIcon2x() != null ? !getIcon2x().equals(badgeInfo.getIcon2x()) : badgeInfo.getIcon2x() != null)
            return false;
        if (getBadgeType() != null ? !getBadgeType().equals(badgeInfo.getBadgeType()) : badgeInfo.getBadgeType() != null)
            return false;
        if (getLocationName() != null ? !getLocationName().equals(badgeInfo.getLocationName()) : badgeInfo.getLocationName() != null)
            return false;
        if (getCity() != null ? !getCity().equals(badgeInfo.getCity()) : badgeInfo.getCity() != null)
            return false;
        if (getReviewId() != null ? !getReviewId().equals(badgeInfo.getReviewId()) : badgeInfo.getReviewId() != null)
            return false;
        if (getReviewText() != null ? !getReviewText().equals(badgeInfo.getReviewText()) : badgeInfo.getReviewText() != null)
            return false;
        // Strings are compared null-safely: two nulls are equal, and a null never equals a
        // non-null.
        return getIncentiveName() != null ? getIncentiveName().equals(badgeInfo.getIncentiveName()) : badgeInfo.getIncentiveName() == null;

    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier combination over the same fields equals compares. Null
        // strings contribute 0 and the boolean contributes 1 or 0.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
        result = 31 * result + (getBadgeText() != null ? getBadgeText().hashCode() : 0);
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        result = 31 * result + (getIcon2x() != null ? getIcon2x().hashCode() : 0);
        result = 31 * result + (getBadgeType() != null ? getBadgeType().hashCode() : 0);
        result = 31 * result + getBadgeCount();
        result = 31 * result + (getLocationName() != null ? getLocationName().hashCode() : 0);
        result = 31 * result + (getCity() != null ? getCity().hashCode() : 0);
        result = 31 * result + (getReviewId() != null ? getReviewId().hashCode() : 0);
        result = 31 * result + (getReviewText() != null ? getReviewText().hashCode() : 0);
        result = 31 * result + (getIncentiveName() != null ? getIncentiveName().hashCode() : 0);
        result = 31 * result + getStepsToIncentive();
        result = 31 * result + (isReachedIncentive() ? 1 : 0);
        result = 31 * result + getPoints();
        return result;
    }
}
