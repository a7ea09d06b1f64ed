/*
 * Reads values from jakarta.json objects and arrays without failing on absent keys, and makes
 * changed copies of immutable JSON values. The getters give "" or false for absent or JSON null
 * entries and JSON text for non-string values, so callers can treat every field as a string. The
 * update and remove methods copy the entries into a new builder, leaving the input object as it
 * was.
 */
package com.lanvebex.content.export.util;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.Map;

public final class JsonUtil {

    /**
     * Returns a copy with key set to value; an existing entry of that key is replaced, since the
     * builder keeps the last add. If the input, key or value is null, the input itself is returned
     * without a copy.
     */
    public static final JsonObject updateJsonObject(final JsonObject inputJson, String key, String value) {
        if (inputJson == null || key == null || value == null) {
            return inputJson;
        }
        JsonObjectBuilder finalJson = Json.createObjectBuilder();
        inputJson.entrySet().forEach(entry -> {
            finalJson.add(entry.getKey(), entry.getValue());
        });
        finalJson.add(key, value);
        return finalJson.build();
    }

    /**
     * Does the same copy-and-set for an array value, but without the null checks.
     */
    public static JsonObject updateJsonObject(JsonObject inputJson, String key, JsonArray value) {
        JsonObjectBuilder finalJson = Json.createObjectBuilder();
        inputJson.entrySet().forEach(entry -> {
            finalJson.add(entry.getKey(), entry.getValue());
        });
        finalJson.add(key, value);
        return finalJson.build();
    }

    /**
     * Copies every entry except key; an absent key gives an equal copy.
     */
    public static JsonObject removeEntryFromJsonObject(JsonObject inputJson, String key) {
        JsonObjectBuilder finalJson = Json.createObjectBuilder();
        for (Map.Entry<String, JsonValue> entry : inputJson.entrySet()) {
            if (!entry.getKey().equals(key))
                finalJson.add(entry.getKey(), entry.getValue());
        }
        return finalJson.build();
    }

    public static String getJsonStringValue(final JsonObject inputJson, String key) {
        if (inputJson == null || !inputJson.containsKey(key) || JsonValue.ValueType.NULL.equals(inputJson.get(key).getValueType())) {
            return "";
        } else {
            // A number 5 gives "5" and an object gives its JSON text; only strings come back
            // without quotes.
            return JsonValue.ValueType.STRING.equals(inputJson.get(key).getValueType()) ? inputJson.getString(key) : inputJson.get(key).toString();
        }
    }

    public static String getJsonStringValue(final JsonArray inputJson, int index) {
        // An index at or past the end gives "" instead of an exception.
        if (index >= inputJson.size() || JsonValue.ValueType.NULL.equals(inputJson.get(index).getValueType())) {
            return "";
        } else {
            return JsonValue.ValueType.STRING.equals(inputJson.get(index).getValueType()) ? inputJson.getString(index) : inputJson.get(index).toString();
        }
    }

    public static boolean getJsonBooleanValue(final JsonObject inputJson, String key) {
        if (inputJson == null || !inputJson.containsKey(key) || JsonValue.ValueType.NULL.equals(inputJson.get(key).getValueType())) {
            return false;
        } else {
            // Real JSON booleans are returned directly. Anything else is read as text and parsed
            // with Boolean.valueOf, so "true" in any case gives true, and numbers or other strings
            // give false.
            return JsonValue.ValueType.TRUE.equals(inputJson.get(key).getValueType()) || JsonValue.ValueType.FALSE.equals(inputJson.get(key).getValueType())
                    ? inputJson.getBoolean(key) : Boolean.valueOf(getJsonStringValue(inputJson, key)).booleanValue();
        }
    }

    public static JsonArray getJsonArray(String[] inptutStringsArray) {
        JsonArrayBuilder returnArray = Json.createArrayBuilder();
        for (int index = 0; index < inptutStringsArray.length; index++) {
            returnArray.add(inptutStringsArray[index]);
        }
        return returnArray.build();
    }

    /**
     * Appends each element of inputJson to finalJson and returns that same builder, so calls can
     * be chained. A null array leaves the builder untouched.
     */
    public static JsonArrayBuilder updateJsonArrayContents(final JsonArray inputJson, final JsonArrayBuilder finalJson) {

        if (inputJson == null)
            return finalJson;
        for (int i = 0; i < inputJson.size(); i++)
            finalJson.add(inputJson.get(i));
        return finalJson;
    }
}
