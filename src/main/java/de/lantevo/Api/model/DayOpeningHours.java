/*
 * Models one weekday's opening hours: the weekday, morning and afternoon from/to times kept as
 * plain strings, and six flags. Gson fills the annotated fields from JSON keys such as "amfrom" or
 * "openEnd". The Parcel constructor and writeToParcel carry all eleven fields, including the
 * unannotated active flag, between Android components. Both parcel methods must list the fields in
 * the same order: five strings, then six bytes.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayOpeningHours implements Parcelable, Serializable {
    public DayOpeningHours() {
    }

    /**
     * Each boolean arrives as one byte, and any nonzero byte counts as true, matching the 1 or 0
     * that writeToParcel stores; the reading order mirrors writeToParcel exactly.
     */
    protected DayOpeningHours(Parcel in) {
        weekday = in.readString();
        amFrom = in.readString();
        amTo = in.readString();
        pmFrom = in.readString();
        pmTo = in.readString();
        closed = in.readByte() != 0;
        openEnd = in.readByte() != 0;
        amAppointment = in.readByte() != 0;
        pmAppointment = in.readByte() != 0;
        openThroughLunch = in.readByte() != 0;
        active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOpenThroughLunch() {
        return openThroughLunch;
    }

    public void setOpenThroughLunch(boolean openThroughLunch) {
        this.openThroughLunch = openThroughLunch;
    }

    public boolean isOpenEnd() {
        return openEnd;
    }

    public void setOpenEnd(boolean openEnd) {
        this.openEnd = openEnd;
    }

    public boolean isAmAppointment() {
        return amAppointment;
    }

    public void setAmAppointment(boolean amAppointment) {
        this.amAppointment = amAppointment;
    }

    public boolean isPmAppointment() {
        return pmAppointment;
    }

    public void setPmAppointment(boolean pmAppointment) {
        this.pmAppointment = pmAppointment;
    }

    /**
     * Strings go first, then the flags as single bytes in the order closed, openEnd,
     * amAppointment, pmAppointment, openThroughLunch, active; a new field must be appended here
     * and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weekday);
        dest.writeString(amFrom);
        dest.writeString(amTo);
        dest.writeString(pmFrom);
        dest.writeString(pmTo);
        dest.writeByte((byte) (closed ? 1 : 0));
        dest.writeByte((byte) (openEnd ? 1 : 0));
        dest.writeByte((byte) (amAppointment ? 1 : 0));
        dest.writeByte((byte) (pmAppointment ? 1 : 0));
        dest.writeByte((byte) (openThroughLunch ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<DayOpeningHours> CREATOR = new Creator<DayOpeningHours>() {
        @Override
        public DayOpeningHours createFromParcel(Parcel in) {
            return new DayOpeningHours(in);
        }

        @Override
        public DayOpeningHours[] newArray(int size) {
            return new DayOpeningHours[size];
        }
    };

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getAmFrom() {
        return amFrom;
    }

    public void setAmFrom(String amFrom) {
        this.amFrom = amFrom;
    }

    public String getAmTo() {
        return amTo;
    }

    public void setAmTo(String amTo) {
        this.amTo = amTo;
    }

    public String getPmFrom() {
        return pmFrom;
    }

    public void setPmFrom(String pmFrom) {
        this.pmFrom = pmFrom;
    }

    public String getPmTo() {
        return pmTo;
    }

    public void setPmTo(String pmTo) {
        this.pmTo = pmTo;
    }

    /**
     * Returns a boxed Boolean built from the primitive field, so the result is never null.
     */
    public Boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Expose
    @SerializedName("weekday")
    private String weekday;

    /**
     * Time strings are stored exactly as received; nothing in this class parses them or checks
     * their format.
     */
    @Expose
    @SerializedName("amfrom")
    private String amFrom;

    @Expose
    @SerializedName("amto")
    private String amTo;

    @Expose
    @SerializedName("pmfrom")
    private String pmFrom;

    @Expose
    @SerializedName("pmto")
    private String pmTo;

    @Expose
    @SerializedName("closed")
    private boolean closed;

    @Expose
    @SerializedName("openEnd")
    private boolean openEnd;

    @Expose
    @SerializedName("amAppointment")
    private boolean amAppointment;

    @Expose
    @SerializedName("pmAppointment")
    private boolean pmAppointment;

    @Expose
    @SerializedName("openThroughLunch")
    private boolean openThroughLunch;

    private boolean active;
}
