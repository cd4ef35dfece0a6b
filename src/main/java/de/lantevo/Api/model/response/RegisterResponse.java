/*
 * Reuses every LoginResponse field and getter for registration replies, and adds the
 * RegisterStatus outcome names.
 */
package de.lantevo.Api.model.response;

public class RegisterResponse extends LoginResponse {

    public enum RegisterStatus {
        REGISTER_FAILED, NAME_MISSING, EMAIL_MISSING, EMAIL_INVALID, EMAIL_ALREADY_EXISTS, EMAIL_ON_BLACKLIST,
        NAME_TOO_SIMPLE, NAME_FORBIDDEN, NAME_ALREADY_EXISTS
    }
}
