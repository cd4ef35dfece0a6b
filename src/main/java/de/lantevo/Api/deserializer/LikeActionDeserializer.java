/*
 * Turns a like-related response into a LikeResponse. parse looks for "unlikeAction", "likeAction"
 * and "likeList", in that order, inside "response" and hands the first one found to
 * parseLikeAction together with the envelope's "responseCode". When none of them is present, the
 * whole "response" object is mapped by Gson and no response code is set.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.LikeResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LikeActionDeserializer  implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public LikeResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        JsonElement response = json.getAsJsonObject().get("response");
        LikeResponse likeResponse;

        // The order matters: a response that carries both "unlikeAction" and "likeAction" is read
        // as an unlike.
        if (response.getAsJsonObject().has("unlikeAction")) {
            return parseLikeAction(response.getAsJsonObject().get("unlikeAction"), json.getAsJsonObject().get("responseCode").getAsString());
        }
        if (response.getAsJsonObject().has("likeAction")) {
            return parseLikeAction(response.getAsJsonObject().get("likeAction"), json.getAsJsonObject().get("responseCode").getAsString());
        }
        if (response.getAsJsonObject().has("likeList")) {
            return parseLikeAction(response.getAsJsonObject().get("likeList"), json.getAsJsonObject().get("responseCode").getAsString());
        }

        Gson gson = new Gson();
        likeResponse = gson.fromJson(response, LikeResponse.class);

        return likeResponse;
    }

    /**
     * When "likeEntry" is an array, the object maps directly onto LikeResponse. Otherwise the
     * result is built by hand from "allLikes" and "ownLike" with an empty entry list, so
     * {allLikes: 3, ownLike: "x", likeEntry: {...}} gives 3 likes and no entries. A single
     * non-array likeEntry is therefore discarded, and the response code is attached in both cases.
     */
    private LikeResponse parseLikeAction(JsonElement json, String responseCode) {
        LikeResponse likeResponse;
        if(json.getAsJsonObject().get("likeEntry").isJsonArray()){
            Gson gson = new Gson();
            likeResponse = gson.fromJson(json, LikeResponse.class);
        } else {
            likeResponse = new LikeResponse();
            likeResponse.setAllLikes(Integer.valueOf(json.getAsJsonObject().get("allLikes").getAsInt()));
            likeResponse.setOwnLike(json.getAsJsonObject().get("ownLike").getAsString());
            likeResponse.setLikeEntries(new ArrayList<>());
        }
        likeResponse.setResponseCode(responseCode);
        return likeResponse;
    }
}
