/*
 * Gson model that adds one string, read from the JSON key "id", to the inherited responseCode.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("id")
    String reportedId;

    public String getReportedId() {
        return reportedId;
    }

    /**
     * Lists three status names for responseCode.
     */
    public enum ReportStatus {
        ALREADY_REPORTED, INPUT, OK
    }
}
