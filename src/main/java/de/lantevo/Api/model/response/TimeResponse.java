/*
 * Extends the check-in response with an hours and minutes value read from the "hours" and
 * "minutes" keys.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeResponse extends CheckinResponse implements Serializable {

    /**
     * Primitive ints, so both read 0 when the keys are absent.
     */
    @SerializedName("minutes")
    int minutes;

    @SerializedName("hours")
    int hours;

    public int getMinutes() {
        return minutes;
    }

    public int getHours() {
        return hours;
    }
}
