/*
 * Adds no fields to the base response; it only groups the location check outcome names as a nested
 * enum.
 */
package de.lantevo.Api.model.response;

public class LocationCheckResponse extends BaseResponse {

    public enum LocationCheckStatus {
        FAILURE, LOCATION_NOT_ALLOWED, NO_SESSION, OK
    }
}
