/*
 * Reads a location search response into a list of VenueDetails, deserializing each element of
 * response.locations through the context. A "NONE_FOUND" response code returns an empty list
 * before ResponseHelper.validateResponse is called, so that code never reaches validation.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.VenueDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationListDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<VenueDetails> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<VenueDetails> venues = new ArrayList<VenueDetails>();

        JsonObject root = json.getAsJsonObject();
        JsonElement response = root.get("response");

        // An envelope without "responseCode" makes get return null, and getAsString then fails
        // with a NullPointerException.
        if (root.get("responseCode").getAsString().equals("NONE_FOUND")) {
            return venues;
        }

        ResponseHelper.validateResponse(json);

        for (JsonElement element : response.getAsJsonObject().get("locations").getAsJsonArray()) {
            venues.add((VenueDetails) context.deserialize(element, VenueDetails.class));
        }

        return venues;
    }
}
