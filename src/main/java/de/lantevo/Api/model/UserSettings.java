/*
 * Holds a user's push settings, read from server JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills the nine string fields by the keys in their
 * SerializedName annotations, and the getters return them as they are. The Parcel constructor and
 * writeToParcel move the same nine strings in one fixed order. Android rebuilds instances through
 * CREATOR.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The push settings stored on the server, each null until it has been stored once, and the
 * value of a single setting.
 */
public class UserSettings implements Parcelable, Serializable {

    /**
     * Gson matches each field to the JSON key in its SerializedName; a key absent from the
     * response leaves the field null, and the getter returns that null.
     */
    @Expose
    @SerializedName("pushCheckin")
    private String pushCheckin;

    @Expose
    @SerializedName("pushDetail")
    private String pushDetail;

    @Expose
    @SerializedName("pushLocReview")
    private String pushLocReview;

    @Expose
    @SerializedName("pushPhoto")
    private String pushPhoto;

    @Expose
    @SerializedName("pushRevDetail")
    private String pushRevDetail;

    @Expose
    @SerializedName("pushReview")
    private String pushReview;

    @Expose
    @SerializedName("pushSearch")
    private String pushSearch;

    @Expose
    @SerializedName("pushUser")
    private String pushUser;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A field added to one side
     * must be added at the same position on the other, or every later field would receive its
     * neighbour's value. readString returns null for a null that was written, so unset settings
     * stay null.
     */
    protected UserSettings(Parcel in) {
        pushCheckin = in.readString();
        pushDetail = in.readString();
        pushLocReview = in.readString();
        pushPhoto = in.readString();
        pushRevDetail = in.readString();
        pushReview = in.readString();
        pushSearch = in.readString();
        pushUser = in.readString();
        value = in.readString();
    }

    public String getPushCheckin() {
        return pushCheckin;
    }

    public String getPushDetail() {
        return pushDetail;
    }

    public String getPushLocReview() {
        return pushLocReview;
    }

    public String getPushPhoto() {
        return pushPhoto;
    }

    public String getPushRevDetail() {
        return pushRevDetail;
    }

    public String getPushReview() {
        return pushReview;
    }

    public String getPushSearch() {
        return pushSearch;
    }

    public String getPushUser() {
        return pushUser;
    }

    public String getValue() {
        return value;
    }

    /**
     * Writes the nine strings in the order the Parcel constructor reads them back; null strings
     * are allowed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushCheckin);
        dest.writeString(pushDetail);
        dest.writeString(pushLocReview);
        dest.writeString(pushPhoto);
        dest.writeString(pushRevDetail);
        dest.writeString(pushReview);
        dest.writeString(pushSearch);
        dest.writeString(pushUser);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors are carried.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a parcelled UserSettings, and newArray when it
     * needs a typed array of them.
     */
    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel in) {
            return new UserSettings(in);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };
}
