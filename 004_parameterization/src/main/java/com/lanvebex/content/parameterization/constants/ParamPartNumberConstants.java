package com.lanvebex.content.parameterization.constants;

/**
 * This class is used for definition of all constants.
 */
@SuppressWarnings("nls")
public final class ParamPartNumberConstants {
    /**
     * Parameter for expression name
     * 
     */
    public static final String EXPRESSION_PART_NUMBER_COUNTER = "ENOXENGPartNumberCounter";
    /**
     * Key under which the unicity order of the part number counter is read and written.
     */
    public static final String PART_NUMBER_COUNTER_UNICITY_ORDER = "CounterUnicityOrder";
    /**
     * Key carrying the value a new counter starts from.
     */
    public static final String PART_NUMBER_COUNTER_START_VALUE = "NewCounterValue";
    /**
     * Name of the parameterization page that holds the part number settings.
     */
    public static final String PAGE_PART_NUMBER_PARAMETERIZATION = "ENOXENGParameterizationPartNumber";
    /**
     * Counter generator name; it holds the same string as REVISION_PARTNUMBER_GENERATOR, so the
     * two must be changed together.
     */
    public static final String PART_NUMBER_COUNTER_GENERATOR_NAME = "type_VPMReference";

    /**
     * Vault in which the administration objects are looked up.
     */
    public static final String VAULT_ADMINISTRATION = "eService Administration";
    public static final String TYPE_PRD_REFERENCE = "VPMReference";
    public static final String ATTRIBUTE_PRODUCT_TITLE = "V_Name";

    /**
     * User input labels
     * 
     */
    public static final String USER_OPEARTION = "UserOperation";
    /**
     * The USER_ constants are argument labels of a part number parameter; PartNumberXPParameter
     * lists them in a fixed order that also fixes the order of the stored values.
     */
    public static final String USER_DEFINED_TYPE = "Type";
    /**
     * Value of the UserOperation argument that removes an expression.
     */
    public static final String USER_OPEARTION_REMOVE = "Remove";
    /**
     * Value of the UserOperation argument that adds an expression.
     */
    public static final String USER_OPEARTION_ADD = "Add";
    public static final String USER_DEFINED_EXPR_NAME = "Name";
    public static final String USER_DEFINED_COUNTER_SIZE = "CounterSize";
    /**
     * Value of the Type argument for a counter segment.
     */
    public static final String USER_DEFINED_TYPE_COUNTER = "Counter";
    /**
     * Value of the Type argument for a segment taken from an attribute.
     */
    public static final String USER_DEFINED_TYPE_ATTRIBUTE = "Attribute";
    public static final String USER_DEFINED_ORDER = "Order";
    public static final String USER_DEFINED_COUNTER_UNICITY = "CounterUnicity";
    public static final String ATTRIBUTE_NAME = "AttributeName";
    /**
     * Key of the JSON array that deploy() builds from the deployed parameters and passes to
     * setAdminProperties.
     */
    public static final String ADMIN_DEFINED_EXPRESSION_LIST = "ExpressionList";

    /**
     * Constants for other type
     */

    public static final String USER_DEFINED_TYPE_FREE = "Free";
    /**
     * Label of the value argument; the Free and String types read their text from it.
     */
    public static final String USER_DEFINED_VALUE = "Value";
    public static final String USER_DEFINED_TYPE_STRING = "String";
    /**
     * Label of the flag that moves all counters up to the highest counter value.
     */
    public static final String USER_DEFINED_COUNTER_UPDATE_HIGHEST_VALUE = "UpdateAllCountersToHighestCounterValue";
    /**
     * Label of the argument that holds the counter starting values.
     */
    public static final String COUNTER_STARTING_VALUES = "CounterStartingValues";
    /**
     * Object Selectables
     */
    public static final String SELECT_PHYSICALID = "physicalid";
    /**
     * Holds the same string as PART_NUMBER_COUNTER_GENERATOR_NAME.
     */
    public static final String REVISION_PARTNUMBER_GENERATOR = "type_VPMReference";
    /**
     * Next Sequence Code attribute symbolic name
     */
    public static final String SYM_ATTRIBUTE_ITEM_NEXT_SEQUENCE_CODE = "attribute_PartNumberMaster.NextSequenceCode";
    /**
     * Configuration attribute symbolic name
     */
    public static final String SYM_ATTRIBUTE_ITEM_CONFIGURATIONS = "attribute_PartNumberMaster.Configuration";
    /**
     * Next Number attribute symbolic name
     */
    public static final String SYM_ATTRIBUTE_ITEM_NEXT_NUMBER = "attribute_PartNumberGenerator.NextCounter";
    /**
     * Symbolic name of Item number master type
     */
    public static final String SYM_TYPE_ITEM_NUMBER_MASTER = "type_PartNumberMaster";
    /**
     * Symbolic name of Item number generator type
     */
    public static final String SYM_TYPE_ITEM_NUMBER_GENERATOR = "type_PartNumberGenerator";
    /**
     * Symbolic name of Item number generator policy
     */
    public static final String SYM_POLICY_ITEM_NUMBER_GENERATOR = "policy_PartNumberGenerator";
    /**
     * Symbolic name of Item number generator relationship
     */
    public static final String SYM_RELATIONSHIP_ITEM_NUMBER_GENERATOR = "relationship_PartNumberGenerator";
    /**
     * Constant to set the Uniqueness check - Param is Required
     */
    public static final String PART_NUMBER_UNIQENESS = "UniquenessCheckRequired";
    /**
     * Constant to set the All revisions to have the same part number -- part
     * number check
     */
    public static final String ALL_REVISIONS_TO_HAVE_SAME_PARTNUMBER = "AllRevisionsPartNumberSameCheckRequired";
    /*
     * Constant to block the set part number for users
     */
    public static final String BLOCK_SET_PARTNUMBER_FOR_USERS = "BlockSetPartNumberForUsers";

    /**
     * Constant for Parameter whether set part number is manual from UI or not
     */
    public static final String CONST_PARAM_IS_MANUAL_INPUT_FOR_EIN_SET = "AllowManualInput";

    /**
     * constant to store the preferred einSeqId generator format
     */
    public static final String CONSTANT_EIN_GENERATOR_FORMAT = "PrefferedEINGenerator";
}
