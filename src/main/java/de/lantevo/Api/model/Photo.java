/*
 * Represents a single photo: three image URL variants, a remark, the upload date, the uploader's
 * id and name, a photo id, a like count and the list of user profiles that liked it. Gson fills
 * the fields from matching JSON keys, and the Parcel constructor and writeToParcel copy all ten
 * fields in one shared order. equals and hashCode cover every field, so two photos are equal only
 * when all values and the likes list agree.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Photo implements Parcelable, Serializable {
    /**
     * Field initializers run on this path, so a photo built here starts with an empty likes list
     * rather than null.
     */
    public Photo()
    {

    }

    /**
     * Reads in exactly the order writeToParcel writes; the likes list is rebuilt through
     * UserProfile.CREATOR, replacing the empty list from the initializer.
     */
    protected Photo(Parcel in) {
        locationImgUrl74s = in.readString();
        locationImgUrl133 = in.readString();
        locationImgUrl700 = in.readString();
        remark = in.readString();
        uploadDate = in.readString();
        userId = in.readString();
        userName = in.readString();
        photoId = in.readString();
        likesCount = in.readInt();
        likes = in.createTypedArrayList(UserProfile.CREATOR);
    }

    public String getLocationImgUrl74s() {
        return locationImgUrl74s;
    }

    public void setLocationImgUrl74s(String locationImgUrl74s) {
        this.locationImgUrl74s = locationImgUrl74s;
    }

    public String getLocationImgUrl133() {
        return locationImgUrl133;
    }

    public void setLocationImgUrl133(String locationImgUrl133) {
        this.locationImgUrl133 = locationImgUrl133;
    }

    public String getLocationImgUrl700() {
        return locationImgUrl700;
    }

    public void setLocationImgUrl700(String locationImgUrl700) {
        this.locationImgUrl700 = locationImgUrl700;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public int getLikesCount() {
        return likesCount;
    }

    /**
     * Takes a boxed Integer and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public List<UserProfile> getLikes() {
        return likes;
    }

    /**
     * Stores the given list reference itself, so later changes made through that reference show up
     * in this photo.
     */
    public void setLikes(List<UserProfile> likes) {
        this.likes = likes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The count is written as an int before the list, so likesCount and the list travel separately
     * and are never reconciled; a count of 5 with an empty list stays that way after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationImgUrl74s);
        dest.writeString(locationImgUrl133);
        dest.writeString(locationImgUrl700);
        dest.writeString(remark);
        dest.writeString(uploadDate);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(photoId);
        dest.writeInt(likesCount);
        dest.writeTypedList(likes);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses, so a subclass instance with the same values compares
        // equal.
        if (!(o instanceof Photo)) return false;

        Photo photo = (Photo) o;

        // likesCount is checked first as a cheap primitive comparison. Each string then matches
        // when both are null or equal, and the likes list comes last, compared element by element
        // in order.
        if (getLikesCount() != photo.getLikesCount()) return false;
        if (getLocationImgUrl74s() != null ? !getLocationImgUrl74s().equals(photo.getLocationImgUrl74s()) : photo.getLocationImgUrl74s() != null)
            return false;
        if (getLocationImgUrl133() != null ? !getLocationImgUrl133().equals(photo.getLocationImgUrl133()) : photo.getLocationImgUrl133() != null)
            return false;
        if (getLocationImgUrl700() != null ? !getLocationImgUrl700().equals(photo.getLocationImgUrl700()) : photo.getLocationImgUrl700() != null)
            return false;
        if (getRemark() != null ? !getRemark().equals(photo.getRemark()) : photo.getRemark() != null)
            return false;
        if (getUploadDate() != null ? !getUploadDate().equals(photo.getUploadDate()) : photo.getUploadDate() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(photo.getUserId()) : photo.getUserId() != null)
            return false;
        if (getUserName() != null ? !getUserName().equals(photo.getUserName()) : photo.getUserName() != null)
            return false;
        if (getPhotoId() != null ? !getPhotoId().equals(photo.getPhotoId()) : photo.getPhotoId() != null)
            return false;
        return getLikes() != null ? getLikes().equals(photo.getLikes()) : photo.getLikes() == null;

    }

    @Override
    public int hashCode() {
        // Mirrors the fields in equals, so equal photos hash alike; each step multiplies by 31 and
        // adds the next hash, with nulls counting as 0. With likesCount 2 and every other field
        // null, likesCount is added in the ninth step to give 2, and the tenth step gives 2 × 31 +
        // 0 = 62.
        int result = getLocationImgUrl74s() != null ? getLocationImgUrl74s().hashCode() : 0;
        result = 31 * result + (getLocationImgUrl133() != null ? getLocationImgUrl133().hashCode() : 0);
        result = 31 * result + (getLocationImgUrl700() != null ? getLocationImgUrl700().hashCode() : 0);
        result = 31 * result + (getRemark() != null ? getRemark().hashCode() : 0);
        result = 31 * result + (getUploadDate() != null ? getUploadDate().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getPhotoId() != null ? getPhotoId().hashCode() : 0);
        result = 31 * result + getLikesCount();
        result = 31 * result + (getLikes() != null ? getLikes().hashCode() : 0);
        return result;
    }

    @Expose
    @SerializedName("locationImgUrl74s")
    private String locationImgUrl74s;

    @Expose
    @SerializedName("locationImgUrl133")
    private String locationImgUrl133;

    @Expose
    @SerializedName("locationImgUrl700")
    private String locationImgUrl700;

    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("uploadDate")
    private String uploadDate;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("photoId")
    private String photoId;

    /**
     * Kept as its own number from JSON; nothing here ties it to the size of likes.
     */
    @Expose
    @SerializedName("likesCount")
    private int likesCount;

    @Expose
    @SerializedName("likes")
    private List<UserProfile> likes = new ArrayList<>();
}
