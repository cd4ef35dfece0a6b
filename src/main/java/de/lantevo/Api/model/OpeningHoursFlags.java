/*
 * Holds three read-only opening-hours flags taken from JSON and carried through a Parcel. No
 * setters exist, so the values change only through deserialization. The Parcel constructor and
 * writeToParcel store the flags as three bytes in the same order.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpeningHoursFlags implements Parcelable, Serializable {
    /**
     * The JSON key spells the digit 4 where the field name spells For; renaming the field needs no
     * JSON change because the annotation fixes the key.
     */
    @Expose
    @SerializedName("noNeed4OpeningHour")
    private boolean noNeedForOpeningHour;

    @Expose
    @SerializedName("hasAppointment")
    private boolean hasAppointment;

    @Expose
    @SerializedName("hasOpenEnd")
    private boolean hasOpenEnd;

    /**
     * Any nonzero byte reads as true.
     */
    protected OpeningHoursFlags(Parcel in) {
        noNeedForOpeningHour = in.readByte() != 0;
        hasAppointment = in.readByte() != 0;
        hasOpenEnd = in.readByte() != 0;
    }

    public boolean isNoNeedForOpeningHour() {
        return noNeedForOpeningHour;
    }

    public boolean isHasAppointment() {
        return hasAppointment;
    }

    public boolean isHasOpenEnd() {
        return hasOpenEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (noNeedForOpeningHour ? 1 : 0));
        dest.writeByte((byte) (hasAppointment ? 1 : 0));
        dest.writeByte((byte) (hasOpenEnd ? 1 : 0));
    }

    public static final Creator<OpeningHoursFlags> CREATOR = new Creator<OpeningHoursFlags>() {
        @Override
        public OpeningHoursFlags createFromParcel(Parcel in) {
            return new OpeningHoursFlags(in);
        }

        @Override
        public OpeningHoursFlags[] newArray(int size) {
            return new OpeningHoursFlags[size];
        }
    };
}
