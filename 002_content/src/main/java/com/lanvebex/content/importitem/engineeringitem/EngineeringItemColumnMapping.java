/*
 * Maps the column headers of an engineering item import spreadsheet to schema attribute names, and
 * reports which attributes are editable, mandatory or unmapped. setAttributes has to run first. It
 * reads four groups of attributes from the dictionary: the type's class attributes, its enterprise
 * extension attributes, its customer extension attributes and the VPMInstance attributes. It
 * indexes each attribute by full name and by English column label. getSchemaMappedFullName then
 * resolves each header, and as side effects it records TXO type and relationship attributes and
 * any unmapped headers. The JSON header builders and the editable-column lists read this shared
 * state, so what they return depends on which calls came before them.
 */
package com.lanvebex.content.importitem.engineeringitem;

import com.lanvebex.content.importitem.common.impl.TXOAttribute;
import com.lanvebex.content.importitem.common.kernel.ImportStructureKernel;
import com.lanvebex.content.importitem.common.services.IColumnMapping;
import com.lanvebex.content.importitem.common.services.ITXOAttribute;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The lists and maps filled by setAttributes and getSchemaMappedFullName are only ever added to,
 * never cleared, so repeated calls on one instance accumulate entries.
 */
final public class EngineeringItemColumnMapping implements IColumnMapping {

    /**
     * Entity-side attributes keyed by dictionary full name: class, enterprise extension and
     * customer extension attributes. Its keys form getProductReferenceAttributeList.
     */
    private Map<String, IPLMDictionaryPublicAttributeItf> entityAttributeFullNameMapping = new HashMap<>();
    /**
     * The same attributes keyed by English column label, so an English header resolves whatever
     * the session locale is; a later attribute with an equal label replaces an earlier one.
     */
    private Map<String, IPLMDictionaryPublicAttributeItf> entityAttributeNLSMapping = new HashMap<>();

    /**
     * Instance attributes from VPMInstance whose full name starts with PLMInstance., keyed by full
     * name; its keys form getInstanceAttributeList.
     */
    private Map<String, IPLMDictionaryPublicAttributeItf> intanceAttributeFullNameMapping = new HashMap<>();
    /**
     * Instance attributes keyed by the label from getInstanceColumnMapkey_English, which is the
     * raw short name except for two special attributes.
     */
    private Map<String, IPLMDictionaryPublicAttributeItf> intanceAttributeNLSMapping = new HashMap<>();

    /**
     * Holds both the full name and the English label of each attribute, so
     * isEnterpriseExtensionAttribute answers true for either form.
     */
    private List<String> enterpriseExtensionAttributeList = new ArrayList<>();
    /**
     * Same two-entry layout as the enterprise list; being non-empty is what
     * isCustomerExtensionAttributeExists tests.
     */
    private List<String> customerExtensionAttributeList = new ArrayList<>();

    /**
     * Schema names of the spreadsheet columns, used only as the base of the two editable-column
     * lists.
     */
    private List<String> spreadColumnMappedSchemaList = new ArrayList<>();
    /**
     * Lazily built caches where null means not yet computed; once built they are never rebuilt, so
     * setSpreadsheetColumns must be called before the first getter call for the lists to reflect
     * it.
     */
    private List<String> editableEntitySpreadsheetColumns = null;
    private List<String> editableInstanceSpreadsheetColumns = null;

    /**
     * Full names the import may write on the reference: every kept class and enterprise extension
     * attribute, but customer extension attributes only when ImportStructureKernel deems them
     * editable.
     */
    private List<String> publicEditableEntityAttributes = new ArrayList<>();
    /**
     * Stays null until the first header fails to map, which is how
     * isUnmappedSpreadsheetColumnsReported tells whether any were found; duplicate headers are
     * kept.
     */
    private List<String> unMappedSpreadsheetColumns = null;

    /**
     * May be replaced with null by setIgnoreColumnList, which isColumnToBeIgnored tolerates.
     */
    private List<String> ignoreColumns = new ArrayList<>();
    private List<String> listMandatoryAttributes = new ArrayList<>();

    /**
     * TXO attributes found by the MQL lookup, split by owner kind and keyed by the header text
     * after its last dot; filled only while headers are being resolved.
     */
    private Map<String, ITXOAttribute> mapTXOTypeAttributes = new HashMap<>();
    private Map<String, ITXOAttribute> mapTXORelAttributes = new HashMap<>();

    /**
     * Localized reference labels keyed by short attribute name, written by getAttributes_Type and
     * read by getInstanceColumnMapkey as a fallback.
     */
    private Map<String, String> cacheNLSValues = new HashMap<>();

