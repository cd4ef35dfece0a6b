/*
 * Reads a photo list response into Photo objects. After ResponseHelper.validateResponse, each
 * element of response.photos goes through the context so registered adapters apply. A missing
 * "photos" key, or any other failure on that path, drops into the catch block, which re-reads the
 * whole input as a bare JSON array of Photo with a plain Gson.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.model.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhotoListDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<Photo> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        try {
            JsonElement response = json.getAsJsonObject().get("response");

            List<Photo> photos = new ArrayList<Photo>();
            for (JsonElement element : response.getAsJsonObject().get("photos").getAsJsonArray()) {
                photos.add((Photo) context.deserialize(element, Photo.class));
            }
            return photos;
        } catch (Exception e) {
            //fall back to reading the whole element as a plain list
            Type collectionType = new TypeToken<List<Photo>>(){}.getType();
            Gson gson = new Gson();
            // Gson's result is returned unchanged, and an object input makes Gson throw out of
            // this method.
            List<Photo> photos = gson.fromJson(json, collectionType);

            return photos;
        }
    }
}
