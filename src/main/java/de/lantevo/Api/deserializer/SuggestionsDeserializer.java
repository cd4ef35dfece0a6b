/*
 * Builds a SuggestionResponse by hand from the envelope without calling
 * ResponseHelper.validateResponse, so error codes are copied into the result instead of throwing.
 * Both "responseCode" and "response.suggestions" must be present, otherwise the chained get calls
 * fail. Each suggestion string is trimmed to its display text by getSuggestionText, and the
 * coordinates are copied unchanged when the optional "suggestionsCoords" array exists.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.SuggestionResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Collects the suggestion texts and, if present, their coordinates
 */
public class SuggestionsDeserializer implements JsonDeserializer<SuggestionResponse> {

    @Override
    public SuggestionResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeSuggestions(json, typeOfT, context);
    }

    public SuggestionResponse deserializeSuggestions(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SuggestionResponse response = new SuggestionResponse();
        JsonObject jo = json.getAsJsonObject();

        response.setResponseCode(jo.get("responseCode").getAsString());
        JsonElement responseObject = jo.get("response");
        ArrayList<String> suggestionList = new ArrayList<>();
        JsonArray suggestionArray = responseObject.getAsJsonObject().get("suggestions").getAsJsonArray();
        for (JsonElement suggestionElement : suggestionArray) {
            suggestionList.add(getSuggestionText(suggestionElement));
        }
        response.setSuggestions(suggestionList);

        ArrayList<String> suggestionCoordsList = new ArrayList<>();
        // When the key is absent, setSuggestionsCoords is never called, so the response keeps
        // whatever default SuggestionResponse gives that field.
        if (responseObject.getAsJsonObject().has("suggestionsCoords")) {
            JsonArray suggestionCoordsArray = responseObject.getAsJsonObject().get("suggestionsCoords").getAsJsonArray();
            for (JsonElement coordsElement : suggestionCoordsArray) {
                // Coordinates are kept as raw strings in the same order as the array, so index i
                // matches suggestion i only if the server sends both arrays aligned.
                suggestionCoordsList.add(coordsElement.getAsString());
            }
            response.setSuggestionsCoords(suggestionCoordsList);
        }

        return response;
    }

    /**
     * Returns the part after the first "|", or the whole string if there is no such part
     */
    protected String getSuggestionText(JsonElement suggestionElement) {
        String suggestionWithText = suggestionElement.getAsString();
        int startIndex = suggestionWithText.indexOf("|");
        // indexOf returns -1 when there is no "|", which becomes 0 here. That lets the check below
        // treat "no separator" and "separator at the end" the same way.
        startIndex++;
        String suggestionName;
        // For "12|Berlin", startIndex is 3 and the result is "Berlin". For "Berlin", startIndex is
        // 0, so the whole string is kept. For "abc|", startIndex is 4, which equals the length, so
        // "abc|" is kept as it is.
        if (startIndex > 0 && startIndex < suggestionWithText.length()) {
            suggestionName = suggestionWithText.substring(startIndex);
        } else {
            suggestionName = suggestionWithText;
        }
        return suggestionName;
    }
}
