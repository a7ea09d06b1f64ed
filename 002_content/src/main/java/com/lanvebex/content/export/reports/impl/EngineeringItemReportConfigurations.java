/*
 * Holds the per-request options of an engineering item report as plain mutable state, filled
 * through setters and then read by the report and expand classes. The filter expression feeds both
 * the multiexpand payload (filterData.CVQuery) and the ENOPad config filter
 * (filterData.filterBinary). The select, type and extension arrays go straight into expand
 * payloads. Configured mode gates the effectivity lookup, and the error message is written back
 * when that lookup fails. Only setDateAttributes does work beyond storing a value: it queries the
 * timestamp attributes of VPMReference.
 */
package com.lanvebex.content.export.reports.impl;

import com.lanvebex.content.export.reports.kernel.EngineeringItemsReportsKernel;
import com.lanvebex.content.export.reports.services.IReportConfigurations;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

/**
 * Holds the configurations details
 */
public final class EngineeringItemReportConfigurations implements IReportConfigurations {

    /**
     * Stays null until the setter is called; after that it is never null, because the setter
     * replaces null with an empty object.
     */
    private JsonObject dinentionAttributesInfo = null;
    private String objectId = null;
    private JsonObject filterExpressions = null;
    private JsonArray paramAttributes = null;
    private JsonArray selRelAttributes = null;
    private JsonArray selBusAttributes = null;
    private JsonArray expTypes = null;
    private JsonArray expExtensions = null;
    private String filteringContext = null;
    /**
     * Mass and volume units default to these values when the setters are never called.
     */
    private String massUnit = "KILOGRAM";
    private String volumeUnit = "METER3";
    private boolean includeIntermediate = false;
    /**
     * Defaults to true, unlike the other boolean flags, which start false.
     */
    private boolean notInBOM = true;
    private boolean generateNLS = false;
    private boolean configuredMode = false;
    private boolean isCoreMaterialSelected = false;
    private boolean isOtherObjectTypesAllowed = false;
    private String errorMessage = null;
    private String reportType = null;
    private String preferredFinalItem = null;
    private String preferredFinalItemValue = null;
    /**
     * Used as given unless setInstanceKey replaces it.
     */
    private String instanceKey = "-Instance";

    /**
     * Only ever appended to; each call to setDateAttributes adds entries, so calling it twice
     * duplicates them.
     */
    private List<String> dateAttributes = new ArrayList<>();

    /**
     * The context is ignored; every field keeps its declared default.
     */
    public EngineeringItemReportConfigurations(Context context) {
        // Do nothing
    }

    /**
     * @param json
     */
    @Override
    public void setFilterExpression(JsonObject json) {
        // Expected to contain a "filterData" object; the multiexpand payload reads its "CVQuery"
        // and the ENOPad payload reads its "filterBinary".
        filterExpressions = json;
    }

    /**
     * @return expressions
     */
    @Override
    public JsonObject getFilterExpression() {
        return filterExpressions;
    }

    /**
     * @param includeIntermediate
     */
    @Override
    public void setIncludeIntermediate(boolean includeIntermediate) {
        this.includeIntermediate = includeIntermediate;
    }

    /**
     * @return includeIntermediate
     */
    @Override
    public boolean isIncludeIntermediate() {
        return this.includeIntermediate;
    }

    /**
     * @param reportType
     */
    @Override
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * @return true/false if it isQualifiedAsFinalReports
     */
    @Override
    public boolean isQualifiedAsFinalReports() {
        // Matching ignores case; when reportType is null, this method and isDirectReports both
        // return false.
        return "QualifiedAsFinal".equalsIgnoreCase(reportType);
    }

    /**
     * @return true if it is DirectReports
     */
    @Override
    public boolean isDirectReports() {
        return "Direct".equalsIgnoreCase(reportType);
    }

    /**
     * @param objectId
     */
    @Override
    public void setContextObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * @return objectId
     */
    @Override
    public String getContextObjectId() {
        return objectId;
    }

    /**
     * @param final item attribute name
     */
    @Override
    public void setPreferredFinalItem(String preferredFinalItem) {
        // The name "Not Selected(Leaf Item)" disables final-item matching in the
        // qualified-as-final report.
        this.preferredFinalItem = preferredFinalItem;
    }

    /**
     * @param final item attribute value
     */
    @Override
    public void setPreferredFinalItemValue(String preferredFinalItemValue) {
        this.preferredFinalItemValue = preferredFinalItemValue;
    }

    /**
     * @return final item attribute name
     */
    @Override
    public String getPreferredFinalItem() {
        return preferredFinalItem;
    }

    /**
     * @return final item attribute value
     */
    @Override
    public String getPreferredFinalItemValue() {
        return preferredFinalItemValue;
    }

    /**
     * @param filteringContext
     */
    @Override
    public void setFilteringContext(String filteringContext) {
        this.filteringContext = filteringContext;
    }

    /**
     * @return filteringContext
     */
    @Override
    public String getFilteringContext() {
        return filteringContext;
    }

    /**
     * @param paramAttributes
     */
    @Override
    public void setParametricAttributes(JsonArray paramAttributes) {
        // Appended after the fixed attribute list in the select_bo of the single-expand payload.
        this.paramAttributes = paramAttributes;
    }

    /**
     * @return paramAttributes
     */
    @Override
    public JsonArray getParametricAttributes() {
        return paramAttributes;
    }

