/*
 * Reads the users who liked something into UserProfile objects. After
 * ResponseHelper.validateResponse, the whole input is first tried as a bare JSON array. When Gson
 * throws, the users are read from the "response" object, from "likes" or from likeList.likeEntry,
 * and each element goes through the context so registered adapters apply.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.model.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LikesDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<UserProfile> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        try    {
            Type collectionType = new TypeToken<List<UserProfile>>(){}.getType();
            Gson gson = new Gson();
            // Gson throws when the input is a JSON object, so an enveloped response always ends up
            // in the catch block.
            List<UserProfile> users = gson.fromJson(json, collectionType);

            return users;
        } catch (Exception e) {
            //fall back to reading the likes out of the response object
            JsonElement response = json.getAsJsonObject().get("response");

            List<UserProfile> users = new ArrayList<UserProfile>();
            JsonArray likes = new JsonArray();
            if(response.getAsJsonObject().has("likes")) {
                likes = response.getAsJsonObject().get("likes").getAsJsonArray();
            }
            // This check comes after "likes", so a likeList entry array replaces the "likes" array
            // when both exist. The exact class test skips a single likeEntry object, which leaves
            // the earlier value in place, possibly the empty array.
            if(response.getAsJsonObject().has("likeList") && response.getAsJsonObject().get("likeList").getAsJsonObject().has("likeEntry") &&
                    response.getAsJsonObject().get("likeList").getAsJsonObject().get("likeEntry").getClass() == JsonArray.class) {
                likes = response.getAsJsonObject().get("likeList").getAsJsonObject().get("likeEntry").getAsJsonArray();
            }
            if(likes == null) {
                return users;
            }
            for (JsonElement element : likes) {
                users.add((UserProfile) context.deserialize(element, UserProfile.class));
            }

            return users;
        }
    }
}
