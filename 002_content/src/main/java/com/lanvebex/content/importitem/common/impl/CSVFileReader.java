/*
 * Reads a comma- or tab-separated file into per-row JSON objects for the import.
 * mapSpreadsheetColumnsWithSchemaName must run first: it scans lines up to the header row whose
 * first cell is Level, maps each header cell to a schema name, then buffers every remaining
 * non-blank line in memory and closes the streams. getNextRowItem then walks that buffer one line
 * per call, splitting cells outside quotes and keying them by the mapped names, and returns null
 * once the buffer is used up.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.constants.ImportStructureConstants;
import com.lanvebex.content.importitem.common.services.IColumnMapping;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

public final class CSVFileReader extends FileReaderAbstraction 
{
	private BufferedReader rowReader = null;
	/**
	 * Counts lines across both phases: header scanning leaves it at the header's line number and
	 * each row read adds one, so blank lines dropped from the buffer are not counted in later row
	 * numbers.
	 */
	private int iRowCount = 0;
	private int contentRowCount = 0;
	private int iColumnCount = 0;
	/**
	 * Splits on a comma or tab only when an even number of quotes follows, that is outside a
	 * quoted field: a,"b,c",d gives a, "b,c" and d.
	 */
	private String regex = "(,|\t)(?=(?:[^\"]*\"[^\"]*\")*(?![^\"]*\"))";
	/**
	 * Unwraps Excel-style text cells such as ="0012" to 0012; the next pattern strips plain
	 * surrounding quotes instead.
	 */
	private static Pattern rowNumericPattern = Pattern.compile("=\"(.*)\"");
	private static Pattern rowStringPattern = Pattern.compile("\"(.*)\"");

	private List<String> spreadsheetContents = new ArrayList<String>();
	
	public CSVFileReader(Context context, InputStream inputStream, String fileName) throws Exception 
	{
	 super(context, inputStream, fileName);
	 rowReader = new BufferedReader(new InputStreamReader(inputStream));
	}
	
	public final ImportRowItem getNextRowItem(Context i_context, IColumnMapping i_iColumnNameMap) throws Exception 
    {
	    JsonObjectBuilder jsonObjbuilder = null;
	    boolean isRowToBeImported = false;

	    if(spreadsheetContents.size() > contentRowCount)
		{
		    String strRowContent = spreadsheetContents.get(contentRowCount++);
		    iRowCount++;

		    if (ImportUtil.isNotNullAndNotEmpty(strRowContent)) 
		    {
		        jsonObjbuilder = Json.createObjectBuilder();
		        jsonObjbuilder.add(ImportStructureConstants.ROW_NUMBER, Integer.toString(iRowCount));
		        String[] strArrRowData = strRowContent.split(regex);

		        // Walks the header width; trailing cells missing from a short line are added as
		        // empty strings without checking the ignore list.
		        for (int i = 0; i < iColumnCount; i++) 
		        {
			        if (i >= strArrRowData.length) 
			        {
			        	jsonObjbuilder.add(columnIndexMap.get(i), "");
			        } 
			        else 
			        {
				        if(ImportUtil.isNotNullAndNotEmpty(strArrRowData[i]))
				        {
				        	// Any non-empty cell, ignored or not, makes the row importable; a line
				        	// whose cells are all empty yields null, as does the end of the
				        	// buffer.
				        	isRowToBeImported = true;
				        }
				        // Looks up the original header text for this column, since the ignore list
				        // is checked against what the spreadsheet calls it rather than the schema
				        // name.
				        String strTitle = JsonUtil.getJsonStringValueForKey(getMappedColumns(), columnIndexMap.get(i));
				        if (!i_iColumnNameMap.isColumnToBeIgnored(strTitle)) 
				        {					
				        	String strValue = getValue(strArrRowData[i]);
					        Matcher rowText = rowNumericPattern.matcher(strValue);
					        if (rowText.matches()) 
					        {
						        strValue = rowText.group(1);
					        } 
					        else 
					        {
						        Matcher stringText = rowStringPattern.matcher(strValue);
						        if (stringText.matches()) 
						        {
							        strValue = stringText.group(1);
						        }
					        }
				        	jsonObjbuilder.add(columnIndexMap.get(i), strValue);
				        }
			        }
		    	} 	    	
	    	} 
	    }    
		return isRowToBeImported ? new ImportRowItem(i_context, jsonObjbuilder.build()) : null;
	}

	public final void mapSpreadsheetColumnsWithSchemaName(Context i_context,InputStream i_inputStream,IColumnMapping i_iColumnNameMap) throws Exception 
    {
		JsonObjectBuilder vMappedColumnsBuilder = null;
		vMappedColumnsBuilder = Json.createObjectBuilder();

		int iBlankRowCount = 0;
		String strLine = null;

		while (true) 
		{
			strLine = rowReader.readLine();
		    iRowCount++;

		    if (ImportUtil.isNullOrEmpty(strLine)) 
		    {
				// Post-increment: the fifth empty line read before a header ends the scan without
				// mapping any columns.
				if (iBlankRowCount++ == 4) 
				{
				    break;
				}
		    } 
		    else 
		    {
		        String[] columns = strLine.trim().split(regex);

			    if (columns.length > 0 && ImportUtil.isNotNullAndNotEmpty(columns[0]) && ImportStructureConstants.LEVEL.equalsIgnoreCase(columns[0].trim())) 
			    {
			    	iColumnCount = columns.length;

			        for (int i = 0; i < columns.length; i++) 
			        {
			            String columnValue = getValue(columns[i]);

			            if (ImportUtil.isNullOrEmpty(columnValue)) 
			            {					
			            	// Columns right of the first blank header cell are left unmapped.
			            	setColumnExistsWithoutName();
				            break;
			            } 
			            else 
			            {
			            	String schemaMappedName = getSchemaMappedName(i_context, columnValue, i_iColumnNameMap);
			            	columnIndexMap.put(i, schemaMappedName);
				            vMappedColumnsBuilder.add(schemaMappedName, columnValue);
			            }
			        }
		        	break;
			    }
		    }
		}

		setMappedColumns(vMappedColumnsBuilder.build(),i_iColumnNameMap);
		loadContentsToList();
		rowReader.close();
		i_inputStream.close();
    }
	
    private void loadContentsToList() throws Exception 
	{
	    String vCurrenctRow = null;
	    while ((vCurrenctRow = rowReader.readLine()) != null) 
	    {
		    if(ImportUtil.isNotNullAndNotEmpty(vCurrenctRow.trim()))
		    {
		    	spreadsheetContents.add(vCurrenctRow);
		    }
	    }
	       
	    // No start line is set for CSV, so the content row count equals the number of buffered
	    // lines.
	    setSpreadsheetEndLineNumber(spreadsheetContents.size());
	}
}
