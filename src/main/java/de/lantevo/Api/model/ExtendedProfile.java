package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An additional entry of a user profile; no field of it is read by the app.
 */
public class ExtendedProfile implements Parcelable, Serializable {

    protected ExtendedProfile(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtendedProfile> CREATOR = new Creator<ExtendedProfile>() {
        @Override
        public ExtendedProfile createFromParcel(Parcel in) {
            return new ExtendedProfile(in);
        }

        @Override
        public ExtendedProfile[] newArray(int size) {
            return new ExtendedProfile[size];
        }
    };
}
