/*
 * Maps the inner "response" object onto a Venue after ResponseHelper.validateResponse. When
 * "openinghour" arrives as a primitive, a Gson with OpeningHourExclusionStrategy skips that field
 * instead of binding it; otherwise a plain Gson maps every field.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.Venue;

import java.lang.reflect.Type;

public class OpeningHoursDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public Venue parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseHelper.validateResponse(json);
        JsonElement response = json.getAsJsonObject().get("response");

        // isJsonPrimitive is true for strings, numbers and booleans, but not for objects, arrays
        // or JSON null.
        if (response.getAsJsonObject().has("openinghour") && response.getAsJsonObject().get("openinghour").isJsonPrimitive()) {
            Gson gson = new GsonBuilder().setExclusionStrategies(new OpeningHourExclusionStrategy()).create();
            return gson.fromJson(response, Venue.class);
        }

        Gson gson = new Gson();
        return gson.fromJson(response, Venue.class);
    }

    public class OpeningHourExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Matching on the declaring class limits the skip to Venue's own field; a field with
            // the same name declared in another class, including a subclass, is still read.
            return (fieldAttributes.getDeclaringClass() == Venue.class && fieldAttributes.getName().equals("openinghour"));
        }
    }
}
