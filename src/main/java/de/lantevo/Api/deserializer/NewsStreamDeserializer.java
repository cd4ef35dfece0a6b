/*
 * Reads a news stream response into FeedItem objects. After ResponseHelper.validateResponse, each
 * element of response.newsstream goes through the context, and a missing "newsstream" key yields
 * an empty list rather than an error. If that path throws, the whole input is re-read as a bare
 * array of FeedItem by a plain Gson.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lantevo.Api.model.FeedItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsStreamDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<FeedItem> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);

        try {
            JsonElement response = json.getAsJsonObject().get("response");

            List<FeedItem> feedItems = new ArrayList<FeedItem>();
            // Starting from an empty JsonArray is what makes a missing "newsstream" key return an
            // empty list.
            JsonArray items = new JsonArray();
            if (response.getAsJsonObject().has("newsstream")) {
                items = response.getAsJsonObject().get("newsstream").getAsJsonArray();
            }
            for (JsonElement element : items) {
                feedItems.add((FeedItem) context.deserialize(element, FeedItem.class));
            }

            return feedItems;
        } catch (Exception e) {
            //fall back to reading the whole element as a plain list
            Type collectionType = new TypeToken<List<FeedItem>>() {
            }.getType();
            Gson gson = new Gson();
            // This succeeds only when the input is itself an array; otherwise Gson's exception
            // leaves this method.
            List<FeedItem> feeds = gson.fromJson(json, collectionType);

            return feeds;
        }
    }
}
