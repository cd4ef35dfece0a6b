/*
 * Wraps a single UserSettings object found under the userSettings JSON key and lets it pass
 * through a Parcel; unlike the other models here it implements only Parcelable, not Serializable.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSettingsHolder implements Parcelable{

    @SerializedName("userSettings")
    @Expose
    private UserSettings userSettings;

    protected UserSettingsHolder(Parcel in) {
        // readParcelable uses UserSettings' loader to rebuild the nested object, or yields null if
        // null was written.
        userSettings = in.readParcelable(UserSettings.class.getClassLoader());
    }

    public static final Creator<UserSettingsHolder> CREATOR = new Creator<UserSettingsHolder>() {
        @Override
        public UserSettingsHolder createFromParcel(Parcel in) {
            return new UserSettingsHolder(in);
        }

        @Override
        public UserSettingsHolder[] newArray(int size) {
            return new UserSettingsHolder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userSettings, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
