/*
 * Describes one user's row in a ranking: ids, name, gender, current and previous rank, check-in
 * counts, latest check-in and tip details, a nested venue, an avatar URL and a photo. Every field
 * except photo carries a JSON key mapping. Fourteen values cross a Parcel in one fixed sequence
 * (four strings, four ints, three strings, the venue, the avatar URL, then the photo), so the
 * Parcel constructor and writeToParcel must change together. equals and hashCode cover all
 * fourteen.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaderboardEntry implements Parcelable, Serializable {

    @SerializedName("id")
    @Expose
    private String entryId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("ownRank")
    @Expose
    private int ownRank;

    @SerializedName("lastRank")
    @Expose
    private int lastRank;

    @SerializedName("checkincount")
    @Expose
    private int checkinCount;

    @SerializedName("totalCheckinsCount")
    @Expose
    private int totalCheckinsCount;

    @SerializedName("lastCheckinDate")
    @Expose
    private String lastCheckinDate;

    @SerializedName("lastTippDate")
    @Expose
    private String lastTippDate;

    @SerializedName("lastTipp")
    @Expose
    private String lastTipp;

    @SerializedName("location")
    @Expose
    private VenueDetails location;

    @SerializedName("avatarUrl74s")
    @Expose
    private String avatarUrl;

    /**
     * Unlike every other field it has no serialization annotation, and it is the only field with a
     * setter.
     */
    private Photo photo;

    public LeaderboardEntry() {

    }

    /**
     * Reads in writeToParcel's order; location and photo are rebuilt with their own classes'
     * loaders so readParcelable can instantiate them, and either comes back null if null was
     * written.
     */
    public LeaderboardEntry(Parcel in) {
        entryId = in.readString();
        userId = in.readString();
        userName = in.readString();
        gender = in.readString();
        ownRank = in.readInt();
        lastRank = in.readInt();
        checkinCount = in.readInt();
        totalCheckinsCount = in.readInt();
        lastCheckinDate = in.readString();
        lastTippDate = in.readString();
        lastTipp = in.readString();
        location = in.readParcelable(VenueDetails.class.getClassLoader());
        avatarUrl = in.readString();
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<LeaderboardEntry> CREATOR = new Creator<LeaderboardEntry>() {
        @Override
        public LeaderboardEntry createFromParcel(Parcel in) {
            return new LeaderboardEntry(in);
        }

        @Override
        public LeaderboardEntry[] newArray(int size) {
            return new LeaderboardEntry[size];
        }
    };

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGender() {
        return gender;
    }

    public int getOwnRank() {
        return ownRank;
    }

    public int getLastRank() {
        return lastRank;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    /**
     * Returns the primitive boxed as an Integer, which can never be null, so equals can call
     * intValue and hashCode can unbox it without a check.
     */
    public Integer getTotalCheckinsCount() {
        return totalCheckinsCount;
    }

    public String getLastCheckinDate() {
        return lastCheckinDate;
    }

    public String getLastTippDate() {
        return lastTippDate;
    }

    public String getLastTipp() {
        return lastTipp;
    }

    public VenueDetails getLocation() {
        return location;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean equals(Object o) {
        // entryId and userId are dereferenced directly, so they must be non-null on this object;
        // every other reference field is compared null-safely, and location and photo defer to
        // their own equals.
        if (this == o) return true;
        if (!(o instanceof LeaderboardEntry)) return false;

        LeaderboardEntry that = (LeaderboardEntry) o;

        if (getOwnRank() != that.getOwnRank()) return false;
        if (getLastRank() != that.getLastRank()) return false;
        if (getCheckinCount() != that.getCheckinCount()) return false;
        if (getTotalCheckinsCount().intValue() != that.getTotalCheckinsCount().intValue()) return false;
        if (!getEntryId().equals(that.getEntryId())) return false;
        if (!getUserId().equals(that.getUserId())) return false;
        if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null)
            return false;
        if (getGender() != null ? !getGender().equals(that.getGender()) : that.getGender() != null)
            return false;
        if (getLastCheckinDate() != null ? !getLastCheckinDate().equals(that.getLastCheckinDate()) : that.getLastCheckinDate() != null)
            return false;
        if (getLastTippDate() != null ? !getLastTippDate().equals(that.getLastTippDate()) : that.getLastTippDate() != null)
            return false;
        if (getLastTipp() != null ? !getLastTipp().equals(that.getLastTipp()) : that.getLastTipp() != null)
            return false;
        if (getLocation() != null ? !getLocation().equals(that.getLocation()) : that.getLocation() != null)
            return false;
        if (getAvatarUrl() != null ? !getAvatarUrl().equals(that.getAvatarUrl()) : that.getAvatarUrl() != null)
            return false;
        return getPhoto() != null ? getPhoto().equals(that.getPhoto()) : that.getPhoto() == null;

    }

    @Override
    public int hashCode() {
        // Chains all fourteen fields with the multiplier 31, adding the ints directly. Example
        // start: entryId "a" and userId "b" give 97, then 31*97+98 = 3105, before the remaining
        // terms are folded in.
        int result = getEntryId().hashCode();
        result = 31 * result + getUserId().hashCode();
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getGender() != null ? getGender().hashCode() : 0);
        result = 31 * result + getOwnRank();
        result = 31 * result + getLastRank();
        result = 31 * result + getCheckinCount();
        // The Integer from the getter is unboxed here before being added.
        result = 31 * result + getTotalCheckinsCount();
        result = 31 * result + (getLastCheckinDate() != null ? getLastCheckinDate().hashCode() : 0);
        result = 31 * result + (getLastTippDate() != null ? getLastTippDate().hashCode() : 0);
        result = 31 * result + (getLastTipp() != null ? getLastTipp().hashCode() : 0);
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getAvatarUrl() != null ? getAvatarUrl().hashCode() : 0);
        result = 31 * result + (getPhoto() != null ? getPhoto().hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(gender);
        dest.writeInt(ownRank);
        dest.writeInt(lastRank);
        dest.writeInt(checkinCount);
        dest.writeInt(totalCheckinsCount);
        dest.writeString(lastCheckinDate);
        dest.writeString(lastTippDate);
        dest.writeString(lastTipp);
        // writeParcelable records the nested object's class name before its contents, which is
        // what lets the constructor's readParcelable choose the class, and it passes the same
        // flags on to the nested object.
        dest.writeParcelable(location, flags);
        dest.writeString(avatarUrl);
        dest.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
