/*
 * Models a single review of a location, adding to the inherited UserId state a review id, location
 * id and name, star rating, date string, text, teaser index, review type, a list of verification
 * strings, a URL, a location photo, category names, a meta category and a badge. Gson fills these
 * from their JSON keys. Across a Parcel the superclass's portion comes first, then this class's
 * fourteen values, with Photo's and BadgeInfo's class loaders used to rebuild the nested objects.
 * equals and hashCode look only at the fields declared here.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Review2 extends UserId implements Parcelable, Serializable{

    @SerializedName("reviewId")
    @Expose
    private String reviewId;
    @SerializedName("locationId")
    @Expose
    private String locationId;
    /**
     * A primitive, so a review whose JSON lacks stars keeps the default 0; teaserIndex below
     * behaves the same way.
     */
    @SerializedName("stars")
    @Expose
    private int stars;
    /**
     * Read from the JSON key when and kept as the raw string; no parsing happens in this class.
     */
    @SerializedName("when")
    @Expose
    private String reviewDate;
    @SerializedName("reviewText")
    @Expose
    private String reviewText;
    @SerializedName("teaserIndex")
    @Expose
    private int teaserIndex;
    @SerializedName("metaReviewType")
    @Expose
    private String metaReviewType;
    @SerializedName("localverification")
    @Expose
    private List<String> localVerifications = new ArrayList<>();
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("locationPhoto")
    @Expose
    private Photo locationPhoto;
    @SerializedName("categoryNames")
    @Expose
    private String categoryNames;
    @SerializedName("metaCategory")
    @Expose
    private String metaCategory;
    @SerializedName("badge")
    @Expose
    private BadgeInfo badge;

    /**
     * super(in) must run first because the superclass reads its values from the front of the same
     * Parcel; after it, the fields are read in writeToParcel's order. createStringArrayList and
     * readParcelable return null where null was written, so localVerifications, locationPhoto and
     * badge can be null afterwards.
     */
    protected Review2(Parcel in) {
        super(in);
        reviewId = in.readString();
        locationId = in.readString();
        stars = in.readInt();
        reviewDate = in.readString();
        reviewText = in.readString();
        teaserIndex = in.readInt();
        metaReviewType = in.readString();
        localVerifications = in.createStringArrayList();
        locationName = in.readString();
        url = in.readString();
        locationPhoto = in.readParcelable(Photo.class.getClassLoader());
        categoryNames = in.readString();
        metaCategory = in.readString();
        badge = in.readParcelable(BadgeInfo.class.getClassLoader());
    }

    /**
     * The constructor is protected, so code outside the package reaches it through this creator,
     * as ReviewResponse2 does when it rebuilds its review list.
     */
    public static final Creator<Review2> CREATOR = new Creator<Review2>() {
        @Override
        public Review2 createFromParcel(Parcel in) {
            return new Review2(in);
        }

        @Override
        public Review2[] newArray(int size) {
            return new Review2[size];
        }
    };

    public String getReviewId() {
        return reviewId;
    }

    public String getLocationId() {
        return locationId;
    }

    public int getStars() {
        return stars;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewText() {
        return reviewText;
    }

    public int getTeaserIndex() {
        return teaserIndex;
    }

    public String getMetaReviewType() {
        return metaReviewType;
    }

    public List<String> getLocalVerifications() {
        return localVerifications;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getUrl() {
        return url;
    }

    public Photo getLocationPhoto() {
        return locationPhoto;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public String getMetaCategory() {
        return metaCategory;
    }

    public BadgeInfo getBadge() {
        return badge;
    }

    /**
     * Writes the inherited UserId fields first, then this class's fields in the same sequence the
     * Parcel constructor reads them after super(in). Keep both lists in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reviewId);
        dest.writeString(locationId);
        dest.writeInt(stars);
        dest.writeString(reviewDate);
        dest.writeString(reviewText);
        dest.writeInt(teaserIndex);
        dest.writeString(metaReviewType);
        // writeStringList writes the size and then each string, which createStringArrayList in the
        // constructor reads back into a new list.
        dest.writeStringList(localVerifications);
        dest.writeString(locationName);
        dest.writeString(url);
        dest.writeParcelable(locationPhoto, flags);
        dest.writeString(categoryNames);
        dest.writeString(metaCategory);
        dest.writeParcelable(badge, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Review2)) return false;

        Review2 review2 = (Review2) o;

        // Compares the two ints first, then each reference field null-safely; localVerifications
        // uses List.equals, so order matters, and locationPhoto and badge defer to their own
        // equals. Inherited UserId state takes no part in the comparison.
        if (getStars() != review2.getStars()) return false;
        if (getTeaserIndex() != review2.getTeaserIndex()) return false;
        if (getReviewId() != null ? !getReviewId().equals(review2.getReviewId()) : review2.getReviewId() != null)
            return false;
        if (getLocationId() != null ? !getLocationId().equals(review2.getLocationId()) : review2.getLocationId() != null)
            return false;
        if (getReviewDate() != null ? !getReviewDate().equals(review2.getReviewDate()) : review2.getReviewDate() != null)
            return false;
        if (getReviewText() != null ? !getReviewText().equals(review2.getReviewText()) : review2.getReviewText() != null)
            return false;
        if (getMetaReviewType() != null ? !getMetaReviewType().equals(review2.getMetaReviewType()) : review2.getMetaReviewType() != null)
            return false;
        if (getLocalVerifications() != null ? !getLocalVerifications().equals(review2.getLocalVerifications()) : review2.getLocalVerifications() != null)
            return false;
        if (getLocationName() != null ? !getLocationName().equals(review2.getLocationName()) : review2.getLocationName() != null)
            return false;
        if (getUrl() != null ? !getUrl().equals(review2.getUrl()) : review2.getUrl() != null)
            return false;
        if (getLocationPhoto() != null ? !getLocationPhoto().equals(review2.getLocationPhoto()) : review2.getLocationPhoto() != null)
            return false;
        if (getCategoryNames() != null ? !getCategoryNames().equals(review2.getCategoryNames()) : review2.getCategoryNames() != null)
            return false;
        if (getMetaCategory() != null ? !getMetaCategory().equals(review2.getMetaCategory()) : review2.getMetaCategory() != null)
            return false;
        return getBadge() != null ? getBadge().equals(review2.getBadge()) : review2.getBadge() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal reviews get equal hashes. Example: reviewId
        // "a", locationId null and stars 4 give 97, then 31*97+0 = 3007, then 31*3007+4 = 93221,
        // before the remaining terms are folded in.
        int result = getReviewId() != null ? getReviewId().hashCode() : 0;
        result = 31 * result + (getLocationId() != null ? getLocationId().hashCode() : 0);
        result = 31 * result + getStars();
        result = 31 * result + (getReviewDate() != null ? getReviewDate().hashCode() : 0);
        result = 31 * result + (getReviewText() != null ? getReviewText().hashCode() : 0);
        result = 31 * result + getTeaserIndex();
        result = 31 * result + (getMetaReviewType() != null ? getMetaReviewType().hashCode() : 0);
        result = 31 * result + (getLocalVerifications() != null ? getLocalVerifications().hashCode() : 0);
        result = 31 * result + (getLocationName() != null ? getLocationName().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getLocationPhoto() != null ? getLocationPhoto().hashCode() : 0);
        result = 31 * result + (getCategoryNames() != null ? getCategoryNames().hashCode() : 0);
        result = 31 * result + (getMetaCategory() != null ? getMetaCategory().hashCode() : 0);
        result = 31 * result + (getBadge() != null ? getBadge().hashCode() : 0);
        return result;
    }


}
