/*
 * Maps the inner "response" object of an envelope onto a LocationStatusResponse and copies the
 * outer "responseCode" string onto it, skipping any ResponseHelper call.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.LocationStatusResponse;

import java.lang.reflect.Type;

public class CodedResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public LocationStatusResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement response = json.getAsJsonObject().get("response");
        // A default Gson built per call ignores any adapters registered on the caller's Gson, so
        // nested fields are mapped purely by reflection.
        Gson gson = new Gson();
        LocationStatusResponse locationStatusResponse = gson.fromJson(response, LocationStatusResponse.class);
        locationStatusResponse.setResponseCode(json.getAsJsonObject().get("responseCode").getAsString());
        return locationStatusResponse;
    }
}
