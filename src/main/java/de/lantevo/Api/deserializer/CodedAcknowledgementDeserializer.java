/*
 * Turns a response envelope into a ReportResponse. The envelope first goes through
 * ResponseHelper.validateResponse, then its inner "response" object is mapped by a fresh Gson, and
 * the top-level "responseCode" string is copied onto the result.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.ReportResponse;

import java.lang.reflect.Type;

public class CodedAcknowledgementDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public ReportResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement response = json.getAsJsonObject().get("response");
        Gson gson = new Gson();
        ReportResponse levelResponse = gson.fromJson(response, ReportResponse.class);
        // The code sits beside "response", not inside it, so Gson never fills it and it is set by
        // hand; a missing "responseCode" makes get return null and getAsString throw a
        // NullPointerException.
        levelResponse.setResponseCode(json.getAsJsonObject().get("responseCode").getAsString());
        return levelResponse;
    }
}
