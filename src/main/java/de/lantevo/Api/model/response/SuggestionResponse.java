/*
 * Holds search suggestions as two parallel string lists: plain labels, and "lat|lng|label"
 * entries. The static parse methods pull one part from such an entry through the shared parseField
 * helper.
 */
package de.lantevo.Api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuggestionResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("suggestions")
    private List<String> suggestions;

    /**
     * Each entry is meant for parseLatitude, parseLongitude and parseLabel.
     */
    @Expose
    @SerializedName("suggestionsCoords")
    private List<String> suggestionsCoords;

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public List<String> getSuggestionsCoords() {
        return suggestionsCoords;
    }

    public void setSuggestionsCoords(List<String> suggestionsCoords) {
        this.suggestionsCoords = suggestionsCoords;
    }

    /**
     * For "48.1|11.5|Center", this returns 48.1 and parseLongitude returns 11.5.
     */
    public static Double parseLatitude(final String suggestionCoords) {
        return (Double) parseField(suggestionCoords, 0);
    }

    public static Double parseLongitude(final String suggestionCoords) {
        return (Double) parseField(suggestionCoords, 1);
    }

    /**
     * For "48.1|11.5|Center", this returns "Center"; for a malformed entry it returns null.
     */
    public static String parseLabel(final String suggestionCoords) {
        return (String) parseField(suggestionCoords, 2);
    }

    // Entries have three '|'-separated parts: two numbers followed by text.
    private static Object parseField(final String suggestionCoords, final int field) {
        // The pipe is escaped because split takes a regex, and a bare "|" would split between
        // every character. Trailing empty parts are dropped, so "1|2|" yields two parts.
        final String[] split = suggestionCoords.split("\\|");
        // Any count other than three gives null. The casts in the public parsers accept that null.
        if (split.length != 3) {
            return null;
        }
        final Object parsed;
        switch (field) {
            case 0:
            case 1:
                // Double.valueOf throws NumberFormatException when the first or second part is not
                // a number, for example "abc|2|x".
                parsed = Double.valueOf(split[field]);
                break;
            case 2:
                parsed = split[field];
                break;
            // Only 0, 1 and 2 reach this method from the parsers above, so this branch just guards
            // other values.
            default:
                parsed = null;
                break;
        }
        return parsed;
    }
}
