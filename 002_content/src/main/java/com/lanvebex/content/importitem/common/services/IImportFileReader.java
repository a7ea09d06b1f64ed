package com.lanvebex.content.importitem.common.services;

import jakarta.json.JsonObject;

import java.io.InputStream;
import java.util.List;

import matrix.db.Context;

/**
 * Reads import rows one at a time. Column mapping happens through
 * mapSpreadsheetColumnsWithSchemaName.
 */
public interface IImportFileReader {

	/**
	 * Get the Root Item
	 *
	 * @param context
	 * @param mapping
	 * @return
	 * @throws Exception
	 */
	IImportRowItem getRootRowItem(Context context, IColumnMapping mapping) throws Exception;

	/**
	 * Method to abstract and reading the next row item from the given file
	 *
	 * @param context
	 * @param mapping
	 * @return IImportRowItem the next item
	 * @throws Exception
	 */
	IImportRowItem getNextRowItem(Context context, IColumnMapping mapping) throws Exception;

	/**
	 * Json Object containing user mapped columns
	 *
	 * @return
	 */
	JsonObject getMappedColumns();

	/**
	 * Get a list of all the schema mapped columns
	 *
	 * @return
	 */
	List<String> getAllSchemaMappedColumns();

	/**
	 * Map the headerColumns in Spreadsheet to the schemaColumns
	 *
	 * @param context
	 * @param spreadsheet
	 * @param mapping
	 * @throws Exception
	 */
	void mapSpreadsheetColumnsWithSchemaName(Context context, InputStream spreadsheet, IColumnMapping mapping) throws Exception;

	/**
	 * To know if the spreadsheet header exists or not
	 *
	 * @return
	 */
	boolean isColumnHeaderExists();

	/**
	 * To identify if the spreadsheet has any column without any name
	 *
	 * @return
	 */
	boolean anyColumnExistsWithoutName();

	/**
	 * To get the number of rows having content [not header].
	 *
	 * @return
	 */
	int getSpreadsheetContentRowCount();
}
