/*
 * Collects the fixed strings shared across the export code: keys for export settings and filters,
 * field names from servlet responses, attribute and type names, and the literal values declared
 * beside them. Every member is a public static final String set from a literal, so each is a
 * compile-time constant copied into the classes that use it, and changing one means recompiling
 * each of those classes.
 */
package com.lanvebex.content.export.constants;

/**
 * Final, so it cannot be subclassed; it declares no instance state, only static constants.
 */
public final class ExportConstants
{
	public static final String REPORT_TYPE_DIRECT = "Direct";
	public static final String REPORT_TYPE_QUALIFIED_AS_FINAL = "QualifiedAsFinal";
	/**
	 * The Part Number value contains a space, so any string compared against it must keep that
	 * space to match.
	 */
	public static final String REFERENCE_CONSOLIDATION = "Reference";
	public static final String PART_NUMBER_CONSOLIDATION = "Part Number";
	public static final String COMPONENTS = "Components";
	/**
	 * Several key strings from here down differ from their constant names; for example,
	 * CONSOLIDATE_QUANTITY_BASED_ON holds GroupingConsolidatedQuantity, so search by value as well
	 * as by name when tracing a key.
	 */
	public static final String EXPORTED_ON = "ExportedOn";
	public static final String EXPORTED_BY = "ExportedBy";
	public static final String FILE_NAME = "FileName";
	public static final String EXPORT_FILE_NAME = "ExportFileName";
	public static final String NOS_EXPORTED_ITEMS = "NoOfExportedItems";
	public static final String EXPORT_SETTINGS = "ExportSettings";
	public static final String INCLUDE_INTERMEDIATE = "IncludeIntermediateComponent";
	public static final String PARAMETRIC_ATTRIBUTES = "ParametricAttributes";
	public static final String CONSOLIDATE_QUANTITY_BASED_ON = "GroupingConsolidatedQuantity";
	public static final String PERSISTENT_FILTER = "PersistentFilter";
	public static final String PERSISTENT_FILTER_CRITERIA = "PersistentFilterCriteria";
	/**
	 * These four filter keys start in lower case while the keys above are capitalised, so no
	 * single naming rule produces both sets.
	 */
	public static final String FILTERING_CONTEXT = "filteringContext";
	public static final String FILTER_DATA = "filterData";
	public static final String FILTERED_BINARY = "filterBinary";
	public static final String NEXTGN_FILTER = "nextGenFilter";
	/**
	 * Three keys built from one stem, with NLS and Value suffixes.
	 */
	public static final String PREFERRED_FINAL_ITEM = "PreferredFinalItem";
	public static final String PREFERRED_FINAL_ITEM_NLS = "PreferredFinalItemNLS";
	public static final String PREFERRED_FINAL_ITEM_VALUE = "PreferredFinalItemValue";

	public static final String SELECTED_COLUMNS = "SelectedColumns";
	public static final String QUANTITY = "Quantity";
	/**
	 * A literal value rather than a key-style token: it contains spaces and parentheses.
	 */
	public static final String NOT_SELECTED_LEAF_ITEM = "Not Selected(Leaf Item)";

	// Constant for CVServlet Response
	public static final String CVSERVLET_ATTRIBUTES = "attributes";
	/**
	 * NAME holds the same string as ENG_ITEM_CORE_MATERIAL_DISPLAY_NAME, so either constant
	 * matches the same field.
	 */
	public static final String NAME = "name";
	public static final String PHYSICAL_ID = "physicalid";
	public static final String CONNECTION_PHYSICAL_ID = "connectionphysicalid";
	public static final String RELATIONSHIP_TYPE = "relationshipType";
	public static final String LEVEL = "level";
	public static final String VALUE = "value";

