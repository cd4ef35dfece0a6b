/*
 * Adds no fields to the base response; it only groups the spam report outcome names as a nested
 * enum.
 */
package de.lantevo.Api.model.response;

public class SpamReportResponse extends BaseResponse {

    public enum SpamReportStatus {
        NO_REFID, NO_SPAMREASON, NO_TYPE, NO_EMAIL, EMAIL_INVALID, NO_ENTRY, OK
    }
}
