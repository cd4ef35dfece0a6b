/*
 * Wraps a single user id string that Gson fills from "userId". It can be passed between Android
 * components as a Parcelable, with that one string as the whole Parcel content. The setter lets
 * callers change the id after creation.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserId implements Parcelable, Serializable {
    @SerializedName("userId")
    @Expose
    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The only declared constructor reads the id from a Parcel. Together with writeToParcel, it
     * moves this single string in both directions.
     */
    protected UserId(Parcel in) {
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserId> CREATOR = new Creator<UserId>() {
        @Override
        public UserId createFromParcel(Parcel in) {
            return new UserId(in);
        }

        @Override
        public UserId[] newArray(int size) {
            return new UserId[size];
        }
    };
}
