/*
 * Adds no fields to the base response; it only groups the check-in outcome names as a nested enum.
 */
package de.lantevo.Api.model.response;

public class CheckinResponse extends BaseResponse {

  public enum CheckinStatus {
    WRONG_USER,
    NO_MEDIAID,
    IMAGE_NOT_FOUND,
    IMAGE_DESCRIPTION_CHANGED,
    ALREADY_CHECKEDIN_AT_LOCATION,
    TOO_MANY_CHECKINS,
    CHECKIN_DISTANCE_EXCEEDED, LOCALITY_NOT_FOUND,
    TIPP_SAVED,
    USER_CHECKED_IN,
    NO_SESSION,
    OK
  }

}
