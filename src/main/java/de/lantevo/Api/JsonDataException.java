package de.lantevo.Api;

import com.google.gson.JsonParseException;

/**
 * Session error codes (NO_SESSION, USER_NOT_FOUND, SESSION_EXPIRED) found by
 * ResponseHelper.validateResponse; the message is the response code.
 */
public class JsonDataException extends JsonParseException {

    public JsonDataException(String message) {
        super(message);
    }
}
