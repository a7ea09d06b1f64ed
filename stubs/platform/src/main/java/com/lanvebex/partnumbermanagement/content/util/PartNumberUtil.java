/* Stand-in for the host platform's Java API: part-number helpers: request values, and the skip-modify-trigger
 * parameter of a context. */
package com.lanvebex.partnumbermanagement.content.util;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class PartNumberUtil {
    public static final String SKIP_MODIFY_TRIGGER = "SkipModifyTrigger";

    private PartNumberUtil() {
    }

    public static void setSkipModifyTriggerParam(Context context) throws MatrixException {
        context.setCustomData(SKIP_MODIFY_TRIGGER, "true");
    }

    public static void removeSkipModifyTriggerParam(Context context) throws MatrixException {
        context.setCustomData(SKIP_MODIFY_TRIGGER, null);
    }

    /** The string under key in each object of the array. */
    public static List<String> getStringValuesForTheKey(JsonArray array, String key) {
        List<String> values = new ArrayList<>();
        for (JsonValue value : array) {
            values.add(((JsonObject) value).getString(key));
        }
        return values;
    }

    /** One entry per object of the array: its keyName value to its valueName value. */
    public static JsonObject getJsonObj(JsonArray array, String keyName, String valueName) {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        for (JsonValue value : array) {
            builder.add(((JsonObject) value).getString(keyName), ((JsonObject) value).getString(valueName));
        }
        return builder.build();
    }
}