	public static final String CVSERVLET_DID = "did";
	public static final String RESULTS = "results";
	public static final String CVSERVLET_PATH = "path";
	public static final String ICON__DEFAULT_THUMBNAIL_2D = "icon__default_thumbnail_2d";
	public static final String ICON = "icon";
	/**
	 * Names with the ds6w: prefix are single properties, while ds6wg: names join an extension or
	 * type and an attribute with a dot, such as EnterpriseExtension and V_PartNumber.
	 */
	public static final String DS6W_TYPE = "ds6w:type";
	public static final String DS6W_LABEL = "ds6w:label";
	public static final String DS6W_DESCRIPTION = "ds6w:description";
	public static final String DS6W_GLOBAL_TYPE = "ds6w:globalType";
	public static final String DS6W_GLOBAL_TYPE_PART = "ds6w:Part";
	public static final String DS6W_GLOBAL_TYPE_INSTANCE = "ds6w:Instance";
	public static final String DS6W_RESERVED = "ds6w:reserved";
	public static final String DS6W_CAD_MASTER = "ds6w:cadMaster";
	public static final String DS6W_RESERVED_BY = "ds6w:reservedBy";
	public static final String DS6W_IS_LAST_REVISION = "ds6wg:PLMReference.V_isLastVersion";
	public static final String DS6W_PART_NUMBER = "ds6wg:EnterpriseExtension.V_PartNumber";

	public static final String DS6W_RESPONSIBLE = "ds6w:responsible";
	public static final String DS6W_IDENTIFIER = "ds6w:identifier";
	public static final String DS6W_REVISION = "ds6wg:revision";
	public static final String DS6W_STATUS = "ds6w:status";
	public static final String DS6W_MODIFIED = "ds6w:modified";
	public static final String DS6W_CREATED = "ds6w:created";
	/**
	 * This value and the next few have no ds6w prefix and follow their own naming.
	 */
	public static final String DS6W_TREE_ORDER = "ro.plminstance.V_treeorder";
	public static final String DS6W_MATRIX_TXT = "matrixtxt";
	public static final String THUMBNAIL_2D = "thumbnail_2d";
	public static final String COOKIE_STRING = "COOKIE";
	public static final String SECURITY_TOKEN_STRING = "securitytoken";
	public static final String PARAM_ROOT_SPACE_URL = "root3DSpaceUrl";
	public static final String AUTHORED = "Authored";
	public static final String INSTANCE_NAME = "InstanceName";
	public static final String RESOURCE_ID = "resourceid";
	public static final String DS6W_FINALITEM = "ds6w:finalItem";

	/**
	 * Each property name is followed by the value declared for it, for example Protection with
	 * Free and Indexation with TRUE; TRUE is upper case, so a case-sensitive comparison with true
	 * would not match.
	 */
	public static final String ATTRIBUTE_PROPERTY_CUSTOMER_EXPOSITION = "CustomerExposition";
	public static final String ATTRIBUTE_PROPERTY_CUSTOMER_EXPOSITION_VALUE_PROGRAMMER = "Programmer";
	public static final String ATTRIBUTE_PROPERTY_IMPL_CUSTO_USER_ACCESS = "IPML.CustoUserAccess";
	public static final String ATTRIBUTE_PROPERTY_IMPL_CUSTO_USER_ACCESS_VALUE_READ_WRTITE = "ReadWrite";
	public static final String ATTRIBUTE_PROPERTY_PROTECTION = "Protection";
	public static final String ATTRIBUTE_PROPERTY_PROTECTION_FREE = "Free";
	public static final String ATTRIBUTE_PROPERTY_INDEX = "Indexation";
	public static final String ATTRIBUTE_PROPERTY_INDEX_VALUE_TRUE = "TRUE";

