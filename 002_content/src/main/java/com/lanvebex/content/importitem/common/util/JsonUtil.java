package com.lanvebex.content.importitem.common.util;

import com.lanvebex.content.utilities.ContentCommonUtilities;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers of the import: string values that are never null, keys, and comparisons of rows.
 */
public final class JsonUtil {

	/**
	 * The trimmed string value under the key; "" for a missing key, a JSON null or a null object.
	 */
	public static final String getJsonStringValueForKey(JsonObject jsonObject, String key) {
		return ContentCommonUtilities.getJsonStringValueForKey(jsonObject, key);
	}

	/**
	 * The keys of the object in their order; an empty list for a null object.
	 */
	public static final List<String> getAllKeys(JsonObject jsonObject) {
		// Returns a copy, so callers may change it without touching the object.
		return jsonObject == null ? new ArrayList<String>() : new ArrayList<String>(jsonObject.keySet());
	}

	/**
	 * A new object with the key set to the value.
	 */
	public static final JsonObject updateJsonObject(JsonObject jsonObject, String key, String value) {
		return com.lanvebex.content.export.util.JsonUtil.updateJsonObject(jsonObject, key, value);
	}

	/**
	 * True when both objects hold the same string value under each of the keys, a missing key
	 * counting as "".
	 */
	public static final boolean isEquals(JsonObject first, JsonObject second, List<String> keys) {
		// An empty key list gives true. A key missing on one side equals a key holding "" on the
		// other, since both read as "".
		for (String key : keys) {
			// Compared case-sensitively.
			if (!getJsonStringValueForKey(first, key).equals(getJsonStringValueForKey(second, key))) {
				return false;
			}
		}
		return true;
	}
}
