/*
 * Gson model of a rating's product: three strings filled from their serialized names, with no
 * setters. It is also Parcelable, writing and reading the three strings in one fixed order.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The product behind a review rating (name, type such as "p_scan" or "plain", and a
 * description in HTML paragraphs).
 */
public class ApiResponse implements Parcelable, Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * The read order name, type, description must match writeToParcel; changing one side alone
     * shifts values into the wrong fields.
     */
    protected ApiResponse(Parcel in) {
        name = in.readString();
        type = in.readString();
        description = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel in) {
            return new ApiResponse(in);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };
}
