/*
 * Deserializes a list of Tipp in two ways after ResponseHelper.validateResponse has passed. It
 * first tries to read the whole element as a JSON array of Tipp with a default Gson. When that
 * fails, as it does for an object envelope, it falls back to reading "response.tipps" through the
 * context.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.model.Tipp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json parser for tipp list
 */
public class TippListDeserializer implements JsonDeserializer<List<Tipp>> {

    @Override
    public List<Tipp> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeTipps(json, typeOfT, context);
    }

    public List<Tipp> deserializeTipps(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A top-level array is not an object, so validation lets it through and the direct list
        // parse below handles it.
        ResponseHelper.validateResponse(json);
        try {
            // First try to read the whole element as a list
            Type type = new TypeToken<List<Tipp>>() { }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            List<Tipp> returnList = new ArrayList<>();
            JsonElement responseObj = json.getAsJsonObject().get("response");
            JsonArray tipps = new JsonArray();
            // When "tipps" is missing, the result is an empty list rather than an error.
            if(responseObj.getAsJsonObject().has("tipps")) {
                tipps = responseObj.getAsJsonObject().get("tipps").getAsJsonArray();
            }
            if (tipps != null) {
                for (JsonElement reviewElement : tipps) {
                    Tipp tipp = context.deserialize(reviewElement, Tipp.class);
                    returnList.add(tipp);
                }
            }
            return returnList;
        }
    }
}
