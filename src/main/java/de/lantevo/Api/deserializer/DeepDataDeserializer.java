/*
 * Converts a deep-data response into a list of Thread groups that hold Note entries. parse takes
 * the pre-nested "deepDataSuggestion" array of arrays when it is present and otherwise the flat
 * "deepData" array, which parseGroups splits into runs of consecutive "group" numbers; with
 * neither key, the list is empty. Both paths build each Note with parseEntry, which also fills the
 * owning Thread's title, author, group number and other group fields from the elements it reads.
 * groupBooleans then merges every group whose author is "boolean" into one trailing checkbox
 * group.
 */
package de.lantevo.Api.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.lantevo.Api.model.Note;
import de.lantevo.Api.model.Thread;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepDataDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public List<Thread> parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<Thread> result = new ArrayList<Thread>();

        ResponseHelper.validateResponse(json);

        JsonElement response = json.getAsJsonObject().get("response");
        if (response.getAsJsonObject().has("deepDataSuggestion")) {
            result = parseNestedGroups(response.getAsJsonObject().get("deepDataSuggestion"));
        } else if (response.getAsJsonObject().has("deepData")) {
            result = parseGroups(response.getAsJsonObject().get("deepData"));
        }

        // groupBooleans runs on both paths, so threads with author "boolean" never reach the
        // caller as separate groups.
        return groupBooleans(result);
    }

    /**
     * Keeps non-boolean threads in their original order and appends at most one group with author
     * "checkbox" holding all boolean notes in encounter order. For example, [A(boolean, notes
     * "Ja/Nein" and "X"), B(select)] becomes [B, checkbox(notes titled A's title and "X")], and A
     * itself is dropped.
     */
    public List<Thread> groupBooleans(List<Thread> groups) {
        List<Note> booleanNotes = new ArrayList<Note>();
        List<Thread> result = new ArrayList<Thread>();

        // Collect the entries of all boolean groups into one checkbox group
        for (Thread thread : groups) {
            if ("boolean".equals(thread.getAuthor())) {
                for (Note group : thread.getNotes()) {
                    // Once its notes are merged, the thread title is gone, so a note titled
                    // "Ja/Nein" takes its thread's title before it moves.
                    if ("Ja/Nein".equals(group.getTitle())) {
                        group.setTitle(thread.getTitle());
                    }
                    booleanNotes.add(group);
                }
            } else {
                result.add(thread);
            }
        }
        // No empty checkbox group is added when no boolean thread contributed a note.
        if (!booleanNotes.isEmpty()) {
            Thread booleanGroup = new Thread();
            booleanGroup.setAuthor("checkbox");
            booleanGroup.setTitle("Weitere Stichw\u00f6rter");
            booleanGroup.setNotes(booleanNotes);
            result.add(booleanGroup);
        }

        return result;
    }

    /**
     * Splits a flat array into groups of consecutive elements. Each element's "group" number is
     * compared with the one parseEntry stored in the current Thread's reply count. When each
     * group's first number is stored, the values [1, 1, 2, 1] give three groups holding two, one
     * and one entries, because non-adjacent runs stay separate. An empty array yields an empty
     * list.
     */
    public List<Thread> parseGroups(JsonElement json) {
        List<Thread> groups = new ArrayList<Thread>();
        Thread currentGroup = new Thread();
        List<Note> currentEntries = new ArrayList<Note>();

        JsonArray list = json.getAsJsonArray();
        //check for groups
        for (int i = 0; i < list.size(); i++) {
            JsonElement element = list.get(i);

            //check if this entry belongs to the current group
            long groupId = -1;
            // Elements without "group" count as -1, which is compared like any other number.
            if (element.getAsJsonObject().has("group")) {
                groupId = element.getAsJsonObject().get("group").getAsLong();
            }

            //close the current group and start a new one
            if (i != 0 && currentGroup.getReplyCount() != groupId) {
                // The group is closed before parseEntry runs, so the new element's title, author
                // and group number land on the fresh Thread and not on the finished one.
                currentGroup.setNotes(currentEntries);
                groups.add(currentGroup);
                currentGroup = new Thread();
                currentEntries = new ArrayList<Note>();
            }

            //extract data
            Note entry = parseEntry(currentGroup, element);
            // Null entries from parseEntry are left out, as in parseNestedGroups.
            if (entry != null) {
                currentEntries.add(entry);
            }

            // Only the last element can close the final open group, because no later iteration
            // would; this is also why a one-element array still yields one group.
            if (i == list.size() - 1) {
                currentGroup.setNotes(currentEntries);
                groups.add(currentGroup);
            }
        }

        return groups;
    }

    /**
     * Each inner array becomes exactly one Thread, in order, with no splitting by "group" number.
     * An inner array whose entries are all dropped still yields a Thread with an empty note list.
     */
    public List<Thread> parseNestedGroups(JsonElement json) {
        List<Thread> groups = new ArrayList<Thread>();

        Iterator groupIterator = json.getAsJsonArray().iterator();
        while (groupIterator.hasNext()) {
            Thread currentGroup = new Thread();
            List<Note> currentEntries = new ArrayList<Note>();
            JsonElement list = (JsonElement) groupIterator.next();

            Iterator listIterator = list.getAsJsonArray().iterator();
            while (listIterator.hasNext()) {
                JsonElement element = (JsonElement) listIterator.next();

                //extract data
                Note entry = parseEntry(currentGroup, element);
                if (entry != null) {
                    currentEntries.add(entry);
                }
            }
            currentGroup.setNotes(currentEntries);
            groups.add(currentGroup);
        }

        return groups;
    }

    /**
     * Builds one Note from an element and, as a side effect, fills fields on the owning Thread.
     * Title, author and group number are kept once set, so the first element that supplies one
     * wins. selectedId and input type can be overwritten by later elements. Returns null for a
     * "true" entry that has neither "userValue" nor a url "value", and both callers drop such
     * nulls.
     */
    private Note parseEntry(Thread group, JsonElement element) {
        //extract data
        Note entry = new Note();
        JsonObject json = element.getAsJsonObject();

        if (json.has("id")) {
            entry.setCreatedAt(json.get("id").getAsLong());
        }

        // A non-empty "textValue" leads into the first two branches; an absent or empty one falls
        // to the final branch, which only reads "value".
        if (json.has("textValue") && (json.get("textValue").getAsString() != null) && !"".equals( json.get("textValue").getAsString())) {
            // Every non-url element with a textValue overwrites the group's selected id, so the
            // last such element read wins.
            if (json.has("id") && json.has("inputtype") && !"url".equals(json.get("inputtype").getAsString())) {
                group.setSelectedId(json.get("id").getAsLong());
            }

            if (json.has("inputtype") && "url".equals(json.get("inputtype").getAsString())) {
                if (json.has("value")) {
                    entry.setBody(json.get("value").getAsString());
                }
            }
            String value = "";
            // For textValue "true", the title comes from "userValue" rather than from the
            // textValue; for example, {textValue: "true", userValue: "abc"} gives the title "abc".
            if (json.get("textValue").getAsString().equals("true")) {
                if ((json.has("textValue")) && (json.get("textValue").getAsString() != null) && !"".equals(json.get("textValue").getAsString())) {
                    if (json.has("userValue")) {
                        entry.setTitle(json.get("userValue").getAsString());
                    } else if (!(json.has("inputtype") && "url".equals(json.get("inputtype").getAsString()) && json.has("value"))) {
                        //skip entries that have neither a user value nor a url
                        entry = null;
                    }
                }
                // A "value" of exactly "Text" becomes the group's category, which then blocks
                // setInputType below and later serves as the author fallback.
                if (json.has("value") && (json.get("value").getAsString() != null) && !"".equals(json.get("value").getAsString())) {
                    value = json.get("value").getAsString();
                    if (value.equals("Text")) {
                        group.setCategory(value);
                    }
                }
                if (group.getCategory() == null && json.has("inputtype")) {
                    group.setInputType(json.get("inputtype").getAsString());
                }
            } else {
                // Any other textValue becomes the title verbatim, e.g. textValue "42" gives the
                // title "42", and the group's author is taken from the first "inputtype" seen.
                if (json.has("textValue")) {
                    value = json.get("textValue").getAsString();
                } else if (json.has("value") && (json.get("value").getAsString() != null) && !"".equals(json.get("value").getAsString())) {
                    value = json.get("value").getAsString();
                }

                entry.setTitle(value);
                if (group.getAuthor() == null && json.has("inputtype")) {
                    group.setAuthor(json.get("inputtype").getAsString());
                }
            }
        } else {
            // Without a textValue, a non-empty "value" becomes the title; otherwise the Note has
            // no title.
            if (json.has("value") && (json.get("value").getAsString() != null) && !"".equals(json.get("value").getAsString())) {
                entry.setTitle(json.get("value").getAsString());
            }
            if (group.getAuthor() == null && json.has("inputtype")) {
                group.setAuthor(json.get("inputtype").getAsString());
            }
        }
        // These guards are needed because the "true" branch may have set entry to null.
        if (entry != null && json.has("deepDataId")) {
            entry.setUpdatedAt(json.get("deepDataId").getAsLong());
        }
        if (entry != null && json.has("userReport")) {
            entry.setPinned(json.get("userReport").getAsBoolean());
        }
        if (group.getTitle() == null && json.has("title")) {
            group.setTitle(json.get("title").getAsString());
        }
        // The group number comes from the first element that carries one, and parseGroups compares
        // later elements against it.
        if (group.getReplyCount() < 0 && json.has("group")) {
            group.setReplyCount(json.get("group").getAsLong());
        }

        // Author falls back to the category. For example, a group made only of textValue "true"
        // entries, one of which has value "Text", gets the author "Text".
        if(group.getAuthor() == null) {
            group.setAuthor(group.getCategory());
        }

        return entry;
    }
}