	public static final String TYPE_VPMREFERENCE = "VPMReference";
	public static final String TYPE_VPMINSTANCE = "VPMInstance";
	public static final String TYPE_PLMINSTANCE = "PLMInstance";
	public static final String POLICY_VPLM_SMB_DEFINITION = "VPLM_SMB_Definition";
	/**
	 * HAS_EFFECTIVITY_YES is the upper-case value declared beside the HAS_EFFECTIVITY key.
	 */
	public static final String TYPE = "Type";
	public static final String STATE = "State";
	public static final String NOT_IN_BOM = "ShowNotInBOM";
	public static final String OBJECT_INFO = "objectInfo";
	public static final String EFFECTIVITY_INFO = "effectivityInfo";
	public static final String EFFECTIVITY_EXPRESSION = "expressions";
	public static final String HAS_EFFECTIVITY = "hasEffectivity";
	public static final String HAS_EFFECTIVITY_YES = "YES";
	public static final String CONTENT = "content";
	public static final String VARIANT = "Variant";
	public static final String EVOLUTION = "Evolution";
	public static final String EFFECTIVITY_EVOLUTION = "EvolutionEffectivity";
	public static final String CURRENT_EVOLUTION = "CurrentEvolutionEffectivity";
	public static final String PROJECTED_EVOLUTION = "ProjectedEvolutionEffectivity";
	public static final String VARIANT_EFFECTIVITY = "VariantEffectivity";
	public static final String EFFECTIVITY = "Effectivity";
	/**
	 * CONFIG_MODE is a key, and PROJECTED and CURRENT are the two values declared beside it.
	 */
	public static final String CONFIG_MODE = "ConfiguredMode";
	public static final String PROJECTED = "Projected";
	public static final String CURRENT = "Current";
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String TIME_ZONE_OFFSET = "timezoneOffset";

	/**
	 * A ds6wg attribute name, distinct from NOT_IN_BOM, which holds a different plain key string.
	 */
	public static final String ATTRIBUTE_NOT_IN_BOM = "ds6wg:SynchroEBOMExt.V_InEBOMUser";
	public static final String ds6w_ATTRIBUTE_MAPPING = "ds6wAttributeMapping";

	/**
	 * The ENG_ITEM keys are capitalised, while CORE_MATERIAL_REVISION and CORE_MATERIAL_NAME hold
	 * the shorter field names revision and V_Name, so the two sets are not aliases.
	 */
	public static final String ENG_ITEM_CORE_MATERIAL_ID = "CoreMaterialId";
	public static final String ENG_ITEM_CORE_MATERIAL_NAME = "CoreMaterialName";
	public static final String ENG_ITEM_CORE_MATERIAL_REVISION = "CoreMaterialRevision";
	public static final String CORE_MATERIAL_REVISION = "revision";
	public static final String CORE_MATERIAL_NAME = "V_Name";
	public static final String ENG_ITEM_CORE_MATERIAL_DISPLAY_NAME = "name";
	/**
	 * The mass and volume quantity names share the V_ContQuantity attribute and differ only in the
	 * extension before the dot.
	 */
	public static final String ENG_ITEM_DECALRED_QUANTITY = "ds6wg:MaterialUsageExtension.DeclaredQuantity";
	public static final String ENG_ITEM_MASS_QUANTITY = "ds6wg:DELFmiContQuantity_Mass.V_ContQuantity";
	public static final String ENG_ITEM_VOLUME_QUANTITY = "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity";
	public static final String QUANTITY_VOLUME_DIMENTION = "VOLUME";
	public static final String QUANTITY_MASS_DIMENTION = "MASS";

	/**
	 * Unit preference keys, each with an NLS companion.
	 */
	public static final String PREFERRED_MASS_UNIT = "preferredMassUnit";
	public static final String PREFERRED_VOLUME_UNIT = "preferredVolumeUnit";
	public static final String PREFERRED_MASS_UNIT_NLS = "preferredMassUnitNLS";
	public static final String PREFERRED_VOLUME_UNIT_NLS = "preferredVolumeUnitNLS";

	public static final String SELECTED_BO = "select_bo";
	public static final String SELECTED_REL = "select_rel";

	public static final String CONST_TYPES = "types";
	public static final String CONST_EXTENSIONS = "extensions";
	public static final String APPEND_INSTANCE_KEYWORD = "appendInstanceColumnKeyword";

	public static final String DS6W_MANUFACTURABLE = "ds6w:manufacturable";
	public static final String MANUFACTURABLE_VIEW = "ManufacturableView";

	// Flat Export Dimentional Attributes
	public static final String DIMENTIONAL_ATTRUBUTES_INFO = "dimentionAttributeInfo";
	public static final String KEY_DIMENTION = "dimension";
	public static final String KEY_TO_UNIT = "toUnit";

}