    /**
     * Header to schema-name choices made in the UI; when present they take priority over the
     * dictionary for those headers.
     */
    private JsonObject userMappedColumnsFromUI = null;

    /**
     * Indexes the four groups in order, keeping only the attributes that pass each prefix filter.
     * Because each map put is keyed, an extension attribute sharing a full name or label with an
     * earlier one overwrites it. Mandatory attributes are appended last, so calling this twice
     * leaves duplicates in the lists.
     */
    @Override
    public final void setAttributes(Context context, String type) throws Exception {
        List<IPLMDictionaryPublicAttributeItf> attributeList = (new IPLMDictionaryPublicFactory()).getDictionary().getClass(context,
                type).getAttributes(context, true);

        for (int i = 0; i < ImportUtil.getSize(attributeList); i++) {
            IPLMDictionaryPublicAttributeItf item = attributeList.get(i);
            // PLM_ExternalID is excluded here, so it is neither indexed nor editable as a
            // reference attribute.
            if (item.getFullName(context).startsWith("PLMEntity.") && !item.getName().equals("PLM_ExternalID")) {
                String refColumnMapkey_English = getReferenceColumnMapkey_English(context, item, type);
                entityAttributeFullNameMapping.put(item.getFullName(context), item);
                entityAttributeNLSMapping.put(refColumnMapkey_English, item);
                publicEditableEntityAttributes.add(item.getFullName(context));
            }

        }

        // Enterprise extension attributes
        attributeList = (new IPLMDictionaryPublicFactory()).getDictionary()
                .getInterface(context, ImportUtil.getEnterpriseExtensionInterfaceForType(context))
                .getAttributes(context, false);

        for (int i = 0; i < ImportUtil.getSize(attributeList); i++) {
            IPLMDictionaryPublicAttributeItf item = attributeList.get(i);
            // BusinessType. attributes are skipped on both extension interfaces.
            if (!item.getFullName(context).startsWith("BusinessType.")) {
                String referenceColumnMapkey_English = getReferenceColumnMapkey_English(context, item, type);

                enterpriseExtensionAttributeList.add(item.getFullName(context));
                enterpriseExtensionAttributeList.add(referenceColumnMapkey_English);

                // Add the nls
                entityAttributeFullNameMapping.put(item.getFullName(context), item);
                entityAttributeNLSMapping.put(referenceColumnMapkey_English, item);
                publicEditableEntityAttributes.add(item.getFullName(context));
            }
        }

        // Customer extension attributes
        attributeList = (new IPLMDictionaryPublicFactory()).getDictionary().getInterface(context,
                ImportUtil.getCustomerExtensionInterfaceForType(context, type)).getAttributes(context, false);

        for (int i = 0; i < ImportUtil.getSize(attributeList); i++) {
            IPLMDictionaryPublicAttributeItf item = attributeList.get(i);
            if (!item.getFullName(context).startsWith("BusinessType.")) {
                String referenceColumnMapkey_English = getReferenceColumnMapkey_English(context, item, type);

                customerExtensionAttributeList.add(item.getFullName(context));
                customerExtensionAttributeList.add(referenceColumnMapkey_English);

                // Add the nls
                entityAttributeFullNameMapping.put(item.getFullName(context), item);
                entityAttributeNLSMapping.put(referenceColumnMapkey_English, item);

                // Customer extension attributes are always indexed and flagged as customer ones,
                // but they join the editable set only when this check passes.
                if (ImportStructureKernel.isCustoEditableAttribute(context, item)) {
                    publicEditableEntityAttributes.add(item.getFullName(context));
                }
            }
        }

        // Now the VPM instance
        attributeList = (new IPLMDictionaryPublicFactory()).getDictionary()
                .getRelationClass(context, "VPMInstance", true).getAttributes(context, true);
        for (int i = 0; i < ImportUtil.getSize(attributeList); i++) {
            IPLMDictionaryPublicAttributeItf item = attributeList.get(i);
            if (item.getFullName(context).startsWith("PLMInstance.")) {
                String instanceColumnMapkey_English = getInstanceColumnMapkey_English(context, item);

                // Add the nls
                intanceAttributeFullNameMapping.put(item.getFullName(context), item);
                intanceAttributeNLSMapping.put(instanceColumnMapkey_English, item);

            }
        }

        setMandatoryAttributeList(context, type);

    }

    @Override
    public final boolean isEnterpriseExtensionAttribute(String name) {
        return enterpriseExtensionAttributeList.contains(name);
    }

    @Override
    public final boolean isCustomerExtensionAttribute(String name) {
        return customerExtensionAttributeList.contains(name);
    }

