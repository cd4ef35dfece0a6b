/*
 * Turns the server's "responseCode" field into exceptions and then classifies the errors that come
 * back. validateResponse runs on a parsed Gson tree and throws a different exception type for each
 * family of codes. The RetrofitError helpers then look exactly two causes deep for that exception,
 * matching its exact class rather than subclasses, to tell session errors from input errors. For
 * INPUT errors, the exception message is the JSON text of the "response" object, which
 * getErrorFields parses again to collect the names of the fields that failed.
 */
package de.lantevo.Api.deserializer;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.lantevo.Api.ApiException;
import de.lantevo.Api.JsonDataException;
import de.lantevo.Api.JsonResponseException;
import de.lantevo.R;
import de.lantevo.Api.model.response.CheckinResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import de.lantevo.util.Logger;

public class ResponseHelper {

    /**
     * Passes silently when the element is not an object, has no "responseCode", or the code is OK
     * or one of the three *_DELETED codes. The session codes throw JsonDataException. INPUT throws
     * JsonResponseException carrying the raw "response" JSON, FAILURE throws JsonResponseException
     * with a fixed user-facing text, and any other code throws JsonParseException.
     */
    public static void validateResponse(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("responseCode") &&
                (!json.getAsJsonObject().get("responseCode").getAsString().equals("OK")
                        && !json.getAsJsonObject().get("responseCode").getAsString().equals("REVIEW_DELETED")
                        && !json.getAsJsonObject().get("responseCode").getAsString().equals("IMAGE_DELETED")
                        && !json.getAsJsonObject().get("responseCode").getAsString().equals("TIPP_DELETED")
                )) {
            Logger.log("Response Code: " + json.getAsJsonObject().get("responseCode").getAsString());
            if (json.getAsJsonObject().get("responseCode").getAsString().equals("NO_SESSION")
                    || json.getAsJsonObject().get("responseCode").getAsString().equals("USER_NOT_FOUND")
                    || json.getAsJsonObject().get("responseCode").getAsString().equals("SESSION_EXPIRED")) {
                throw new JsonDataException(json.getAsJsonObject().get("responseCode").getAsString());
            } else if (json.getAsJsonObject().get("responseCode").getAsString().equals("INPUT")) {
                // The "response" object is serialized with toString so that getErrorFields can
                // parse it back from the exception message.
                throw new JsonResponseException(json.getAsJsonObject().get("response").toString());
            } else if (json.getAsJsonObject().get("responseCode").getAsString().equals("FAILURE")) {
                throw new JsonResponseException("Etwas ist schief gelaufen, bitte versuche es noch einmal");
            } else {
                throw new JsonParseException(json.getAsJsonObject().get("responseCode").getAsString());
            }
        }
    }

    public static boolean isSessionException(RetrofitError error) {
        // Uses getClass equality, so a subclass of JsonDataException two causes down does not
        // count as a session error.
        return ((error.getCause() != null && error.getCause().getCause() != null && error.getCause().getCause().getClass() == JsonDataException.class));
    }

    public static boolean isInputException(RetrofitError error) {
        return (error.getCause() != null && error.getCause().getCause() != null && error.getCause().getCause().getClass() == JsonResponseException.class);
    }

    /**
     * Expects the error to have passed isInputException, because the cause chain is dereferenced
     * without null checks. For example, the message {"errors":[{"email":"x"},{"name":"y"}]} yields
     * ["email","name"].
     */
    public static List<String> getErrorFields(RetrofitError error) {
        List<String> returnList = new ArrayList<>();
        try {
            String errorMsg = error.getCause().getCause().getMessage();
            JSONObject json = new JSONObject(errorMsg);
            JSONArray errorArray = json.getJSONArray("errors");
            for (int i = 0; i < errorArray.length(); i++) {
                JSONObject errorObj = errorArray.getJSONObject(i);
                // Only the first key of each error entry is taken
                returnList.add((String) errorObj.keys().next());
            }
        } catch (JSONException e) {
            // If the message is not JSON or "errors" is missing, the method returns the entries
            // collected up to that point, which may be an empty list.
            return  returnList;
        }
        return returnList;
    }

    public static boolean isSessionErrorCode(CheckinResponse checkinResponse) {
        // Checks the same three session codes that validateResponse turns into JsonDataException,
        // but reads them straight from a CheckinResponse instead of an exception.
        return "NO_SESSION".equals(checkinResponse.getResponseCode()) || "SESSION_EXPIRED".equals(checkinResponse.getResponseCode())
                || "USER_NOT_FOUND".equals(checkinResponse.getResponseCode());
    }

    public static boolean isGenericApiError(RetrofitError error) {
        // Looks only one cause deep, unlike the session and input checks, and matches ApiException
        // exactly, not its subclasses.
        return error.getCause() != null && error.getCause().getClass() == ApiException.class;
    }

    public static String getCauseMessage(RetrofitError error) {
        // Returns an empty string rather than null when the error or either cause level is
        // missing, so callers can show or compare the result directly.
        if (error != null && error.getCause() != null && error.getCause().getCause() != null) {
            return error.getCause().getCause().getMessage();
        }
        return "";
    }

    /**
     * Fallback order: a fixed text when the context or error is null, then the error's own
     * non-empty localized message, then the string resource.
     */
    public static String getErrorMessage(RetrofitError error, Context context) {
        if (context == null || error == null) {
            return "Etwas ist schief gelaufen, bitte versuche es noch einmal";
        } else if (error.getLocalizedMessage() != null && !"".equals(error.getLocalizedMessage())) {
            return error.getLocalizedMessage();
        } else {
            return context.getString(R.string.text_something_went_wrong);
        }
    }
}
