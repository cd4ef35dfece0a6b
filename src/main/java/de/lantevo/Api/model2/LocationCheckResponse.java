package de.lantevo.Api.model2;

public class LocationCheckResponse extends BaseResponse {

    /**
     * Enum.valueOf on responseCode throws for names outside this set.
     */
    public enum LocationCheckStatus {
        FAILURE, LOCATION_NOT_ALLOWED, NO_SESSION, OK
    }
}