    /**
     * Order matters. Authoring is tested before the ignore list, so it comes back even if ignored,
     * while Level, Type, Name and Revision are tested after it. These tests ignore case and return
     * the canonical spelling, so "type" gives "Type". An ignored column is returned unchanged and
     * is not reported as unmapped.
     */
    @Override
    public final String getSchemaMappedFullName(Context context, String colomnNlsName) throws Exception {

        if ("Authoring".equalsIgnoreCase(colomnNlsName)) {
            return "Authoring";
        }
        if (isColumnToBeIgnored(colomnNlsName)) {
            return colomnNlsName;
        } else if ("Level".equalsIgnoreCase(colomnNlsName)) {
            return "Level";
        } else if ("Type".equalsIgnoreCase(colomnNlsName)) {
            return "Type";
        } else if ("Name".equalsIgnoreCase(colomnNlsName)) {
            return "Name";
        } else if ("Revision".equalsIgnoreCase(colomnNlsName)) {
            return "Revision";
        }

        /**
         * User Picked Columns in UI
         */
        if (userMappedColumnsFromUI != null && userMappedColumnsFromUI.containsKey(colomnNlsName)) {
            IPLMDictionaryPublicAttributeItf attr = getIPLMDictionaryPublicAttributeItf(colomnNlsName);
            if (attr == null) {
                // check for ITXOAttribute and populate the TXO type/relationship attribute maps
                getTXOSchemaAttribute(context, colomnNlsName);
            }
            return JsonUtil.getJsonStringValueForKey(userMappedColumnsFromUI, colomnNlsName);
        }

        IPLMDictionaryPublicAttributeItf attr = getIPLMDictionaryPublicAttributeItf(colomnNlsName);
        if (attr != null) {
            return attr.getFullName(context);
        }
        /**
         * For TXO TYPE, RELs attributes.
         */
        String schemaMapped = getTXOSchemaAttribute(context, colomnNlsName);
        if (ImportUtil.isNotNullAndNotEmpty(schemaMapped)) {
            return schemaMapped;
        }
        // Only headers that every earlier step failed to resolve reach this point, and the header
        // text itself is returned as the schema name.
        addToUnmappedSpreadsheetColumnList(colomnNlsName);
        return colomnNlsName;
    }

    @Override
    public final IPLMDictionaryPublicAttributeItf getIPLMDictionaryPublicAttributeItf(String colomnNlsNameOrColumnName) {
        IPLMDictionaryPublicAttributeItf attr = entityAttributeNLSMapping.get(colomnNlsNameOrColumnName);
        if (attr == null) {
            attr = entityAttributeFullNameMapping.get(colomnNlsNameOrColumnName);
        }
        if (attr == null) {
            attr = intanceAttributeNLSMapping.get(colomnNlsNameOrColumnName);
        }
        if (attr == null) {
            attr = intanceAttributeFullNameMapping.get(colomnNlsNameOrColumnName);
        }
        return attr;
    }

    @Override
    public final List<String> getEntityEditableAttributes() {
        if (editableEntitySpreadsheetColumns == null) {
            editableEntitySpreadsheetColumns = new ArrayList<>(getSpreadsheetColumns());
            editableEntitySpreadsheetColumns.retainAll(publicEditableEntityAttributes);
        }
        return editableEntitySpreadsheetColumns;
    }

    @Override
    public final List<String> getInstanceEditableAttributes() {
        if (editableInstanceSpreadsheetColumns == null) {
            editableInstanceSpreadsheetColumns = new ArrayList<>(getSpreadsheetColumns());
            editableInstanceSpreadsheetColumns.retainAll(getInstanceAttributeList());
        }
        return editableInstanceSpreadsheetColumns;
    }

    @Override
    public final void setSpreadsheetColumns(List<String> spreadColumnsMapped) {
        this.spreadColumnMappedSchemaList = spreadColumnsMapped;
    }

    @Override
    public final JsonObject getSpreadSheetMandatoryHeaders(Context context) {
        JsonObjectBuilder columns = Json.createObjectBuilder();
        columns.add("Level", "Level");
        columns.add("Type", ImportUtil.getBasicI18NString(context, "Type"));
        columns.add("Name", ImportUtil.getBasicI18NString(context, "Name"));
        columns.add("Revision", ImportUtil.getBasicI18NString(context, "Revision"));
        return columns.build();
    }

    @Override
    public final List<String> getUnmappedSpreadsheetColumns() {
        return unMappedSpreadsheetColumns;
    }

    @Override
    public final boolean isUnmappedSpreadsheetColumnsReported() {
        return unMappedSpreadsheetColumns != null;
    }

