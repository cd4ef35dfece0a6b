/*
 * Holds the id, name and city of a favourite location; Gson creates it through the public
 * no-argument constructor and fills the three strings by their JSON keys. It is Serializable only,
 * not Parcelable.
 */
package de.lantevo.Api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A location in a favourites list.
 */
public class VenueSummary implements Serializable {

    @Expose
    @SerializedName("id")
    private String venueId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("city")
    private String city;

    public VenueSummary() {
    }

    public String getVenueId() {
        return venueId;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
