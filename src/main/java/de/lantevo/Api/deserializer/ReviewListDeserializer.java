/*
 * Builds a list of Review4 objects from an envelope. It first checks the envelope with
 * ResponseHelper.validateResponse, then reads the "response" object and hands each array element
 * back to the Gson context.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.Review4;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewListDeserializer implements JsonDeserializer<List<Review4>> {

    @Override
    public List<Review4> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeReviews(json, typeOfT, context);
    }

    public List<Review4> deserializeReviews(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement responseObj = json.getAsJsonObject().get("response");
        List<Review4> returnList = new ArrayList<>();
        JsonArray reviews = new JsonArray();
        // If both "review" and "reviews" exist, the second assignment wins, so "reviews" takes
        // precedence. If neither exists, the loop runs over an empty array and the result is an
        // empty list.
        reviews =  responseObj.getAsJsonObject().has("review") ? responseObj.getAsJsonObject().get("review").getAsJsonArray() : reviews;
        reviews =  responseObj.getAsJsonObject().has("reviews") ? responseObj.getAsJsonObject().get("reviews").getAsJsonArray() : reviews;
        for (JsonElement reviewElement : reviews) {
            // Going through the context instead of a new Gson means any adapters registered for
            // Review4 on the calling Gson instance apply to each element.
            Review4 review = context.deserialize(reviewElement, Review4.class);
            returnList.add(review);
        }

        return returnList;
    }
}
