/*
 * Unlike the real Credential, which also carries a name and a profile picture, this one keeps only
 * the id, password and account type. It parcels them as three strings in that order.
 */
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Smart Lock credential (not served here): an id with password or account type. */
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.auth.api.credentials.Credential";

    private final String id;
    private final String password;
    private final String accountType;

    Credential(String id, String password, String accountType) {
        this.id = id;
        this.password = password;
        this.accountType = accountType;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountType() {
        return accountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(password);
        dest.writeString(accountType);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    /** Name and profile picture are shown only by the Smart Lock picker, so they are dropped. */
    public static class Builder {
        private final String id;
        private String password;
        private String accountType;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setProfilePictureUri(Uri profilePictureUri) {
            return this;
        }

        public Credential build() {
            return new Credential(id, password, accountType);
        }
    }
}
