/*
 * Turns a response envelope into a LocationCheckResponse. The envelope passes through
 * ResponseHelper.validateResponse before any field is read, the inner "response" object is mapped
 * by a fresh Gson, and the outer "responseCode" is attached afterwards.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.LocationCheckResponse;

import java.lang.reflect.Type;

public class CodedEntityDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public LocationCheckResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement response = json.getAsJsonObject().get("response");
        Gson gson = new Gson();
        LocationCheckResponse locationCheckResponse = gson.fromJson(response, LocationCheckResponse.class);
        // Without a top-level "responseCode", get returns null and this line fails with a
        // NullPointerException instead of returning a partial result.
        locationCheckResponse.setResponseCode(json.getAsJsonObject().get("responseCode").getAsString());
        return locationCheckResponse;
    }
}
