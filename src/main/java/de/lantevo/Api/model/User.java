/*
 * A user as Gson reads it from the server's keys: ten strings with getters only. Two JSON keys map
 * to fields with other names, avatarUrl74s to avatarUrl and avatarUrl700 to pictureUrl. It is
 * parcelable, and it writes and reads the ten strings in the order the fields are declared.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user shown on a profile or as the author of a review. avatarUrl is the small
 * image, pictureUrl the large one.
 */
public class User implements Parcelable, Serializable {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("gender")
    private String gender;

    /**
     * Kept as the string the server sends; nothing in this class parses it into a date.
     */
    @Expose
    @SerializedName("registerDate")
    private String registerDate;

    @Expose
    @SerializedName("role")
    private String role;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * The JSON key avatarUrl74s maps to this field.
     */
    @Expose
    @SerializedName("avatarUrl74s")
    private String avatarUrl;

    /**
     * The JSON key avatarUrl700 maps to pictureUrl.
     */
    @Expose
    @SerializedName("avatarUrl700")
    private String pictureUrl;

    /**
     * Reads the ten strings in declaration order, which must stay the order writeToParcel writes
     * them; an extra field has to be added at the same place on both sides.
     */
    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        gender = in.readString();
        registerDate = in.readString();
        role = in.readString();
        locality = in.readString();
        city = in.readString();
        country = in.readString();
        avatarUrl = in.readString();
        pictureUrl = in.readString();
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

    public String getRegisterDate() {
        return registerDate;
    }

    public String getRole() {
        return role;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields missing from the response stay null after a parcel
        // round-trip.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(gender);
        dest.writeString(registerDate);
        dest.writeString(role);
        dest.writeString(locality);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(avatarUrl);
        dest.writeString(pictureUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