    /**
     * @param configuredMode
     */
    @Override
    public void setConfiguredMode(boolean configuredMode) {
        // When true, direct reports fetch effectivity expressions for their instance ids.
        this.configuredMode = configuredMode;
    }

    /**
     * @return true if the mode is Configured.
     */
    @Override
    public boolean isConfiguredModeActive() {
        return this.configuredMode;
    }

    /**
     * @param isOtherObjectTypesAllowed
     */
    @Override
    public void allowOtherTypeObjects(boolean isOtherObjectTypesAllowed) {
        this.isOtherObjectTypesAllowed = isOtherObjectTypesAllowed;
    }

    /**
     * @return true if other types of objects can be printed
     */
    @Override
    public boolean isOtherObjectTypesAllowed() {
        return this.isOtherObjectTypesAllowed;
    }

    /**
     * @return true if NLS values need to be generated
     */
    @Override
    public boolean generateNLS() {
        return this.generateNLS;
    }

    /**
     * @param generateNLS
     */
    @Override
    public void setGenerateNLS(boolean generateNLS) {
        this.generateNLS = generateNLS;
    }

    /**
     * @param notInBOM
     */
    @Override
    public void setNotInBOM(boolean notInBOM) {
        this.notInBOM = notInBOM;
    }

    /**
     * @return true if the Not in BOM mode is Enabled.
     */
    @Override
    public boolean isNotInBOMActive() {
        return this.notInBOM;
    }

    /**
     * @param errorMessage
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        // Set by direct reports when fetching effectivity fails.
        this.errorMessage = errorMessage;
    }

    /**
     * @return error message
     */
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @param context
     * @param exportAttributes
     * @throws Exception
     */
    @Override
    public void setDateAttributes(Context context, JsonObject exportAttributes) throws Exception {
        // A null or empty map leaves dateAttributes unchanged and makes no query.
        if (exportAttributes != null && !exportAttributes.isEmpty()) {
            Iterator<String> attributeNames = exportAttributes.keySet().iterator();
            // Looks up the timestamp attribute names once per call, not once per key.
            List<String> dateTypeAttributes = EngineeringItemsReportsKernel.getAllAttributesOfType(context,
                    "VPMReference", "timestamp");
            while (attributeNames.hasNext()) {
                String attributeName = attributeNames.next();
                // Keys are matched against the timestamp names, but the mapped values are stored.
                // For example, if key "modified" is a timestamp attribute and maps to "Modified",
                // then "Modified" is added. A non-string value makes getString throw
                // ClassCastException.
                if (dateTypeAttributes.contains(attributeName)) {
                    dateAttributes.add(exportAttributes.getString(attributeName));
                }
            }
        }
    }

    /**
     * @return list of date attributes to export
     */
    @Override
    public List<String> getDateAttributes() {
        return dateAttributes;
    }

    /**
     * @param context
     * @param relAttributes
     */
    @Override
    public void setSelectRelAttributes(Context context, JsonArray relAttributes) {
        // Stored as given; the payload builders add it as select_rel without further checks.
        selRelAttributes = relAttributes;
    }

    /**
     * @param context
     * @param busAttributes
     */
    @Override
    public void setSelectBusAttributes(Context context, JsonArray busAttributes) {
        selBusAttributes = busAttributes;
    }

    /**
     * @param context
     * @param expType
     */
    @Override
    public void setExportTypes(Context context, JsonArray expType) {
        this.expTypes = expType;
    }

    /**
     * @param context
     * @param expExtension
     */
    @Override
    public void setExtensions(Context context, JsonArray expExtension) {
        this.expExtensions = expExtension;
    }

    /**
     * Read by the multiexpand and ENOPad payload builders as select_rel.
     */
    @Override
    public JsonArray getSelectRelAttributes() {
        return this.selRelAttributes;
    }

    /**
     * Read by the multiexpand and ENOPad payload builders as select_bo.
     */
    @Override
    public JsonArray getSelectBusAttributes() {
        return this.selBusAttributes;
    }

    @Override
    public JsonArray getExportTypes() {
        return this.expTypes;
    }

    /**
     * Added to the ENOPad payload only for authored expands.
     */
    @Override
    public JsonArray getExtenstions() {
        return this.expExtensions;
    }

    @Override
    public void setCoreMaterialSelection(Context context, boolean coreMaterialSelection) {
        this.isCoreMaterialSelected = coreMaterialSelection;
    }

    @Override
    public boolean isCoreMaterialSelected() {
        return this.isCoreMaterialSelected;
    }

    @Override
    public void setQuantityMassUnit(Context context, String massUnit) {
        this.massUnit = massUnit;

    }

    @Override
    public void setQuantityVolumeUnit(Context context, String volumeUnit) {
        this.volumeUnit = volumeUnit;

    }

    @Override
    public String getMassUnit() {
        return this.massUnit;
    }

    @Override
    public String getVolumeUnit() {
        return this.volumeUnit;
    }

    @Override
    public void setInstanceKey(Context context, String instanceKey) {
        this.instanceKey = instanceKey;
    }

    @Override
    public String getInstanceKey() {
        return instanceKey;
    }

    @Override
    public JsonObject getDimentionalAttributesInfoFromUX() {
        return dinentionAttributesInfo;
    }

    @Override
    public void setDimentionalAttributesInfoFromUX(JsonObject dimension_AttributesInfo) {
        // Null input becomes an empty JSON object, so the getter returns null only before the
        // first call.
        dinentionAttributesInfo = dimension_AttributesInfo == null ? Json.createObjectBuilder().build()
                : dimension_AttributesInfo;
    }

}
