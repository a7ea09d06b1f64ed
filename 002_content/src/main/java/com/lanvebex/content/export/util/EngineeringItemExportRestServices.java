/*
 * Turns a JSON request into report and export settings, runs the report and streams the rows out
 * as an export file. getReportsConfiguration fills an IReportConfigurations from the request,
 * getReports runs it, getConsolidatedReports can group the rows by "Reference" or "Part Number",
 * and getExportedData writes them with an IExportConfigurations built from the print options.
 * Column choices come from a "SelectedColumns" JSON string that getDisplayColumns parses again on
 * each call. That parse also decides configured mode and core material selection. String and
 * boolean fields read through JsonUtil give "" or false for absent or JSON null keys instead of an
 * error.
 */
package com.lanvebex.content.export.util;

import com.lanvebex.content.export.consolidate.factory.ConsolidationEngineFactory;
import com.lanvebex.content.export.exportdata.factory.ExportConfigurationsFactory;
import com.lanvebex.content.export.exportdata.factory.ExportStructureFactory;
import com.lanvebex.content.export.exportdata.services.IExportConfigurations;
import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.reports.services.IReports;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.StreamingOutput;

import java.util.Map;

import matrix.db.Context;

/**
 * Has no fields, so each method works only from its arguments and the context.
 */
public final class EngineeringItemExportRestServices {

    public EngineeringItemExportRestServices() {
        // Empty Constructor
    }

    /**
     * Throws before reading anything else when "physicalid" is absent. Arrays and objects are read
     * with getJsonArray and getJsonObject, which return null for an absent key, so the setters for
     * ds6wAttributeMapping, select_rel, select_bo and dimentionAttributeInfo receive null in that
     * case.
     */
    public final IReportConfigurations getReportsConfiguration(Context context, JsonObject inputData) throws Exception {
        IReportConfigurations reportConfigurations = IReportConfigurations.getService(context);
        if (inputData.containsKey("physicalid")) {
            reportConfigurations.setContextObjectId(getValue(inputData, "physicalid"));
        } else {
            throw new Exception("Object ID cannot be null OR Empty");
        }
        // The "Components" value becomes the report type; getExportSettings shows "Direct" as
        // direct and any other value as qualified as final.
        reportConfigurations.setReportType(getValue(inputData, "Components"));
        reportConfigurations.setPreferredFinalItem(getValue(inputData, "PreferredFinalItem"));
        reportConfigurations.setPreferredFinalItemValue(getValue(inputData, "PreferredFinalItemValue"));
        reportConfigurations.setIncludeIntermediate(JsonUtil.getJsonBooleanValue(inputData, "IncludeIntermediateComponent"));
        reportConfigurations.setNotInBOM(JsonUtil.getJsonBooleanValue(inputData, "ShowNotInBOM"));
        // Configured mode is forced on when any effectivity column is selected; see getConfigMode.
        reportConfigurations.setConfiguredMode(getConfigMode(context, inputData));
        reportConfigurations.setDateAttributes(context, inputData.getJsonObject("ds6wAttributeMapping"));
        reportConfigurations.setSelectRelAttributes(context, inputData.getJsonArray("select_rel"));
        reportConfigurations.setSelectBusAttributes(context, inputData.getJsonArray("select_bo"));
        reportConfigurations.setInstanceKey(context, getValue(inputData, "appendInstanceColumnKeyword"));
        reportConfigurations.setDimentionalAttributesInfoFromUX(inputData.getJsonObject("dimentionAttributeInfo"));
        // Types and extensions are applied only for authored exports; otherwise the request's
        // "types" and "extensions" are not read.
        if (JsonUtil.getJsonBooleanValue(inputData, "Authored")) {
            reportConfigurations.setExportTypes(context, inputData.getJsonArray("types"));
            reportConfigurations.setExtensions(context, inputData.getJsonArray("extensions"));
        }
        if (inputData.containsKey("ParametricAttributes")) {
            reportConfigurations.setParametricAttributes(inputData.getJsonArray("ParametricAttributes"));
        }
        // Core material selection is switched on only when the CoreMaterialName column is chosen;
        // otherwise its setter is not called.
        if (getDisplayColumns(context, inputData).containsKey("CoreMaterialName")) {
            reportConfigurations.setCoreMaterialSelection(context, true);
        }

        reportConfigurations.setQuantityMassUnit(context, JsonUtil.getJsonStringValue(inputData, "preferredMassUnit"));
        reportConfigurations.setQuantityVolumeUnit(context, JsonUtil.getJsonStringValue(inputData, "preferredVolumeUnit"));
        // The criteria object supplies both the expression and its filtering context. If
        // "PersistentFilterCriteria" is absent, getValue still returns "" because JsonUtil treats
        // a null object as empty.
        if (JsonUtil.getJsonBooleanValue(inputData, "PersistentFilter")) {

            JsonObject filterCriteria = inputData.getJsonObject("PersistentFilterCriteria");
            reportConfigurations.setFilterExpression(filterCriteria);
            reportConfigurations.setFilteringContext(getValue(filterCriteria, "filteringContext"));
        }
        return reportConfigurations;
    }

