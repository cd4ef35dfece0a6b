/*
 * Parcelable follow flag read by Gson from the key "following".
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Follow state between the logged-in user and the profile shown.
 */
public class Follower implements Parcelable, Serializable {

    /**
     * A response without the key leaves this false.
     */
    @Expose
    @SerializedName("following")
    private boolean following;

    protected Follower(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        following = in.readByte() != 0;
    }

    public boolean isFollowing() {
        return following;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (following ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Follower> CREATOR = new Creator<Follower>() {
        @Override
        public Follower createFromParcel(Parcel in) {
            return new Follower(in);
        }

        @Override
        public Follower[] newArray(int size) {
            return new Follower[size];
        }
    };
}
