/*
 * Adds no fields to the base response; it only groups the two validation outcome names as a nested
 * enum.
 */
package de.lantevo.Api.model.response;

public class ValidationResponse extends BaseResponse {

    public enum ValidationStatus {
        INPUT, OK
    }
}
