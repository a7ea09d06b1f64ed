package com.lanvebex.content.parameterization.util;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ParamUtil {

	public static final String XENGINEERSUITE = "XEngineer";

	/**
	 * Never returns null: missing, JSON-null or absent-object cases give "". Non-string values
	 * come back as their JSON text, e.g. true becomes "true" and 5 becomes "5".
	 */
	public static final String getJsonStringValueForKey(JsonObject jsonObject, String key) {
		String stringValue = "";
		if (jsonObject == null) {
			return stringValue;
		}
		if (jsonObject.containsKey(key) && !JsonValue.ValueType.NULL.equals(jsonObject.get(key).getValueType())) {

			stringValue = JsonValue.ValueType.STRING.equals(jsonObject.get(key).getValueType()) ? jsonObject.getString(key).trim() : jsonObject.get(key).toString().trim();

		}
		return stringValue;

	}

	public static final boolean isNullOrEmpty(String value) {
		// The literal text "null", in any case and with surrounding spaces, counts as empty,
		// matching what a command may return for an unset value.
		return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
	}

	public static final boolean isNotNullAndNotEmpty(String value) {
		return !isNullOrEmpty(value);
	}

	public static String createNlsMsg(Context context, String paramName, String paramValue, String stringResourceFileId, String key) throws Exception {

		String msgStr = "";

		String nlsString = EnoviaResourceBundle.getProperty(context, stringResourceFileId, key, context.getSession().getLanguage());

		if (ParamUtil.isNotNullAndNotEmpty(paramName) && ParamUtil.isNotNullAndNotEmpty(paramValue)) {
			// A prefix is added only when both name and value are non-empty, e.g. "Color::Red-"
			// followed by the localized text.
			msgStr = msgStr.concat(paramName + "::" + paramValue + "-");
		}
		msgStr = msgStr + nlsString;

		return msgStr;
	}

	/**
	 * This method is used to convert String to JsonObject
	 * 
	 * @param responseString : the String convert into json object
	 * 
	 * @return JsonObject
	 */
	public static final JsonObject readJsonObjectFromString(final String responseString) {
		if (isNullOrEmpty(responseString)) {
			// Empty input yields an empty object rather than a parse error; non-object JSON still
			// throws from readObject.
			return Json.createObjectBuilder().build();
		}
		JsonReader jsonReader = Json.createReader(new StringReader(responseString));
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();
		return jsonObject;

	}
	/*
	 * This method is used for updating JsonObject with adding new entry
	 * 
	 * @param jsonObject : Original JsonObject to which new entry need to be added
	 * 
	 * @param key : key for new entry
	 * 
	 * @param value : value for new entry
	 * 
	 * @return String as JsonObject string
	 */
	public static final String updateJsonObject(JsonObject jsonObject, String key, String value) {
		JsonObjectBuilder builder = Json.createObjectBuilder();

		if (jsonObject != null) {
			// Copies every existing entry first so the new key is added last. Adding a key that
			// already exists replaces its value, so this is an upsert.
			jsonObject.entrySet().forEach(i -> builder.add(i.getKey(), i.getValue()));

		}
		builder.add(key, value);
		return builder.build().toString();
	}

	/**
	 * This method is used to find the symbolic name of the attribute
	 * 
	 * @param context       : User context
	 * @param attributeName : The attribute name, which symbolic name need to be searched.
	 * @throws MatrixException if any EC Error
	 * @return The symbolic name for the attribute name passed or the attribute name if symbolic
	 *         name doesn't exists
	 */
	public static final String getSymbolicName(Context context, String attributeName) throws MatrixException {
		// A name already starting with "attribute_" is treated as symbolic and used as is.
		String symbolicName = attributeName.startsWith("attribute_") ? attributeName
				: FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);
		if (isNullOrEmpty(symbolicName)) {
			symbolicName = getSymbolicNameFromSchema(context, attributeName);
		}
		// Falls back to the plain attribute name when neither the alias lookup nor the schema
		// property gives a result.
		return isNullOrEmpty(symbolicName) ? attributeName : symbolicName;
	}

	/**
	 * This method will help to find attribute symbolic name from schema program
	 * property
	 * 
	 * @param context:
	 *            user session context from front end
	 * @param attName:
	 *            attribute name
	 * @return the symbolic name, or an empty string if none is found
	 * @throws MatrixException:
	 *             if any EC error
	 */
	public static final String getSymbolicNameFromSchema(Context context, String attName) throws MatrixException {
		String propertyListing = MqlUtil.mqlCommand(context, "list property to $1 $2 on program $3", "attribute", attName,
				"eServiceSchemaVariableMapping.tcl");
		// Keeps only the first space-separated token of the property listing.
		return isNotNullAndNotEmpty(propertyListing) ? propertyListing.split(" ")[0] : "";
	}

	public static final String createErrorJson(Exception e) {
		// An exception with no message, or with the message "null", gets the generic text so the
		// JSON always carries a message.
		String strError = isNullOrEmpty(e.getMessage()) ? "Error occured" : e.getMessage();
		JsonObjectBuilder returnMapBuilder = Json.createObjectBuilder();
		returnMapBuilder.add("status", "error");
		returnMapBuilder.add("message", strError);
		return returnMapBuilder.build().toString();
	}

}
