/*
 * Gson-filled, parcelable tip with seven fields and getters only, so its values cannot change
 * after creation. The parcel holds six strings and then the locked flag as one byte, read back in
 * the same order.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tip left at a location by a user. locked tips cannot be deleted by their author.
 */
public class Tipp implements Parcelable, Serializable {

    @Expose
    @SerializedName("tippId")
    private String tippId;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    /**
     * The JSON key avatarUrl74s maps to userImageUrl.
     */
    @Expose
    @SerializedName("avatarUrl74s")
    private String userImageUrl;

    /**
     * A response without the key leaves this false.
     */
    @Expose
    @SerializedName("locked")
    private boolean locked;

    /**
     * The order must match writeToParcel: tippId, text, date, userId, userName, userImageUrl, then
     * locked.
     */
    protected Tipp(Parcel in) {
        tippId = in.readString();
        text = in.readString();
        date = in.readString();
        userId = in.readString();
        userName = in.readString();
        userImageUrl = in.readString();
        // Any non-zero byte reads as true.
        locked = in.readByte() != 0;
    }

    public String getTippId() {
        return tippId;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tippId);
        dest.writeString(text);
        dest.writeString(date);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userImageUrl);
        // Stored as 1 or 0 because the flag is written as a single byte.
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tipp> CREATOR = new Creator<Tipp>() {
        @Override
        public Tipp createFromParcel(Parcel in) {
            return new Tipp(in);
        }

        @Override
        public Tipp[] newArray(int size) {
            return new Tipp[size];
        }
    };
}
