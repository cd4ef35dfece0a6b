/*
 * Checks the envelope with ResponseHelper.validateResponse and maps its "response" object onto
 * ThumbnailResponse with a default Gson. When the response has a "thumbnails" array, the method
 * then overwrites the thumbnail with the first entry of that array.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.ThumbnailResponse;

import java.lang.reflect.Type;

/**
 * Json parser for a response carrying thumbnails
 */
public class UserDeserializer implements JsonDeserializer<ThumbnailResponse> {

    @Override
    public ThumbnailResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeUser(json, typeOfT, context);
    }

    public ThumbnailResponse deserializeUser(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement responseObj = json.getAsJsonObject().get("response");

        ThumbnailResponse response = new Gson().fromJson(responseObj, ThumbnailResponse.class);
        if (responseObj.getAsJsonObject().has("thumbnails")) {
            // Only the first thumbnail is kept
            JsonArray thumbnails = responseObj.getAsJsonObject().getAsJsonArray("thumbnails");
            // An empty array leaves the thumbnail as the plain mapping produced it. Only element 0
            // is read, and getAsString requires it to be a JSON primitive.
            if (thumbnails.size() > 0) {
                response.setThumbnail(thumbnails.get(0).getAsString());
            }
        }
        return response;
    }

}
