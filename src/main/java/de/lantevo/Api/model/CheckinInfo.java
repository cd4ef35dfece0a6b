package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The user's last check-in on a profile; no field of it is read by the app.
 */
public class CheckinInfo implements Parcelable, Serializable {

    protected CheckinInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckinInfo> CREATOR = new Creator<CheckinInfo>() {
        @Override
        public CheckinInfo createFromParcel(Parcel in) {
            return new CheckinInfo(in);
        }

        @Override
        public CheckinInfo[] newArray(int size) {
            return new CheckinInfo[size];
        }
    };
}
