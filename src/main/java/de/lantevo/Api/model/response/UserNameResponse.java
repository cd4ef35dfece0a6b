/*
 * Adds no fields to the base response; it only groups the user name check outcome names as a
 * nested enum.
 */
package de.lantevo.Api.model.response;

public class UserNameResponse extends BaseResponse {

    public enum NameStatus {
        NAME_MISSING, NAME_FORBIDDEN, NAME_ALREADY_EXISTS, NAME_TOO_SIMPLE, OK
    }
}
