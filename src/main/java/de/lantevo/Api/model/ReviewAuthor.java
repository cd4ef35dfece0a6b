/*
 * A review author record that Gson fills from keys whose names differ from the fields, such as
 * "user" and "avatarUrl74s". It can travel between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the six fields in the same order, because a Parcel is read
 * back by position.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewAuthor implements Parcelable, Serializable {
    @SerializedName("user")
    @Expose
    private String userName;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("count")
    @Expose
    private int count;

    /**
     * The wire key ends in "s" while the field does not, so the annotation is what links them.
     */
    @SerializedName("avatarUrl74s")
    @Expose
    private String avatarUrl74;

    @SerializedName("avatarUrl700")
    @Expose
    private String avatarUrl700;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every following value.
     */
    protected ReviewAuthor(Parcel in) {
        userName = in.readString();
        userId = in.readString();
        gender = in.readString();
        count = in.readInt();
        avatarUrl74 = in.readString();
        avatarUrl700 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(gender);
        dest.writeInt(count);
        dest.writeString(avatarUrl74);
        dest.writeString(avatarUrl700);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this static CREATOR field by name when rebuilding the object from a Parcel.
     */
    public static final Creator<ReviewAuthor> CREATOR = new Creator<ReviewAuthor>() {
        @Override
        public ReviewAuthor createFromParcel(Parcel in) {
            return new ReviewAuthor(in);
        }

        @Override
        public ReviewAuthor[] newArray(int size) {
            return new ReviewAuthor[size];
        }
    };
}