    @Override
    public final boolean isCustomerExtensionAttributeExists() {
        return !customerExtensionAttributeList.isEmpty();
    }

    @Override
    public final void setUserMappedHeaderColumns(JsonObject userMappedColumnsJson) {
        this.userMappedColumnsFromUI = userMappedColumnsJson;
    }

    @Override
    public final List<String> getProductReferenceAttributeList() {
        return ImportUtil.getAllKeys(entityAttributeFullNameMapping);
    }

    @Override
    public final List<String> getInstanceAttributeList() {
        return ImportUtil.getAllKeys(intanceAttributeFullNameMapping);
    }

    @Override
    public final void setIgnoreColumnList(List<String> columnsToBeIgonred) {
        this.ignoreColumns = columnsToBeIgonred;
    }

    @Override
    public final boolean isColumnToBeIgnored(String columnName) {
        return ignoreColumns == null ? false : ignoreColumns.contains(columnName);
    }

    @Override
    public final List<String> getMandatoryAttributeList() {
        return listMandatoryAttributes;
    }

    @Override
    public final JsonObject getAttributes_Type(Context context) throws Exception {
        JsonObjectBuilder columns = Json.createObjectBuilder();

        List<String> nlsKeys = ImportUtil.getAllKeys(entityAttributeNLSMapping);
        Collections.sort(nlsKeys);
        for (String item : nlsKeys) {
            IPLMDictionaryPublicAttributeItf attr = entityAttributeNLSMapping.get(item);
            String refColMapKey = getReferenceColumnMapkey(context, attr, "VPMReference");
            columns.add(attr.getFullName(context), refColMapKey);
            cacheNLSValues.put(attr.getName(), refColMapKey);
        }
        for (ITXOAttribute item : mapTXOTypeAttributes.values()) {
            columns.add(item.getName(), item.getName());
        }
        return columns.build();
    }

    @Override
    public final JsonObject getAttributes_Relationship(Context context) throws Exception {
        JsonObjectBuilder columns = Json.createObjectBuilder();

        List<String> nlsKeys = ImportUtil.getAllKeys(intanceAttributeNLSMapping);
        Collections.sort(nlsKeys);
        for (String item : nlsKeys) {
            IPLMDictionaryPublicAttributeItf attr = intanceAttributeNLSMapping.get(item);
            String instanceColMapKey = getInstanceColumnMapkey(context, attr);
            columns.add(attr.getFullName(context), instanceColMapKey);
        }
        for (ITXOAttribute item : mapTXORelAttributes.values()) {
            columns.add(item.getName(), item.getName());
        }
        return columns.build();
    }

    @Override
    public final JsonObject getBasics(Context context) {
        JsonObjectBuilder columns = Json.createObjectBuilder();

        JsonObject mandatoryObj = getSpreadSheetMandatoryHeaders(context);
        for (Map.Entry<String, JsonValue> itr : mandatoryObj.entrySet()) {
            columns.add(itr.getKey(), itr.getValue());
        }
        return columns.build();
    }

    /*
     * Internal methods
     */

    private void addToUnmappedSpreadsheetColumnList(String column) {
        if (unMappedSpreadsheetColumns == null) {
            unMappedSpreadsheetColumns = new ArrayList<>();
        }
        unMappedSpreadsheetColumns.add(column);
    }

    /**
     * Appends to the list, so the list reflects every setAttributes call made so far.
     */
    private void setMandatoryAttributeList(Context context, String type) throws Exception {
        listMandatoryAttributes.addAll(ImportStructureKernel.getMandatoryAttributesInfo(context, type));
    }

    /**
     * V_PartNumber attributes take the Part Number label. The English key built in setAttributes
     * has no such case, so the display label and the lookup key can differ for that attribute.
     */
    private String getReferenceColumnMapkey(Context context, IPLMDictionaryPublicAttributeItf attrItf, String type)
            throws Exception {
        if (attrItf.getFullName(context).indexOf("V_PartNumber") > -1) { // Use the Part Number column label
        	return ImportUtil.getNLSMessage(context, "XEngineer.Import.Column.PartNumber");
        }
        return ImportUtil.getReferenceColumnMapkey(context, attrItf, type, context.getLocale());
    }

