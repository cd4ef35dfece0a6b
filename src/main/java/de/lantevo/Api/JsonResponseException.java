package de.lantevo.Api;

import com.google.gson.JsonParseException;

/**
 * INPUT and FAILURE codes found by ResponseHelper.validateResponse; for INPUT the message is the
 * raw "response" JSON that ResponseHelper.getErrorFields reads.
 */
public class JsonResponseException extends JsonParseException {

    public JsonResponseException(String message) {
        super(message);
    }
}
