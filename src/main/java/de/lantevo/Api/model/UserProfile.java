/*
 * One entry of a like list as Gson reads it: five strings with getters only. It is parcelable, and
 * it writes and reads them in the order the fields are declared.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user in a like list. ownLike is "1" when the logged-in user is the one who liked.
 */
public class UserProfile implements Parcelable, Serializable {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("avatarUrl74s")
    private String avatarUrl;

    /**
     * The time of the like, kept as the string the server sends.
     */
    @Expose
    @SerializedName("likesTime")
    private String likesTime;

    /**
     * Held as the raw string; unlike Comment, this class has no boolean helper, and getOwnLike
     * returns the value unchanged.
     */
    @Expose
    @SerializedName("ownLike")
    private String ownLike;

    /**
     * The order must match writeToParcel: userId, userName, avatarUrl, likesTime, ownLike.
     */
    protected UserProfile(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        avatarUrl = in.readString();
        likesTime = in.readString();
        ownLike = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLikesTime() {
        return likesTime;
    }

    public String getOwnLike() {
        return ownLike;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so missing values survive as null.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatarUrl);
        dest.writeString(likesTime);
        dest.writeString(ownLike);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
