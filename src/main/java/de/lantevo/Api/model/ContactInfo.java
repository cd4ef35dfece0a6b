/*
 * Holds one contact entry as two strings, filled by Gson from the JSON keys "type" and "number" or
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the same order, type
 * before number.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactInfo implements Parcelable, Serializable {
    public ContactInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping the two lines
     * would silently exchange type and number.
     */
    public ContactInfo(Parcel parcel) {
        type = parcel.readString();
        number = parcel.readString();
    }

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("number")
    private String number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(number);
    }

    /**
     * Android looks up this field by its name to rebuild instances from a Parcel.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
