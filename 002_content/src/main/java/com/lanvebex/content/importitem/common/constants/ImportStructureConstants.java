/*
 * Holds the string keys shared by the import code: keys of the JSON object each spreadsheet row
 * becomes, header titles matched against spreadsheet cells, operation and result names, and select
 * expressions read back from the database. Readers put ROW_NUMBER and mapped column names into row
 * objects, and ImportRowItem reads LEVEL, TYPE, NAME, REVISION, the title attributes and the
 * select keys from them or from a selected business object.
 */
package com.lanvebex.content.importitem.common.constants;

public final class ImportStructureConstants 
{
	public static final String ERROR_DESCRIPTION = "Error Description";
	public static final String ERROR_COLUMNS = "Error Columns";
	
	public static final String MAPPED_SPREADSHEET_COLUMNS = "MappedSpreadSheetColumns";
	public static final String UNMAPPED_SPREADSHEET_COLUMNS = "UnmappedSpreadsheetColumns";
	public static final String OBJECT_BASICS = "ObjectBasics";
	public static final String TYPE_ATTRIBUTES = "TypeAttributes";
	public static final String RELATIONSHIP_ATTRIBUTES = "RelationshipAttributes";
	
	public static final String SPREADSHEET_SEPARTOR_KEY = "ImportDataSeparator";
	public static final String SPREADSHEET_SEPARTOR_VALUE = "|@|";
	
	public static final String SPREAD_SHEET_VALIDATION_ERRORS = "ReportedErrors";
	public static final String ERROR_MESSAGE = "ErrorMessage";
	/**
	 * Stored as a string, not a number: both readers add it with Integer.toString and
	 * ImportRowItem returns it unparsed.
	 */
	public static final String ROW_NUMBER = "RowNumber";
	public static final String REFERENCE_PHYSICAL_ID = "ReferencePhysicalId";
	public static final String ACTION = "Action";
	public static final String ACTION_SUCCESS = "Success";
	public static final String ACTION_ERROR = "Error";
	
	public static final String SELECT_PHYSICAL_ID = "physicalid";
	
	/**
	 * Matched case-insensitively against the first cell of a row to find the header row in both
	 * CSV and Excel files; the column under it gives each row's level, 0 meaning root.
	 */
	public static final String LEVEL = "Level";
	public static final String TYPE = "Type";
	public static final String NAME = "Name";
	public static final String REVISION = "Revision";
	public static final String ATTRIBUTE_REFERENCE_TITLE = "PLMEntity.V_Name";
	/**
	 * Expands to attribute[PLMEntity.V_Name]; ImportRowItem uses it to read the title from the
	 * database when the row has none.
	 */
	public static final String SELECT_REFERENCE_TITLE = "attribute[" + ATTRIBUTE_REFERENCE_TITLE + "]";
	public static final String DESCRIPTION = "PLMEntity.V_description";
	public static final String INSTANCE_TITLE = "PLMInstance.PLM_ExternalID";
	public static final String ATTRIBUTE_PLM_ExternalID = "PLM_ExternalID";

	public static final String RELATIONSHIP_VPMINSTANCE = "VPMInstance";

	public static final String TYPE_PRD_REFERENCE = "VPMReference";

	/**
	 * The from[VPMInstance] selects expand, for example, to from[VPMInstance].to.physicalid;
	 * ImportRowItem matches the entity id and instance name forms by their from[ prefix and suffix
	 * when the exact key is absent.
	 */
	public static final String SELECT_FROM_VPM_INSTANCE_PHYSICALID = "from[" + RELATIONSHIP_VPMINSTANCE + "].physicalid";
	public static final String SELECT_FROM_VPM_INSTANCE_NAME = "from[" + RELATIONSHIP_VPMINSTANCE + "].attribute[" + INSTANCE_TITLE + "]";
	public static final String SELECT_FROM_VPM_INSTANCE_ENTITY_PHYSICALID = "from[" + RELATIONSHIP_VPMINSTANCE + "].to.physicalid"; 
	
	public static final String OPERATION_VALIDATE = "Validate";
	public static final String OPERATION_AUTHOR = "Author";
	public static final String OPERATION_VALIDATEANDAUTHOR = "ValidateAndAuthor";
	public static final String IGNORE_COLUMN_LIST = "IgnoreColumnList";
	
	public static final String SELECT_CURRENT = "current";
	public static final String STATE_RELEASE = "RELEASED";
	public static final String STATE_OBSOLETE = "OBSOLETE";
	public static final String STATE_IN_WORK = "IN_WORK";
	public static final String SELECT_LOGICAL_ID = "logicalid";
	public static final String SELECT_MAJOR_ID = "majorid";
	public static final String SELECT_TYPE = "type";
	
	public static final String LWC_USERFACT_MODIFY = "MODIFY";
	public static final String LWC_EVENT_UPDATE = "Update";
	
	/**
	 * A cell in this column other than true, in any case, makes ImportRowItem report that the
	 * row's values are not to be compared with the database; without the column they are.
	 */
	public static final String SPREADSHEET_COLUMN_AUTHORING = "Authoring";
		
	public static final String TIME_OUT_CONSTRAINTS_IN_MS = "TimeoutConstraintsInMS";
	
	public static final String COLUMN_NAME = "Column Name";
	public static final String COLUMN_VALUE = "Column Value";

	public static final String SELECT_RESERVEDBY = "reservedby";
	public static final String SELECT_RESERVED = "reserved";
}
