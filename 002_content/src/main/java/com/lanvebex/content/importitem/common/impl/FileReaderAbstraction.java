/*
 * Holds the state both file readers share: the file name, the header mapping and the content line
 * bounds. A subclass fills columnIndexMap with column index to schema name and passes
 * setMappedColumns a schema name to header text object, which also pushes the schema names to the
 * column mapping; the getters here then answer header and count questions from that state.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.services.IColumnMapping;
import com.lanvebex.content.importitem.common.services.IImportFileReader;
import com.lanvebex.content.importitem.common.services.IImportRowItem;
import com.lanvebex.content.importitem.common.util.JsonUtil;

import jakarta.json.JsonObject;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public abstract class FileReaderAbstraction implements IImportFileReader 
{
	private String fileName = null;
	private IImportRowItem rootRowItem = null;
	private JsonObject jsonColumnActualAndConvertedValue = null;
	private List<String> columnNames = null;
	private boolean columnExistsWithoutName = false;
	/**
	 * Linked so iteration follows column order, which the Excel reader relies on when building
	 * each row.
	 */
	protected Map<Integer,String> columnIndexMap = new LinkedHashMap<Integer,String>(10);
	private int iSpreadsheetStartLine = 0 ;
	private int iSpreadsheetEndLine = 0;
	
	public FileReaderAbstraction(Context i_context, InputStream i_inputStream, String i_strFileName) 
	{
		fileName = i_strFileName;
	}

	public final IImportRowItem getRootRowItem(Context i_context, IColumnMapping i_iColumnNameMap) throws Exception 
	{
	    if (rootRowItem == null) 
	    {
	    	// Only the first call reads a row, so calling this after other rows were taken returns
	    	// whatever row came next rather than the sheet's first.
	    	rootRowItem = getNextRowItem(i_context, i_iColumnNameMap);
	    }
	    return rootRowItem;
	}

	public final JsonObject getMappedColumns() 
	{
		return jsonColumnActualAndConvertedValue;
	}
	
	@Override
	public final boolean isColumnHeaderExists() 
	{
		return(jsonColumnActualAndConvertedValue != null && jsonColumnActualAndConvertedValue.size() > 0 ) ? true : false;	
	}

	public final List<String> getAllSchemaMappedColumns() 
	{
	    // Computed once; setMappedColumns triggers the first computation.
	    if (columnNames == null) 
	    {
	    	columnNames = JsonUtil.getAllKeys(getMappedColumns());
	    }
		return columnNames;
	}
	
	public final boolean anyColumnExistsWithoutName() 
	{
		return columnExistsWithoutName;
	}

	protected final String getSchemaMappedName(Context i_context, String i_strColumnName, IColumnMapping i_iColumnNameMap) throws Exception 
	{
		return i_iColumnNameMap.getSchemaMappedFullName(i_context, i_strColumnName);
	}

	protected final void setMappedColumns(JsonObject i_jsonColumnActualAndConvertedValue, IColumnMapping i_iColumnNameMap) 
	{
		jsonColumnActualAndConvertedValue = i_jsonColumnActualAndConvertedValue;
	    i_iColumnNameMap.setSpreadsheetColumns(getAllSchemaMappedColumns());
	}

	protected final String getFileName()
	{
		return fileName;
	}

	protected final String getValue(String columnValue) 
	{
		return columnValue == null ? "" : columnValue.trim();
	}

	protected final void setColumnExistsWithoutName()
	{
		columnExistsWithoutName = true;
	}
		
	protected final void setSpreadsheetEndLineNumber(int i_iLineNumber)
	{
		iSpreadsheetEndLine = i_iLineNumber;
	}

	protected final void setSpreadsheetStartLineNumber(int i_iLineNumber)
	{
		iSpreadsheetStartLine = i_iLineNumber;
	}
	
	public final int getSpreadsheetContentRowCount()
	{
		// For Excel, last row number minus the header's row number; for CSV the start stays 0,
		// giving the buffered line count.
		return (iSpreadsheetEndLine - iSpreadsheetStartLine);
	}
}
