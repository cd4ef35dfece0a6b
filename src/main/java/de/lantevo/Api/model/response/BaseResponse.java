/*
 * Common base for the API response models, holding the response code that every subclass inherits
 * and that Gson reads from the "responseCode" key.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    /**
     * Kept as the raw string from the server, and protected so subclasses can reach it; null when
     * the key is absent.
     */
    @Expose
    @SerializedName("responseCode")
    protected String responseCode;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
