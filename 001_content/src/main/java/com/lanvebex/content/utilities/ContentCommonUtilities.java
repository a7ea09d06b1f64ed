/*
 * Static helpers used across the content services: they build error JSON, check licenses, parse
 * JSON text into jakarta objects or plain maps, look up localized strings, format volumes, and
 * queue a background job that bulk-creates instances. Volume display runs getVolumeDefaultUOM,
 * then convertVolumeFromIU, which multiplies by the factor _getUnitOfMeasureFactor picks from
 * Constants. The bulk-create path reads the product title, fills the parameter map
 * BackgroudJobServices reads, and adds the active change action as a fourth job argument when one
 * is set. setChangeOnTransaction and unsetChangeOnTransaction both do nothing for an empty change
 * action, so callers can pass the same string to each.
 */
package com.lanvebex.content.utilities;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonReaderFactory;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.LicenseUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ContentCommonUtilities {
	public static final String XENGINEERSUITE = "XEngineer";
	public static final String XENGINEERSTRINGRESOURCE = "XEngineerStringResource";
	/**
	 * Shared logger; getStringFromJson writes its alerts here.
	 */
	public static final XLogger _log = XLoggerFactory.getXLogger(ContentCommonUtilities.class);

	/**
	 * Produces {"status":"error","message":...} from the exception message, with a fixed fallback
	 * text when the message is null, empty or the word "null".
	 */
	public static String createErrorJson(Exception ex) throws Exception {

		// Create the jsonResp object and add the root build. Then add status and message

		JsonObjectBuilder jsonResp = Json.createObjectBuilder();

		String errorNLS = ex.getMessage();
		if (isNullOrEmpty(errorNLS)) {
			errorNLS = "Error occured";
		}
		jsonResp.add("status", "error");
		jsonResp.add("message", errorNLS);

		return jsonResp.build().toString();
	}

	/**
	 * Returns true as soon as any entry that validateOptions returns equals "true" ignoring case;
	 * an empty result or a MatrixException, which is only printed, yields false.
	 */
	public static boolean isAuthorizedOptions(Context context, final String Option[]) {

		String[] isAuthorized = null;
		boolean authorized = false;
		try {
			isAuthorized = LicenseUtil.validateOptions(context, Option);

			for (String strVal : isAuthorized) {
				authorized = "true".equalsIgnoreCase(strVal);
				if (authorized)
					break;
			}

		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return authorized;
	}

	/**
	 * Same rule as isAuthorizedOptions, checked against products instead of options.
	 */
	public static boolean isAuthorizedProducts(Context context, final String Option[]) {

		String[] isAuthorized = null;
		boolean authorized = false;
		try {
			isAuthorized = LicenseUtil.validateProducts(context, Option);

			for (String strVal : isAuthorized) {
				authorized = "true".equalsIgnoreCase(strVal);
				if (authorized)
					break;
			}

		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return authorized;
	}

	/**
	 * Unlike createErrorJson, the message is added exactly as passed, with no fallback text, and
	 * the context is not read.
	 */
	public static String createErrorJsonFromMsg(Context context, String errorMessage) throws Exception {

		// Create the jsonResp object and add the root build. Then add status and message

		JsonObjectBuilder jsonResp = Json.createObjectBuilder();

		jsonResp.add("status", "error");
		jsonResp.add("message", errorMessage);

		return jsonResp.build().toString();
	}

	/**
	 * Parses the text and copies each entry: JSON strings become Java Strings, nested objects
	 * become maps through recursion, and numbers, arrays, booleans and JSON null stay as their
	 * JsonValue. Any failure is rethrown wrapped in a plain Exception.
	 */
	public static Map<String, Object> convertJsonObjectToSimpleMap(Context context, String JsonVal) throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {

			final JsonObject jsonObj = readJsonObjectFromString(context, JsonVal);

			for (final String key : jsonObj.keySet()) {

				if (null != jsonObj.get(key) && !"".equals(jsonObj.get(key))) {
					Object objValue = jsonObj.get(key);

					if (null != objValue && (objValue instanceof String || objValue instanceof JsonString)) {
						resultMap.put(key, jsonObj.getString(key));

					} else if (null != objValue && objValue instanceof JsonObject) {
						// The nested object is turned back into text and parsed again, so every
						// level goes through readJsonObjectFromString.
						resultMap.put(key, convertJsonObjectToSimpleMap(context, jsonObj.getJsonObject(key).toString()));
					} else {
						resultMap.put(key, objValue);
					}
				}
			}
		} catch (Exception ex) {
			throw new Exception(ex);
		}
		return resultMap;
	}

	/**
	 * Drops the first eight characters of the PLM identifier and returns the text before the first
	 * comma, e.g. "12345678AB,CD" gives "AB". A shorter identifier or a failed lookup is rethrown
	 * wrapped.
	 */
	public static String getEntityId(Context context, PLMxEntityDef mxEntityDef) throws Exception {
		String entityId = "";
		String[] plmEntityIdSplit = null;
		try {
			// Get plm Eniti Id from Entity record
			plmEntityIdSplit = mxEntityDef.getPLMIdentifier().substring(8).split(",");

		} catch (Exception ex) {
			throw new Exception(ex);
		}

		entityId = plmEntityIdSplit[0];

		return entityId;

	}

	/**
	 * Every value is written as a JSON string: Strings as they are, others through toString(), so
	 * the Integer 5 becomes "5". Keys are iterated as Strings, so the table must hold String keys;
	 * a Hashtable holds no null values, so toString() always has a target.
	 */
	public static String convertHashTableToJsObject(Context context, Hashtable hashTable) throws Exception {

		JsonObject jsonObject = null;
		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		if (null != hashTable && !hashTable.isEmpty()) {

			for (String key : (Iterable<String>) hashTable.keySet()) {
				Object val = hashTable.get(key);

				if (val instanceof String) {
					objectBuilder.add(key, (String) hashTable.get(key));

				} else {
					objectBuilder.add(key, val.toString());
				}
			}
		}
		// A null or empty table gives "{}".
		jsonObject = objectBuilder.build();
		return jsonObject.toString();
	}

	/**
	 * Looks up nlsKey in the catalog for the session language; only when both jsonArrayKey and
	 * regexMatch are set is "key::regex-" put in front, e.g. "items" and "^a$" give "items::^a$-"
	 * followed by the message.
	 */
	public static String createNlsMsg(Context context, String jsonArrayKey, String regexMatch, String catalog, String nlsKey)
			throws Exception {

		String _nlsReturnMsg = "";

		String message = EnoviaResourceBundle.getProperty(context, catalog, nlsKey,
				context.getSession().getLanguage());
		if (ContentCommonUtilities.isNotNullAndNotEmpty(jsonArrayKey)
				&& ContentCommonUtilities.isNotNullAndNotEmpty(regexMatch)) {
			_nlsReturnMsg = _nlsReturnMsg.concat(jsonArrayKey + "::" + regexMatch + "-");

		}
		_nlsReturnMsg += message;

		return _nlsReturnMsg;
	}

	/**
	 * The text "null" in any letter case also counts as empty, so "NULL" returns true.
	 */
	public static boolean isNullOrEmpty(String str) {
		return (str == null || "".equals(str) || "null".equalsIgnoreCase(str));
	}

	public static boolean isNotNullAndNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	/**
	 * Unlike isNullOrEmpty, an empty string counts as not null here.
	 */
	public static boolean isNull(String str) {
		return (str == null || "null".equalsIgnoreCase(str));
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * Sets Johnzon's max-string-length option to the length of the whole input, so no string value
	 * inside the text can exceed the limit. A null input throws before any parsing.
	 */
	public static JsonObject readJsonObjectFromString(Context context, String jSonStr) throws Exception {
		final Map<String, Object> config = new HashMap<>();
		int max_string_length = jSonStr.length();
		config.put("org.apache.johnzon.max-string-length", max_string_length);
		StringReader stringReader = new StringReader(jSonStr);
		final JsonReaderFactory readerFactory = Json.createReaderFactory(config);
		final JsonReader jsonReader1 = readerFactory.createReader(stringReader);
		final JsonObject jsonObj = jsonReader1.readObject();
		jsonReader1.close();
		return jsonObj;
	}

	/**
	 * Uses the default reader settings, so the string-length limit is not raised as in
	 * readJsonObjectFromString.
	 */
	public static JsonArray readJsonArrayFromString(String jSonStr) throws Exception {
		final JsonReader jsonReader1 = Json.createReader(new StringReader(jSonStr));
		final JsonArray jsonArray = jsonReader1.readArray();
		jsonReader1.close();
		return jsonArray;

	}

	/**
	 * Copies the elements in iteration order into a new array; each element is cast to String.
	 */
	public static String[] stringListToStringArray(Context context, StringList strList) throws Exception {
		List<String> resultList = new ArrayList<String>();

		for (Iterator iterator = strList.iterator(); iterator.hasNext();) {
			String inputStr = (String) iterator.next();
			resultList.add(inputStr);
		}

		return resultList.toArray(new String[resultList.size()]);

	}

	/**
	 * Get Actual Property Value
	 */
	public static String getActualPropertyValue(Context context, String propertyURI, String propertyKey)
			throws Exception {
		// The English locale is always used, whatever the session language.
		return EnoviaResourceBundle.getProperty(context, propertyURI, new Locale("en"), propertyKey);

	}

	/**
	 * Retrieves the string value stored under the key in the JSO
	 * 
	 * @param context    user's context
	 * @param jsObj      The json object
	 * @param jsonObjKey The key to look for in the json obj
	 * @return the string value of jsonObjKey, an empty string if the value is not
	 *         a string, or null if the key is missing.
	 */
	public static String getStringFromJson(Context context, JsonObject jsObj, final String jsonObjKey)
			throws Exception {
		// The key is missing: log the alert and return null. The value is not a string: log the
		// alert with the key and return "". An empty string or the text "null" is logged too but
		// returned as found.
		String singleVal = "";
		String nlsKey = "XEngineer.Alert.jsonEntryEmptyOrInvalid";
		if (jsObj.containsKey(jsonObjKey)) {
			// Object is present in JSO
			Object objValue = jsObj.get(jsonObjKey);

			if (objValue instanceof String || objValue instanceof JsonString) {
				// String value
				singleVal = jsObj.getString(jsonObjKey);
			} else {
				_log.error(createNlsMsg(context, null, null, XENGINEERSUITE, nlsKey) + jsonObjKey);
			}
		} else {
			_log.error(createNlsMsg(context, null, null, XENGINEERSUITE, nlsKey));
			return null;

		}

		if (isNullOrEmpty(singleVal)) {
			_log.error(createNlsMsg(context, null, null, XENGINEERSUITE, nlsKey) + jsonObjKey);

		}

		return singleVal;
	}

	/**
	 * Convert the volume from IU to the default display unit.
	 * 
	 * @param dramount volume in IU
	 * @return the converted volume followed by the unit
	 *
	 */
	public static String convertVolumeFromIUForDisplay(Context context, final double dramount) throws Exception {
		// E.g. 0.25 with a default unit of "L" gives 0.25 × 1000 = "250.0000 L".
		final String defaultUnit = getVolumeDefaultUOM(context);
		return convertVolumeFromIU(context, dramount, defaultUnit) + " " + defaultUnit;
	}

	/*
	 * Return default value if the default UOM lookup raises an exception
	 */
	public static final String getVolumeDefaultUOM(Context context) {
		// The unit text comes from the catalog entry under key "L"; if the lookup throws, "L" is
		// used. A text other than L, dL, cL or mL converts with the litre factor.
		try {
			return ContentCommonUtilities.createNlsMsg(context, null, null, XENGINEERSUITE, "L");
		} catch (Exception ex) {
			return Constants.L;
		}
	}

	/**
	 *
	 * Convert given value from IU to presentation unit (as p_sValuePresentationUom
	 * stated).
	 *
	 * @param context
	 * @param dValueInIU            the value should be stored in relevant unit.
	 * @param p_sValuePresentatonUom The presentation UOM
	 * @return dValuePresentation in presentation unit
	 *
	 */
	public static String convertVolumeFromIU(Context context, final double dValueInIU,
			final String p_sValuePresentatonUom) throws Exception {
		// E.g. 2.5 in "cL" gives 2.5 × 100,000 = 250000, formatted with four decimals as
		// "250000.0000".
		double dValuePresentation = dValueInIU * _getUnitOfMeasureFactor(p_sValuePresentatonUom);
		// A Formatter without a locale uses the default format locale, so the decimal separator
		// may be a comma.
		Formatter formatter = new Formatter();
		formatter.format("%.4f", dValuePresentation);
		return formatter.toString();
	}

	/**
	 * Matching is exact and case-sensitive, so "ml" or any unknown text falls back to FACTOR_L; a
	 * null unit throws NullPointerException from the string switch.
	 */
	public static double _getUnitOfMeasureFactor(final String unitOfMeasure) throws Exception {
		double factor = Constants.FACTOR_L;
		switch (unitOfMeasure) {
		case Constants.L:
			factor = Constants.FACTOR_L;
			break;
		case Constants.dL:
			factor = Constants.FACTOR_dL;
			break;
		case Constants.cL:
			factor = Constants.FACTOR_cL;
			break;
		case Constants.mL:
			factor = Constants.FACTOR_mL;
			break;
		default:
			break;

		}
		return factor;
	}

	public final static void performBulkCreateInstancesInBackground(final matrix.db.Context context, final String usageId,
			final String instanceProgram, final int nbInstance, final Map<String, Object> properties) throws Exception {

		final BusinessObject businessObject = new BusinessObject(usageId);
		final StringList productTitleAttributes = new StringList(Constants.SELECT_PRODUCT_TITLE);
		// The product name selected here goes into both job title and description as "Bulk
		// Instance Quantity - <name>".
		final String productTitle = businessObject.select(context, productTitleAttributes)
				.getSelectData(Constants.SELECT_PRODUCT_TITLE);

		Map<String, String> jobparams = new HashMap<>();
		final String PROGRAM = "ENOXEngineerCommonServices";
		final String ENTRY_POINT = "createInstances";
		final String jobTitle = "Bulk Instance Quantity - " + productTitle;

		jobparams.put(BackgroudJobServices.PROGRAM, PROGRAM);
		jobparams.put(BackgroudJobServices.METHOD, ENTRY_POINT);
		jobparams.put(BackgroudJobServices.TITLE, jobTitle);
		jobparams.put(BackgroudJobServices.CONTEXT_OBJECT_ID, usageId);
		jobparams.put(BackgroudJobServices.DESCRIPTION, jobTitle);

		final String changeAction = getUserSelectedWorkUnderChange(context);
		String arguments[] = new String[] { usageId, instanceProgram, Integer.toString(nbInstance) };
		// The job gets usage id, instance program and count, plus the active change action only
		// when one is set, e.g. count 3 gives {id, program, "3"} or {id, program, "3", change}.
		if (ContentCommonUtilities.isNotNullAndNotEmpty(changeAction)) {
			/* Use the WorkUnderChange from the Context */
			arguments = new String[] { usageId, instanceProgram, Integer.toString(nbInstance),
					getUserSelectedWorkUnderChange(context) };
		}

		BackgroudJobServices.executeProcessInBackground(context, jobparams, arguments);
	}

	public final static void setChangeOnTransaction(final matrix.db.Context context, final String changeAction)
			throws Exception {

		// An empty or "null" change action leaves the transaction untouched.
		if (ContentCommonUtilities.isNotNullAndNotEmpty(changeAction)) {
			final ChangeActionFactory changeActionFactory = ChangeActionFactory.CreateChangeActionFactory();
			changeActionFactory.setChangeOnTransaction(context, changeAction);
		}
	}

	public final static void unsetChangeOnTransaction(final matrix.db.Context context, final String changeAction)
			throws Exception {

		// The passed change action is only checked for emptiness; the factory unsets whatever
		// change is on the transaction.
		if (ContentCommonUtilities.isNotNullAndNotEmpty(changeAction)) {
			final ChangeActionFactory changeActionFactory = ChangeActionFactory.CreateChangeActionFactory();
			changeActionFactory.unsetChangeOnTransaction(context);
		}
	}

	/**
	 * Any exception yields "", so callers treat a failed lookup like no active change.
	 */
	public final static String getUserSelectedWorkUnderChange(final matrix.db.Context context) {
		/* Get user selected Change Action */
		try {
			final ChangeActionFactory changeActionFactory = ChangeActionFactory.CreateChangeActionFactory();
			return changeActionFactory.getActiveChangeOnContext(context);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Only values that parse as an int pass: "42", "-7" and "+5" are numeric, while "4.2",
	 * "3000000000" and null are not.
	 */
	public final static boolean isNumericValue(String p_sInput) {
		try {
			Integer.parseInt(p_sInput);
			return true;

		} catch (NumberFormatException ex) {
			return false;
		}
	}
	
	/**
	 * A null object, a missing key and a JSON null all give ""; strings are trimmed, and other
	 * values use their trimmed JSON text, e.g. 12 gives "12" and an array gives "[1,2]".
	 */
	public final static String getJsonStringValueForKey(final JsonObject jsonObject, final String keyApiLocation) {
		if (jsonObject == null)
			return ("");
		if (jsonObject.containsKey(keyApiLocation)) {
			// Attribute found in the json payload
			if ((JsonValue.ValueType.NULL).equals(jsonObject.get(keyApiLocation).getValueType()))
				return ("");
			/*
			 * For input of String type, apply getString(). For anything else apply
			 * toString() on the JsonValue.
			 */
			return ((JsonValue.ValueType.STRING).equals(jsonObject.get(keyApiLocation).getValueType()))
					? jsonObject.getString(keyApiLocation).trim()
					: jsonObject.get(keyApiLocation).toString().trim();
		} else
			return ("");
	}

}
