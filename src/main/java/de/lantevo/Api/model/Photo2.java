/*
 * Holds one photo record that Gson fills from the JSON keys named in each @SerializedName, and
 * that can travel between Android components as a Parcel or through Java serialization. The Parcel
 * path runs writeToParcel on the sender and the protected constructor on the receiver, through
 * CREATOR, so both must handle the fields in the same order and with the same types. equals and
 * hashCode cover every field, including the tag list.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Photo2 implements Parcelable, Serializable {


    @Expose
    @SerializedName("locationImgUrl74s")
    private String thumbUrl74;

    @Expose
    @SerializedName("locationImgUrl133")
    private String imageUrl133;

    @Expose
    @SerializedName("locationImgUrl700")
    private String imageUrl700;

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
    @SerializedName("id")
    private String photoId;

    @Expose
    @SerializedName("ownLike")
    private int ownLike;

    @Expose
    @SerializedName("allLikes")
    private int allLikes;


    private List<UserProfile> tags = new ArrayList<>();


    /**
     * Reads values in exactly the order writeToParcel writes them. Swapping two reads, or adding a
     * field on only one side, shifts every later value into the wrong field.
     */
    protected Photo2(Parcel in) {
        thumbUrl74 = in.readString();
        imageUrl133 = in.readString();
        imageUrl700 = in.readString();
        remark = in.readString();
        uploadDate = in.readString();
        userId = in.readString();
        userName = in.readString();
        photoId = in.readString();
        ownLike = in.readInt();
        allLikes = in.readInt();
        // Replaces the initial list with a new list built through UserProfile.CREATOR, which
        // matches the writeTypedList call in writeToParcel.
        tags = in.createTypedArrayList(UserProfile.CREATOR);
    }


    /**
     * Returns the field itself rather than a copy, so a caller who edits the list also changes
     * this photo's equals and hashCode results.
     */
    public List<UserProfile> getTags() {
        return tags;
    }

    public String getThumbUrl74() {
        return thumbUrl74;
    }

    public String getImageUrl133() {
        return imageUrl133;
    }

    public String getImageUrl700() {
        return imageUrl700;
    }

    public String getRemark() {
        return remark;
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

    public String getPhotoId() {
        return photoId;
    }

    public int getOwnLike() {
        return ownLike;
    }

    public int getAllLikes() {
        return allLikes;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbUrl74);
        dest.writeString(imageUrl133);
        dest.writeString(imageUrl700);
        dest.writeString(remark);
        dest.writeString(uploadDate);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(photoId);
        dest.writeInt(ownLike);
        dest.writeInt(allLikes);
        dest.writeTypedList(tags);
    }

    /**
     * Only the value 1 counts as liked. For example, ownLike 0 or 2 both give false.
     */
    public boolean isLiked() {
        return ownLike == 1;
    }


    /**
     * Two photos are equal only when every field matches, the tag lists included. Null strings
     * match only other nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo2)) return false;

        Photo2 photo = (Photo2) o;

        if (getOwnLike() != photo.getOwnLike()) return false;
        if (getAllLikes() != photo.getAllLikes()) return false;
        if (getThumbUrl74() != null ? !getThumbUrl74().equals(photo.getThumbUrl74()) : photo.getThumbUrl74() != null)
            return false;
        if (getImageUrl133() != null ? !getImageUrl133().equals(photo.getImageUrl133()) : photo.getImageUrl133() != null)
            return false;
        if (getImageUrl700() != null ? !getImageUrl700().equals(photo.getImageUrl700()) : photo.getImageUrl700() != null)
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
        return getTags() != null ? getTags().equals(photo.getTags()) : photo.getTags() == null;

    }

    /**
     * Folds the same fields that equals compares, using factor 31, and counts a null as 0. For
     * example, with all strings null, ownLike 1, allLikes 0 and an empty tag list (hash 1), the
     * steps are 31*0+1=1, then 31*1+0=31, then 31*31+1=962.
     */
    @Override
    public int hashCode() {
        int result = getThumbUrl74() != null ? getThumbUrl74().hashCode() : 0;
        result = 31 * result + (getImageUrl133() != null ? getImageUrl133().hashCode() : 0);
        result = 31 * result + (getImageUrl700() != null ? getImageUrl700().hashCode() : 0);
        result = 31 * result + (getRemark() != null ? getRemark().hashCode() : 0);
        result = 31 * result + (getUploadDate() != null ? getUploadDate().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getPhotoId() != null ? getPhotoId().hashCode() : 0);
        result = 31 * result + getOwnLike();
        result = 31 * result + getAllLikes();
        result = 31 * result + (getTags() != null ? getTags().hashCode() : 0);
        return result;
    }

    /**
     * The Parcel framework looks up this static field to rebuild photos. newArray serves callers
     * that need typed arrays.
     */
    public static final Creator<Photo2> CREATOR = new Creator<Photo2>() {
        @Override
        public Photo2 createFromParcel(Parcel in) {
            return new Photo2(in);
        }

        @Override
        public Photo2[] newArray(int size) {
            return new Photo2[size];
        }
    };
}
