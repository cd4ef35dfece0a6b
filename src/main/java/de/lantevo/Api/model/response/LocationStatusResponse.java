/*
 * Holds a location's id and its status text, and reduces the status to a finished or not-finished
 * answer.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationStatusResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("id")
    String locationId;

    @Expose
    @SerializedName("locationStatus")
    String locationStatus;

    public String getLocationId() {
        return locationId;
    }

    /**
     * Returns false for a null status. The comparison is exact and case-sensitive, so "Finished"
     * also gives false.
     */
    public boolean isFinished() {
        return locationStatus != null && locationStatus.equals("finished");
    }

}
