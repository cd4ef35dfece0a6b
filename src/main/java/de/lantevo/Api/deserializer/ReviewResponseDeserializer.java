/*
 * Checks the envelope with ResponseHelper.validateResponse, then maps its "response" object onto
 * ReviewResponse.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.ReviewResponse;

import java.lang.reflect.Type;

public class ReviewResponseDeserializer implements JsonDeserializer<ReviewResponse> {

    @Override
    public ReviewResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeReviewResponse(json, typeOfT, context);
    }

    public ReviewResponse deserializeReviewResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement responseObj = json.getAsJsonObject().get("response");
        // A fresh default Gson is used here, so custom adapters registered on the calling instance
        // do not apply to the nested comments, users or badges.
        ReviewResponse responseObject = new Gson().fromJson(responseObj, ReviewResponse.class);

        return responseObject;
    }
}
