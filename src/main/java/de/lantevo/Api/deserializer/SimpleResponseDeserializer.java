/*
 * Maps the inner "response" object of a validated envelope onto a FollowingResponse using a
 * default Gson. The top-level "responseCode" is not copied, so the result holds only what lies
 * inside "response".
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.FollowingResponse;

import java.lang.reflect.Type;

public class SimpleResponseDeserializer  implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public FollowingResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement response = json.getAsJsonObject().get("response");
        // A new default Gson does not use adapters registered on the caller's Gson.
        Gson gson = new Gson();
        FollowingResponse following = gson.fromJson(response, FollowingResponse.class);

        return following;
    }
}
