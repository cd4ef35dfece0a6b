/*
 * Read-only Gson model with a location's id, name and category strings; it has no setters and is
 * Serializable but not Parcelable.
 */
package de.lantevo.Api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The location a review belongs to.
 */
public class LocationInfo implements Serializable {

    @Expose
    @SerializedName("locationId")
    private String locationId;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("category")
    private String category;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCategory() {
        return category;
    }
}
