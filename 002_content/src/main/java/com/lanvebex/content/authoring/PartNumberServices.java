package com.lanvebex.content.authoring;

import com.lanvebex.content.importitem.common.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public final class PartNumberServices {
    private final static String EXPRESSION_PART_NUMBER_COUNTER = "ENOXENGPartNumberCounter";

    private final static String PAGE_PART_NUMBER_PARAMETERIZATION = "ENOXENGParameterizationPartNumber";

    private final static String PHYSICAL_ID = "physicalid";

    private final static String ATTRIBUTE_NAME = "AttributeName";

    private final static String USER_DEFINED_TYPE = "Type";

    private final static String USER_DEFINED_VALUE = "Value";

    private final static String USER_DEFINED_ORDER = "Order";

    private final static String USER_DEFINED_TYPE_FREE = "Free";

    private final static String USER_DEFINED_TYPE_STRING = "String";

    private final static String USER_DEFINED_TYPE_COUNTER = "Counter";

    private final static String USER_DEFINED_TYPE_ATTRIBUTE = "Attribute";

    private static final String SELECT_ATTRIBUTE_PART_NUMBER = "attribute[EnterpriseExtension.V_PartNumber]";
    private static final String ADMIN_DEFINED_EXPRESSION_LIST = "ExpressionList";

    /**
     * Get the part number next number available with the counter.
     * The counter is stored in the expression ENOXENGPartNumberCounter, incremented, and kept at its zero-padded length.
     *
     * @param context the context
     * @return the part number next number available
     */
    public final synchronized String getCounterNextNumber(final Context context) throws Exception {

        final String currentPartNumberCount = getCurrentPartNumberCount(context);
        // Parsing as a long drops any leading zeros, so "0099" becomes 100 here and the width is
        // restored by the next step. A counter that is not a plain integer makes parseLong throw
        // before the expression is modified.
        final String newCounter = Long.toString(Long.parseLong(currentPartNumberCount) + 1);
        final String formatedNewCounter = getZeroPrefixedValue(newCounter, currentPartNumberCount);

        setPartNumberCounter(context, formatedNewCounter);

        return formatedNewCounter;
    }

    /**
     * Gets the list of part numbers corresponding to the object ids passed.
     *
     * @param context the context
     * @param objectIds the object ids for which we must compute part number
     * @return the part numbers computed from the Part Numbers formula defined in the Part Numbers global properties defined by the administrator
     */
    public final JsonArray getPartNumbers(final Context context, final StringList objectIds) throws Exception {
        //Array built with computed values
        final JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

        // Contains the list of attributes used in the part number formula.
        StringList attributes = new StringList();
        // compute the part number formula, according to the part number definition stored in the Part Number global properties defined by a System Administrator.
        Map<String, String> defaultValues = new HashMap<>();
        final String partNumberFormula = getPartNumberFormula(context, attributes, defaultValues);

        // Results are keyed by physicalid, so ids naming the same object produce only one entry.
        // The HashMap also means the output array does not follow the order of objectIds.
        final Map<String, BusinessObjectWithSelect> businessObjects = fetchObjectInfo(context, objectIds, attributes);

        for (final BusinessObjectWithSelect bo : businessObjects.values()) {
            final JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();

            // Part number for the current object.
            String currentPN = partNumberFormula;
            // Set the current PN for that object, by replacing all patterns @xxx@ by the current computed values for this object.
            for (int i = 0; i < attributes.size(); i++) {
                // An empty attribute value falls back to the administrator default, and when that
                // is also empty the pattern is removed. For example, "A-@attribute[X]@" becomes
                // "A-" when both X and its default are empty.
                String selectData = bo.getSelectData(attributes.get(i));
                if (ContentCommonUtilities.isNullOrEmpty(selectData)) {
                    selectData = defaultValues.get(attributes.get(i));
                }
                if (ContentCommonUtilities.isNullOrEmpty(selectData))
                    selectData = "";
                // Replacement runs one attribute at a time. A value containing another @...@
                // pattern for a later attribute would therefore be substituted as well.
                currentPN = currentPN.replace("@" + attributes.get(i) + "@", selectData);
            }


            // Fill the JSON object to send back with part number information.
            jsonObjectBuilder.add(PHYSICAL_ID, bo.getSelectData(PHYSICAL_ID));
            // This is the part number already stored on the object, returned so it can be compared
            // with the computed value.
            jsonObjectBuilder.add("partNumber", bo.getSelectData(SELECT_ATTRIBUTE_PART_NUMBER));
            // Computed part number.
            jsonObjectBuilder.add("computedPartNumber", currentPN);
            // Mark the status of computed part number.
            jsonObjectBuilder.add("status", "Computed");

            arrayBuilder.add(jsonObjectBuilder.build());
        }
        return arrayBuilder.build();
    }

    /**
     * Get the Part Number formula defined by the Admin, in the page components ENOXENGParameterizationPartNumber with the list of
     * user defined expressions according to the order defined.
     *
     * @param context the context
     * @return the formula previously defined for the part number
     */
    public final String getPartNumberFormula(final Context context) throws Exception {
        return getPartNumberFormula(context, new StringList(), new HashMap<>());
    }

    /**
     * Get the Part Number formula defined by the Admin, in the page components ENOXENGParameterizationPartNumber with the list of
     * user defined expressions according to the order defined.
     *
     * @param context the context
     * @param attributes is filled with the list of attributes to use for the part number.
     * @param values is filled with the default values defined by the administrator to use in case the attribute is empty for an object.
     * @return the formula previously defined for the part number
     */
    public final String getPartNumberFormula(final Context context, StringList attributes,
            Map<String, String> values) throws Exception {

        // Initialize the formula to empty string.
        String partNumberFormula = "";

        final JsonObject existingAdminDefinedExpr = getExistingAdminDefinedExpr(context);

        // Without an ExpressionList key the formula stays empty and attributes and values are left
        // untouched.
        JsonArray partNumberFormulaAsJsonArray = existingAdminDefinedExpr.containsKey(ADMIN_DEFINED_EXPRESSION_LIST) ? existingAdminDefinedExpr
                .getJsonArray(ADMIN_DEFINED_EXPRESSION_LIST) : null;

        // if the ExpressionList is recovered then
        if (partNumberFormulaAsJsonArray != null) {
            // Mandatory to have correct order, as each expression is sent in its position.
            final Map<Integer, JsonObject> orderUserDefinedJsonObj = getOrderUserDefinedExpressions(partNumberFormulaAsJsonArray);

            // There can be only 16 expressions managed for a part number.
            for (int i = 0; i < 16; i++) {
                final JsonObject currentPartNumberExpression = orderUserDefinedJsonObj.get(i);
                if (currentPartNumberExpression != null) {
                    final String expressionType = JsonUtil.getJsonStringValueForKey(currentPartNumberExpression, USER_DEFINED_TYPE);
                    if (USER_DEFINED_TYPE_STRING.equalsIgnoreCase(expressionType))
                        partNumberFormula += JsonUtil.getJsonStringValueForKey(currentPartNumberExpression, USER_DEFINED_VALUE);
                    else if (USER_DEFINED_TYPE_FREE.equalsIgnoreCase(expressionType))
                        partNumberFormula += "|@|FREE|@|";
                    else if (USER_DEFINED_TYPE_COUNTER.equalsIgnoreCase(expressionType))
                        partNumberFormula += "@@<counter>@@";
                    else if (USER_DEFINED_TYPE_ATTRIBUTE.equalsIgnoreCase(expressionType)) {
                        String key = getAttributeSelect(JsonUtil.getJsonStringValueForKey(currentPartNumberExpression, ATTRIBUTE_NAME));
                        partNumberFormula += "@" + key + "@" ;
                        // When the same attribute appears twice, it is added twice and its default
                        // is overwritten by the later one. Every replace call covers all
                        // occurrences, so the resulting text is the same.
                        attributes.add(key);
                        values.put(key,JsonUtil.getJsonStringValueForKey(currentPartNumberExpression, USER_DEFINED_VALUE));
                    }
                }
            }
        }
        return partNumberFormula;
    }

    /**
     * Checks whether the part number formula has been defined by the administrator, ignoring free parts of the formula.
     *
     * @param context the context
     * @return a boolean on part number formula definition state
     */
    public final boolean checkForPartNumberFormulaDefined_ImportUsecase(final Context context) {
        try {
            final String partNumberFormula = getPartNumberFormula(context);
            // A formula made only of FREE parts and whitespace counts as undefined. Any failure
            // while reading or parsing the page is reported as false instead of being thrown.
            return ContentCommonUtilities.isNotNullAndNotEmpty(partNumberFormula.replace("|@|FREE|@|", "").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * -------------------------------------------------------------------------------------------------<br>
     * <br>
     * PRIVATE FUNCTIONS<br>
     *
     */

    /**
     * Get the actual part number counter from the administration expression ENOXENGPartNumberCounter.
     *
     * @param context the MQL context
     * @return the counter previously defined for the part number, and previously incremented
     */
    private String getCurrentPartNumberCount(final Context context) throws Exception {
        // An empty result means the expression has no value yet, so counting starts from "0" and
        // the first number handed out is "1". The width of the stored value decides the padding of
        // every later number.
        final String mqlRes = MqlUtil.mqlCommand(context, "list expression $1 select $2 dump", true, new String[] {
                EXPRESSION_PART_NUMBER_COUNTER, "value"
        });
        // Get current counter, is not yet defined then set it to default value "0".
        return ContentCommonUtilities.isNullOrEmpty(mqlRes) ? "0" : mqlRes;
    }

    /**
     * Set the expression original length with the expression next number significant values, by adding several 0 character in front of
     * the next number value.
     */
    private String getZeroPrefixedValue(String expressionNextNumberToSet, String existingExpressionNextNumber) {

        // Pads only when the new value is shorter than the stored one: "0099" then "100" gives one
        // zero, "0100". When the increment adds a digit, as "999" to "1000", nothing is cut and
        // the counter simply grows one character wider.
        int zeroNumberToAdd = (existingExpressionNextNumber.length() - expressionNextNumberToSet.length());
        if (zeroNumberToAdd > 0) {

            //Adds a number of '0' correspondent to the difference
            for (int i = 0; i < zeroNumberToAdd; i++) {
                expressionNextNumberToSet = "0" + expressionNextNumberToSet;
            }
        }
        return expressionNextNumberToSet;
    }

    /**
     * Set the previously incremented part number new counter value.
     */
    private void setPartNumberCounter(final Context context, final String nextCounterValue) throws Exception {
        MqlUtil.mqlCommand(context, "modify expression $1 value $2", true, new String[] {
                EXPRESSION_PART_NUMBER_COUNTER, nextCounterValue
        });
    }

    /**
     * Get the Part Number defined by the Admin, in the page components ENOXENGParameterizationPartNumber JSON formatted.
     *
     * @param context the context
     * @return the JsonObject of the part number definition previously defined
     */
    private JsonObject getExistingAdminDefinedExpr(final Context context) throws Exception {

        final String pageInfo = MqlUtil.mqlCommand(context, "list page $1 select $2 dump", true, new String[] {
                PAGE_PART_NUMBER_PARAMETERIZATION, "content"
        });
        // A missing or empty page yields an empty object, so the formula comes back as "" rather
        // than failing.
        return ContentCommonUtilities.isNotNullAndNotEmpty(pageInfo)
                ? ContentCommonUtilities.readJsonObjectFromString(context, pageInfo) : Json.createObjectBuilder()
                .build();
    }

    /**
     * Read the list 'jsonObjExpressionList' and return it as a map keyed by the order of each expression, so that
     * expressions can be read back by their position.
     */
    private Map<Integer, JsonObject> getOrderUserDefinedExpressions(JsonArray jsonObjExpressionList) throws Exception {
        // Key each expression by its order id
        Map<Integer, JsonObject> expressionsByOrder = new LinkedHashMap<Integer, JsonObject>();
        for (int i = 0; i < jsonObjExpressionList.size(); i++) {

            final JsonObject currentObject = jsonObjExpressionList.getJsonObject(i);
            // The Order value must be a numeric string, or parseInt throws and the whole formula
            // fails. When two expressions share an Order, the later one in the array replaces the
            // earlier one.
            expressionsByOrder.put(Integer.parseInt(JsonUtil.getJsonStringValueForKey(currentObject, USER_DEFINED_ORDER)),
                    currentObject);
        }

        return expressionsByOrder;

    }

    private String getAttributeSelect(String attributeName) {
        return "attribute[" + attributeName + "]";
    }

    /**
     *
     * @param context VPLM context used for the request.
     * @param ids     The array of business object IDs.
     * @param attrs   The requested attributes on the business objects.
     * @throws Exception if the operation fails.
     */
    private Map<String, BusinessObjectWithSelect> fetchObjectInfo(Context context, StringList ids, StringList attrs)
            throws Exception {
        // A copy is taken so that adding physicalid and the part number select does not change the
        // caller's attribute list. The formula loop still walks the caller's list.
        StringList busSelect = new StringList(attrs);
        busSelect.add(PHYSICAL_ID);
        busSelect.add(SELECT_ATTRIBUTE_PART_NUMBER);
        final BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context,
                ids.toArray(new String[] {}), busSelect);
        BusinessObjectWithSelectItr itr = new BusinessObjectWithSelectItr(busSelectList);
        Map<String, BusinessObjectWithSelect> boMap = new HashMap<>();
        while (itr.next()) {
            BusinessObjectWithSelect bws = itr.obj();
            boMap.put(bws.getSelectData(PHYSICAL_ID), bws);
        }
        return boMap;
    }
}
