/*
 * Maps the inner "response" object of an envelope onto a LoginResponse with a new Gson, then
 * copies the envelope's top-level "responseCode" string onto it; no ResponseHelper call runs
 * first.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.response.LoginResponse;

import java.lang.reflect.Type;

public class CodedPayloadDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public LoginResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement response = json.getAsJsonObject().get("response");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
        // The code is read from the outer object, since fromJson only saw the inner "response"
        // element.
        loginResponse.setResponseCode(json.getAsJsonObject().get("responseCode").getAsString());
        return loginResponse;
    }
}
