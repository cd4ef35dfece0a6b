/*
 * Represents a video attached to a location: its URL, title, remark, preview image path, upload
 * date, uploader id and name, video id, a like count and the list of users who liked it. Gson maps
 * each field from its JSON key, and only likesCount and likes can be changed afterwards, through
 * their setters, each without touching the other. The Parcel constructor reads the ten values in
 * exactly the order writeToParcel writes them, rebuilding the like list element by element through
 * UserProfile.CREATOR. equals and hashCode treat every field, the like list included, as part of
 * identity.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationVideo implements Parcelable, Serializable {

    @SerializedName("locationVideoUrl")
    @Expose
    private String videoUrl;

    @SerializedName("remark")
    @Expose
    private String remark;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("exampleImagePath")
    @Expose
    private String imagePath;

    @SerializedName("uploadDate")
    @Expose
    private String uploadDate;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("videoId")
    @Expose
    private String videoId;

    @SerializedName("likesCount")
    @Expose
    private int likesCount;

    /**
     * Starts as an empty list, so an instance made with the no-arg constructor returns an empty
     * list rather than null until likes is set or filled.
     */
    @SerializedName("likes")
    @Expose
    private List<UserProfile> likes = new ArrayList<>();

    public LocationVideo() {
    }

    protected LocationVideo(Parcel in) {
        videoUrl = in.readString();
        remark = in.readString();
        title = in.readString();
        imagePath = in.readString();
        uploadDate = in.readString();
        userId = in.readString();
        userName = in.readString();
        videoId = in.readString();
        likesCount = in.readInt();
        // The initializer's empty list is replaced here; if a null list was written,
        // createTypedArrayList returns null, so likes may be null after a Parcel round trip.
        likes = in.createTypedArrayList(UserProfile.CREATOR);
    }

    public static final Creator<LocationVideo> CREATOR = new Creator<LocationVideo>() {
        @Override
        public LocationVideo createFromParcel(Parcel in) {
            return new LocationVideo(in);
        }

        @Override
        public LocationVideo[] newArray(int size) {
            return new LocationVideo[size];
        }
    };

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getLikesCount() {
        return likesCount;
    }

    /**
     * Accepts an Integer and unboxes it into the int field; passing null throws
     * NullPointerException.
     */
    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public List<UserProfile> getLikes() {
        return likes;
    }

    /**
     * Stores the given list reference itself, so later changes to that list also change what
     * equals and hashCode see.
     */
    public void setLikes(List<UserProfile> likes) {
        this.likes = likes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(remark);
        dest.writeString(title);
        dest.writeString(imagePath);
        dest.writeString(uploadDate);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(videoId);
        dest.writeInt(likesCount);
        // writeTypedList writes the size and then each UserProfile through its own writeToParcel,
        // matching createTypedArrayList in the constructor.
        dest.writeTypedList(likes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationVideo)) return false;

        LocationVideo that = (LocationVideo) o;

        // The primitive count is checked first and the like lists last with List.equals, so two
        // videos match only if the same users liked them in the same order.
        if (getLikesCount() != that.getLikesCount()) return false;
        if (getVideoUrl() != null ? !getVideoUrl().equals(that.getVideoUrl()) : that.getVideoUrl() != null)
            return false;
        if (getRemark() != null ? !getRemark().equals(that.getRemark()) : that.getRemark() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        if (getImagePath() != null ? !getImagePath().equals(that.getImagePath()) : that.getImagePath() != null)
            return false;
        if (getUploadDate() != null ? !getUploadDate().equals(that.getUploadDate()) : that.getUploadDate() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null)
            return false;
        if (getUserName() != null ? !getUserName().equals(that.getUserName()) : that.getUserName() != null)
            return false;
        if (getVideoId() != null ? !getVideoId().equals(that.getVideoId()) : that.getVideoId() != null)
            return false;
        return getLikes() != null ? getLikes().equals(that.getLikes()) : that.getLikes() == null;

    }

    @Override
    public int hashCode() {
        // Example: with every reference field null, likes null and likesCount 2, the string terms
        // leave result at 0, the count makes it 31*0+2 = 2, and the null likes term gives 31*2+0 =
        // 62.
        int result = getVideoUrl() != null ? getVideoUrl().hashCode() : 0;
        result = 31 * result + (getRemark() != null ? getRemark().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getImagePath() != null ? getImagePath().hashCode() : 0);
        result = 31 * result + (getUploadDate() != null ? getUploadDate().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getVideoId() != null ? getVideoId().hashCode() : 0);
        result = 31 * result + getLikesCount();
        result = 31 * result + (getLikes() != null ? getLikes().hashCode() : 0);
        return result;
    }
}
