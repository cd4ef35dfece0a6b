/*
 * Reads a favourites response into a list of VenueSummary. After ResponseHelper.validateResponse,
 * each element of response.favourites is deserialized through the context, so adapters registered
 * on the calling Gson apply. If that path throws for any reason, including a missing "favourites"
 * key, the whole input is re-read as a bare JSON array of VenueSummary by a plain Gson.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.model.VenueSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavouritesDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<VenueSummary> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Validation sits outside the try, so a failure there propagates and is not caught by the
        // fallback.
        ResponseHelper.validateResponse(json);

        try {
            JsonElement response = json.getAsJsonObject().get("response");

            List<VenueSummary> venues = new ArrayList<VenueSummary>();
            for (JsonElement element : response.getAsJsonObject().get("favourites").getAsJsonArray()) {
                venues.add((VenueSummary) context.deserialize(element, VenueSummary.class));
            }
            return venues;
        } catch (Exception e) {
            //fall back to reading the whole element as a plain list
            Type collectionType = new TypeToken<List<VenueSummary>>(){}.getType();
            Gson gson = new Gson();
            // This succeeds only when the input is itself an array; an object input makes Gson
            // throw out of the catch block.
            List<VenueSummary> venues = gson.fromJson(json, collectionType);

            return venues;
        }
    }
}
