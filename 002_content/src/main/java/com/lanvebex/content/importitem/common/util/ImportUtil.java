/*
 * Static helpers for the import: they sort files by extension without regard to case, pass text
 * tests and message lookups on to the shared content utilities, read the change control of many
 * objects in one database query, and build attribute select expressions. The class holds no state.
 * The only shared value is the change-control select, which is used both to ask for the attribute
 * and to read it back.
 */
package com.lanvebex.content.importitem.common.util;

import com.lanvebex.content.authoring.VPMInstanceServices;
import com.lanvebex.content.export.util.ExportUtil;
import com.lanvebex.content.importitem.common.services.ITXOAttribute;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Static helpers of the import: file types, text tests, messages, extension interfaces, object
 * lookups and select formatting.
 */
public final class ImportUtil {

	/**
	 * This one string is both requested and read back in getChangeControlFromPidList, because
	 * getSelectData finds each result by the exact select expression that was asked for.
	 */
	private static final String SELECT_CHANGE_CONTROL = "attribute[ChangeControl]";

	public static final boolean isCSVFile(String fileName) {
		return hasExtension(fileName, ".csv");
	}

	/**
	 * The three extension tests never overlap: "plan.xlsx" does not end with ".xls", so isXLSFile
	 * gives false for it and only isXLSXFile gives true.
	 */
	public static final boolean isXLSFile(String fileName) {
		return hasExtension(fileName, ".xls");
	}

	public static final boolean isXLSXFile(String fileName) {
		return hasExtension(fileName, ".xlsx");
	}

	private static boolean hasExtension(String fileName, String extension) {
		// Lower-casing with Locale.ROOT lets "Data.CSV" match ".csv" whatever the default locale
		// is. A null name gives false instead of throwing.
		return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(extension);
	}

	public static final boolean isNullOrEmpty(String value) {
		return ContentCommonUtilities.isNullOrEmpty(value);
	}

	public static final boolean isNotNullAndNotEmpty(String value) {
		return ContentCommonUtilities.isNotNullAndNotEmpty(value);
	}

	public static final boolean isInteger(String value) {
		return ContentCommonUtilities.isNumericValue(value);
	}

	/**
	 * The message of the key in the XEngineer catalog, or the key when the lookup fails.
	 */
	public static final String getNLSMessage(Context context, String key) {
		return ExportUtil.getDisplayPropertyValue(context, key);
	}

	public static final String getEnglishNlsResources(Context context, String catalog, String key) {
		// The locale is always English here, whatever the context's locale is;
		// getX3DSpaceNlsResources uses context.getLocale() instead.
		return EnoviaResourceBundle.getProperty(context, catalog, Locale.ENGLISH, key);
	}

	public static final String getX3DSpaceNlsResources(Context context, String key) {
		return EnoviaResourceBundle.getProperty(context, "x3DSpaceNlsResources", context.getLocale(), key);
	}

	public static final String getX3DSpaceEnglishNlsResources(Context context, String key) {
		return getEnglishNlsResources(context, "x3DSpaceNlsResources", key);
	}

	/**
	 * The label of a basic (Type, Name, Revision), or the basic itself when it has none.
	 */
	public static final String getBasicI18NString(Context context, String basic) {
		return ExportUtil.getMXI18NString(context, "Basic", basic);
	}

	/**
	 * The column a spreadsheet gives an attribute of the type: its label in the language of the locale.
	 */
	public static final String getReferenceColumnMapkey(Context context, IPLMDictionaryPublicAttributeItf attribute, String type,
			Locale locale) {
		// Only the language code of the locale is passed, so en_US and en_GB give the same column
		// name.
		return attribute.getNLSValue(context, type, locale.getLanguage(), true);
	}

	public static final String getEnterpriseExtensionInterfaceForType(Context context) {
		// The same interface name comes back for every context.
		return "EnterpriseExtension";
	}

	public static final String getCustomerExtensionInterfaceForType(Context context, String type) {
		return ExportUtil.getInterfaceForType(type);
	}

	public static final INavBusObject getNavBusObject(Context context, String physicalId) throws Exception {
		return VPMInstanceServices.getNavBusObject(context, physicalId);
	}

	public static final String getSelectedWorkUnderChange(Context context) {
		return ContentCommonUtilities.getUserSelectedWorkUnderChange(context);
	}

	/**
	 * The change control of each object: None, Any or the change action it requires; None when the
	 * object carries none.
	 */
	public static final Map<String, String> getChangeControlFromPidList(Context context, StringList physicalIds) throws Exception {
		Map<String, String> changeControls = new HashMap<String, String>();
		// One call fetches the physical id and the change control of every object. The physical id
		// is selected too, so each result can be keyed by its own id without relying on the order
		// of the results.
		for (BusinessObjectWithSelect object : BusinessObject.getSelectBusinessObjectData(context,
				physicalIds.toArray(new String[] {}), new StringList(new String[] { "physicalid", SELECT_CHANGE_CONTROL }))) {
			String changeControl = object.getSelectData(SELECT_CHANGE_CONTROL);
			// An empty or missing attribute is stored as "None". For example, ids [A, B] where B
			// has "" give {A: A's value, B: "None"}. A repeated id leaves a single key.
			changeControls.put(object.getSelectData("physicalid"), isNullOrEmpty(changeControl) ? "None" : changeControl);
		}
		return changeControls;
	}

	public static final int getSize(List<?> list) {
		// A null list counts as size 0, so callers need no null check.
		return list == null ? 0 : list.size();
	}

	public static final List<String> getAllKeys(Map<String, ?> map) {
		// The keys are copied into a new list in the map's iteration order, so changing the list
		// leaves the map as it is.
		return new ArrayList<String>(map.keySet());
	}

	public static final StringList getAllKeysForMap(Map<String, ?> map) {
		return new StringList(getAllKeys(map));
	}

	public static final String join(List<String> values, String separator) {
		return String.join(separator, values);
	}

	/**
	 * Splits on the separator taken literally; an empty text gives an empty list.
	 */
	public static final List<String> split(String text, String separator) {
		// Pattern.quote makes the separator literal, so "|" or "." splits on that character and is
		// not read as a regex. The limit -1 keeps trailing empty parts: "a,,b," split on "," gives
		// [a, "", b, ""]. A null text also gives an empty list. The result is a mutable ArrayList.
		return isNullOrEmpty(text) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(text.split(java.util.regex.Pattern.quote(separator), -1)));
	}

	/**
	 * attribute[name] for each attribute name.
	 */
	public static final StringList formatDBSelects(List<String> attributes) {
		StringList selects = new StringList();
		for (String attribute : attributes) {
			// The input order is kept: ["Weight", "Color"] gives attribute[Weight],
			// attribute[Color].
			selects.add("attribute[" + attribute + "]");
		}
		return selects;
	}

	public static final StringList getTXOAttributesSelectable(List<ITXOAttribute> attributes) {
		List<String> names = new ArrayList<String>();
		for (ITXOAttribute attribute : attributes) {
			names.add(attribute.getName());
		}
		// The names are collected first, then passed to formatDBSelects, so TXO attributes get the
		// same select form as plain names.
		return formatDBSelects(names);
	}
}