    /**
     * Header labels are always set from the XEngineer resources, but the values behind them are
     * set only when their flag in dataToPrint is true; the date flag is passed on as it is. The
     * item count is the size of the reports argument, so it must be the array that is actually
     * written.
     */
    public final IExportConfigurations getExportConfigurations(Context context, JsonObject dataToPrint, JsonArray reports) throws Exception {
        IExportConfigurations exportConfigurations = ExportConfigurationsFactory.getExportConfigurationsServiceImpl(context);
        exportConfigurations.setNLSForExportedByUser(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.ExportedBy"));
        exportConfigurations.setNLSForExportOnDate(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.ExportedOn"));
        exportConfigurations.setNLSforFileName(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.FileName"));
        exportConfigurations.setNLSForNumberOfExportedItems(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.NosOfExportedItems"));
        exportConfigurations.exportDate(JsonUtil.getJsonBooleanValue(dataToPrint, "ExportedOn"));
        if (JsonUtil.getJsonBooleanValue(dataToPrint, "ExportedBy")) {
            exportConfigurations.setExportedByUser(PersonUtil.getFullName(context));
        }
        if (JsonUtil.getJsonBooleanValue(dataToPrint, "FileName")) {
            exportConfigurations.setFileName(getValue(dataToPrint, "ExportFileName"));
        }
        if (JsonUtil.getJsonBooleanValue(dataToPrint, "NoOfExportedItems")) {
            exportConfigurations.setNumberOfExportedItems(reports.size());
        }
        if (JsonUtil.getJsonBooleanValue(dataToPrint, "ExportSettings")) {
            exportConfigurations.exportSettings(getExportSettings(context, dataToPrint));
        }
        exportConfigurations.setActualAndDisplayColumns(getDisplayColumns(context, dataToPrint));
        // The display language is the language code of the context locale, such as "en" for an
        // English locale.
        exportConfigurations.setDisplayLang(context.getLocale().getLanguage());
        return exportConfigurations;
    }

    /**
     * Picks the report service for these configurations and runs it with the same configurations
     * and form, returning its rows as they come.
     */
    public final JsonArray getReports(Context context, IReportConfigurations configurations, Map<String, Object> form) throws Exception {
        return IReports.getService(context, configurations).getReports(context, configurations, form);
    }

    /**
     * Builds the input for a second "QualifiedAsFinal" report on inputId, with parentId as the
     * preferred final item. ConfiguredMode, ShowNotInBOM, select_bo, select_rel and any persistent
     * filter are carried over from the original request.
     */
    public final JsonObject getJsonObjectForQualifiedAsFinalReport(Context context, String inputId, String parentId, JsonObject inputData) throws Exception {
        JsonObjectBuilder configuredReport = Json.createObjectBuilder();
        configuredReport.add("physicalid", inputId);
        configuredReport.add("Components", "QualifiedAsFinal");
        configuredReport.add("PreferredFinalItem", parentId);
        configuredReport.add("ConfiguredMode", JsonUtil.getJsonBooleanValue(inputData, "ConfiguredMode"));
        configuredReport.add("ShowNotInBOM", JsonUtil.getJsonBooleanValue(inputData, "ShowNotInBOM"));
        // select_bo and select_rel must be present. getJsonArray returns null for an absent key,
        // and the builder's add rejects null with a NullPointerException. The same holds for
        // PersistentFilterCriteria when PersistentFilter is true.
        configuredReport.add("select_bo", inputData.getJsonArray("select_bo"));
        configuredReport.add("select_rel", inputData.getJsonArray("select_rel"));
        if (JsonUtil.getJsonBooleanValue(inputData, "PersistentFilter")) {
            configuredReport.add("PersistentFilter", JsonUtil.getJsonBooleanValue(inputData, "PersistentFilter"));
            configuredReport.add("PersistentFilterCriteria", inputData.getJsonObject("PersistentFilterCriteria"));
        }
        return configuredReport.build();
    }

    /**
     * Returns "Reference" or "Part Number" as given. Any other value, an absent key or JSON null
     * gives "", which getConsolidatedReports and getExportedData treat as no grouping.
     */
    public final String getConsolidationCriteria(Context context, JsonObject inputData) {
        String consolidationCriteria = JsonUtil.getJsonStringValue(inputData, "GroupingConsolidatedQuantity");
        return "Reference".equals(consolidationCriteria) || "Part Number".equals(consolidationCriteria) ? consolidationCriteria : "";
    }

    /**
     * Sends the rows to the consolidation engine for that criteria. For any other criteria,
     * including "", the input array itself is returned.
     */
    public final JsonArray getConsolidatedReports(Context context, String criteria, JsonArray consolidatedReports) throws Exception {
        return "Reference".equals(criteria) || "Part Number".equals(criteria)
                ? ConsolidationEngineFactory.getConsolidationImpl(criteria).consolidate(context, consolidatedReports) : consolidatedReports;
    }

    /**
     * True only when the node has a CoreMaterialId key and at least one of the declared volume or
     * mass keys holds a non-empty value. Non-string values are read as their JSON text, so a
     * number 0 reads as "0" and counts as declared.
     */
    private boolean hasCoreMaterialQuantity(Context context, JsonObject node) {

        boolean isVolDeclared = node.containsKey("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity")
                && ContentCommonUtilities.isNotNullAndNotEmpty(getValue(node, "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity"));
        boolean isMassDeclared = node.containsKey("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity")
                && ContentCommonUtilities.isNotNullAndNotEmpty(getValue(node, "ds6wg:DELFmiContQuantity_Mass.V_ContQuantity"));
        return node.containsKey("CoreMaterialId") && (isMassDeclared || isVolDeclared);

    }

    /**
     * Builds a new array holding the same node objects in the same order.
     */
    public final JsonArray getContinuousQuantityReport(Context context, String criteria, JsonArray consolidatedReports, JsonObject dataToPrint) {
        JsonArrayBuilder continuousQuantityReportArray = Json.createArrayBuilder();

        for (int index = 0; index < consolidatedReports.size(); index++) {
            JsonObject node = consolidatedReports.getJsonObject(index);
            continuousQuantityReportArray.add(node);
        }
        return continuousQuantityReportArray.build();
    }

    /**
     * Formats the declared quantities with the unit labels from dataToPrint. An empty value or
     * exactly "0.0" counts as not set. For example, mass "2.5" with label "kg" and volume "1.0"
     * with label "L" gives "2.5 kg+1.0 L". Mass alone gives "2.5 kg", and neither gives "".
     */
    private String getQuantityFromDeclaredMassAndVolume(JsonObject dataToPrint, JsonObject node) {
        String quantity = "";
        String declaredVolume = getValue(node, "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity");
        String declaredMass = getValue(node, "ds6wg:DELFmiContQuantity_Mass.V_ContQuantity");
        boolean isVolConfigured = ContentCommonUtilities.isNotNullAndNotEmpty(declaredVolume) && !"0.0".equals(declaredVolume);
        boolean isMassConfigured = ContentCommonUtilities.isNotNullAndNotEmpty(declaredMass) && !"0.0".equals(declaredMass);
        if (isVolConfigured && isMassConfigured) {
            quantity = declaredMass + " " + getValue(dataToPrint, "preferredMassUnitNLS") + "+" + declaredVolume + " "
                    + getValue(dataToPrint, "preferredVolumeUnitNLS");
        } else if (isMassConfigured) {
            quantity = declaredMass + " " + getValue(dataToPrint, "preferredMassUnitNLS");
        } else if (isVolConfigured) {
            quantity = declaredVolume + " " + getValue(dataToPrint, "preferredVolumeUnitNLS");
        }

        return quantity;
    }

    /**
     * Only "Reference" grouping sends the rows through getContinuousQuantityReport. The export
     * configuration is built from the resulting array, so its item count matches what is written.
     */
    public final StreamingOutput getExportedData(Context context, JsonObject dataToPrint, JsonArray consolidatedReports) throws Exception {
        String criteria = getConsolidationCriteria(context, dataToPrint);
        if ("Reference".equals(criteria))
            consolidatedReports = getContinuousQuantityReport(context, getConsolidationCriteria(context, dataToPrint), consolidatedReports, dataToPrint);
        return ExportStructureFactory.getExportStructureServiceImpl(context).writeDataToStreamingOutput(context, consolidatedReports,
                getExportConfigurations(context, dataToPrint, consolidatedReports), null);
    }

    /**
     * Writes an export with no rows, so only the header part comes out. dataToPrint itself is used
     * as the column map, unlike getExportConfigurations, which goes through getDisplayColumns and
     * adds a "level" column.
     */
    public final StreamingOutput getExportTemplateData(Context context, JsonObject dataToPrint) throws Exception {
        IExportConfigurations exportConfigurations = ExportConfigurationsFactory.getExportConfigurationsServiceImpl(context);
        exportConfigurations.setActualAndDisplayColumns(dataToPrint);
        exportConfigurations.setInsertNewLine(false);
        return ExportStructureFactory.getExportStructureServiceImpl(context).writeDataToStreamingOutput(context,
                Json.createArrayBuilder().build(), exportConfigurations, null);
    }

    /**
     * Builds the settings block as label and value pairs, both resolved through the XEngineer
     * resources. Because the labels are the keys, two labels that resolve to the same text keep
     * only the later value.
     */
    private final JsonObject getExportSettings(Context context, JsonObject dataToPrint) {
        // Matching is case-insensitive. Any other value, including an absent one, is shown as
        // qualified as final.
        String reportType = ("Direct".equalsIgnoreCase(getValue(dataToPrint, "Components")) ? "XEngineer.Export.Direct" : "XEngineer.Export.QualifiedAsFinal");
        // Spaces are stripped to form the key, so "Part Number" becomes
        // "XEngineer.Export.PartNumber" and an absent value gives "XEngineer.Export.".
        String groupBy = ExportUtil.getDisplayPropertyValue(context,
                "XEngineer.Export." + JsonUtil.getJsonStringValue(dataToPrint, "GroupingConsolidatedQuantity").replaceAll(" ", ""));
        // The flag is read as text and parsed, so a JSON true (text "true") and the string "TRUE"
        // both give the true label.
        String advancedFilter = Boolean.valueOf(getValue(dataToPrint, "PersistentFilter")).booleanValue()
                ? ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.True") : ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.False");
        String includeIntermediate  = JsonUtil.getJsonBooleanValue(dataToPrint, "IncludeIntermediateComponent")
                ? ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.True") : ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.False");
        JsonObjectBuilder exportSettings = Json.createObjectBuilder();
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.Components"), ExportUtil.getDisplayPropertyValue(context, reportType));
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.IncludeIntermediate"), includeIntermediate);
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.FinalItem"), getValue(dataToPrint, "PreferredFinalItemNLS"));
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.FinalItemValue"), getValue(dataToPrint, "PreferredFinalItemValue"));
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.GroupBy"), groupBy);
        exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.AdvancedFilterExpression"), advancedFilter);
        // The note row is added only when errorMessage is non-empty.
        if (ContentCommonUtilities.isNotNullAndNotEmpty(JsonUtil.getJsonStringValue(dataToPrint, "errorMessage"))) {
            exportSettings.add(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.Note"), JsonUtil.getJsonStringValue(dataToPrint, "errorMessage"));
        }
        return exportSettings.build();
    }

    /**
     * Any one of the five effectivity columns forces configured mode. Otherwise the ConfiguredMode
     * flag decides, and it is false when absent.
     */
    private final boolean getConfigMode(Context context, JsonObject dataToPrint) throws Exception {
        JsonObject columnsToPrint = getDisplayColumns(context, dataToPrint);
        if (columnsToPrint.containsKey("Effectivity") || columnsToPrint.containsKey("VariantEffectivity") || columnsToPrint.containsKey("CurrentEvolutionEffectivity")
                || columnsToPrint.containsKey("ProjectedEvolutionEffectivity") || columnsToPrint.containsKey("EvolutionEffectivity")) {
            return true;
        } else {
            return JsonUtil.getJsonBooleanValue(dataToPrint, "ConfiguredMode");
        }
    }

    /**
     * SelectedColumns holds the column map as a JSON string. When it is present, the result gets a
     * "level" column labelled from the resources, then every selected entry; a selected "level"
     * entry replaces that label. Without SelectedColumns the result is an empty object.
     */
    public final JsonObject getDisplayColumns(Context context, JsonObject dataToPrint) throws Exception {
        JsonObjectBuilder finalColumn = Json.createObjectBuilder();
        if (dataToPrint.containsKey("SelectedColumns")) {
            JsonObject columnsToPrint = ContentCommonUtilities.readJsonObjectFromString(context, getValue(dataToPrint, "SelectedColumns"));
            finalColumn.add("level", ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.Level"));
            columnsToPrint.entrySet().forEach(entry -> finalColumn.add(entry.getKey(), entry.getValue()));
        }
        return finalColumn.build();
    }

    /**
     * Gives "" for an absent key, JSON null or a null object, and the JSON text for non-string
     * values.
     */
    private final String getValue(JsonObject input, String key) {
        return JsonUtil.getJsonStringValue(input, key);
    }
}