    /**
     * Picks a fixed resource for V_isVPLMControlled, the instance-name label for PLM_ExternalID,
     * and otherwise the dictionary NLS value. When that value equals the raw name, meaning no
     * translation, a label cached by getAttributes_Type under the same short name is used instead;
     * if there is none, the raw name stays.
     */
    private String getInstanceColumnMapkey(Context context, IPLMDictionaryPublicAttributeItf attrItf)
            throws Exception {
        if ("V_isVPLMControlled".equals(attrItf.getName())) { // For the standard V_isVPLMControlled key not available
        	return ImportUtil.getX3DSpaceNlsResources(context,
                    "x3DSpaceNlsResources.Attribute.VPMReference.V_isVPLMControlled");
        }
        if (attrItf.getFullName(context).indexOf("PLM_ExternalID") > -1) {
        	return ImportUtil.getNLSMessage(context, "XEngineer.Import.Column.InstanceName");
        }
        String nlsColName = attrItf.getNLSValue(context, attrItf.getName());
        /**
         * If business NLS value is not found then use from Cache else raw value.
         */
        if (nlsColName.equals(attrItf.getName())) {
            String nlsVal = cacheNLSValues.get(attrItf.getName());
            if (nlsVal != null)
                nlsColName = nlsVal;
        }
        return nlsColName == null ? attrItf.getName() : nlsColName;
    }

    private String getReferenceColumnMapkey_English(Context context, IPLMDictionaryPublicAttributeItf attrItf, String type)
            throws Exception {
        return ImportUtil.getReferenceColumnMapkey(context, attrItf, type, Locale.ENGLISH);
    }

    /**
     * English counterpart used as the index key; apart from the two special attributes it returns
     * the raw short name, so English instance headers match the attribute name itself.
     */
    private String getInstanceColumnMapkey_English(Context context, IPLMDictionaryPublicAttributeItf attrItf)
            throws Exception {
        if ("V_isVPLMControlled".equals(attrItf.getName())) { // For the standard V_isVPLMControlled key not available
            return ImportUtil.getX3DSpaceEnglishNlsResources(context,
                    "x3DSpaceNlsResources.Attribute.VPMReference.V_isVPLMControlled");
        }
        if (attrItf.getFullName(context).indexOf("PLM_ExternalID") > -1) {
            return ImportUtil.getEnglishNlsResources(context, "XEngineerStringResource",
                    "XEngineer.Import.Column.InstanceName");
        }
        return attrItf.getName();
    }

    /**
     * Strips everything up to the last dot, so PLMEntity.Foo becomes Foo. It then lists that
     * attribute with MQL, dumping owner, owner kind, type, the access property and name, separated
     * by pipes.
     */
    private String getTXOSchemaAttribute(Context context, String schemaAttr) throws MatrixException {
        String schemaAttrName = null;
        String attrName = schemaAttr.contains(".") ? schemaAttr.substring(schemaAttr.lastIndexOf(".") + 1) : schemaAttr;
        String strAttributes = MqlUtil.mqlCommand(context, "list attribute $1 select $2 $3 $4 $5 $6 dump $7", new String[] { attrName, "owner",
                "ownerkind", "type", "property[IPML.CustoUserAccess].value", "name", "|" });
        if (ImportUtil.isNotNullAndNotEmpty(strAttributes)) {
            StringList strLn = FrameworkUtil.split(strAttributes, "\n");
            ITXOAttribute _attr = null;
            for (String str : strLn) {
                StringList strList = FrameworkUtil.split(str, "|");
                // Only lines that split into exactly five fields are wrapped in a TXOAttribute;
                // all other lines are skipped.
                if (strList.size() == 5) {
                    _attr = new TXOAttribute(strList);
                    // Interface-owned rows are skipped. Type-owned rows go to the type map and all
                    // others to the relationship map, both keyed by the stripped name, so a later
                    // row replaces an earlier one.
                    if (!_attr.isOwnerKind_Interface()) { // not to add interface attributes
                        schemaAttrName = _attr.getName();
                        if (_attr.isOwnerKind_Type()) {
                            mapTXOTypeAttributes.put(attrName, _attr);
                        } else {
                            mapTXORelAttributes.put(attrName, _attr);
                        }
                    }
                }
            }
            // Gives the name of the last kept row, or null when every row was skipped.
            return schemaAttrName;
        }
        return null;
    }

    private List<String> getSpreadsheetColumns() {
        return spreadColumnMappedSchemaList;
    }

    @Override
    public final List<ITXOAttribute> getTXOTypeAttributes() {
        List<ITXOAttribute> list = new ArrayList<>();
        for (ITXOAttribute _attr : mapTXOTypeAttributes.values()) {
            list.add(_attr);
        }
        return list;
    }

    @Override
    public final List<ITXOAttribute> getTXORelationshipAttributes() {
        List<ITXOAttribute> list = new ArrayList<>();
        for (ITXOAttribute _attr : mapTXORelAttributes.values()) {
            list.add(_attr);
        }
        return list;
    }
}
