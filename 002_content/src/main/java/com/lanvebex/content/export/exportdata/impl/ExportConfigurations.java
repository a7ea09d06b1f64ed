/*
 * Holds the settings one export run needs: the column map split into parallel actual-key and
 * display-label arrays, the optional header values (file name, export-date flag, exporting user,
 * item count, extra settings) with their localized labels, and the display language. A caller
 * fills it through the setters. ExportStructure then reads it back while streaming. It writes each
 * header line only when its value is set, and uses the two column arrays for the header row and
 * the data rows.
 */
package com.lanvebex.content.export.exportdata.impl;

import com.lanvebex.content.export.exportdata.services.IExportConfigurations;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.Map;

/**
 *
 * This API sets and gets the properties/information needed to apply to export structure and format the data as required in host to client
 */

public final class ExportConfigurations implements IExportConfigurations {
	
	/**
	 * Source map from actual column key to display label, read by setColumnActualAndDisplayValues
	 * to build the two arrays.
	 */
	private JsonObject actualAndDisplayColumns = null;
	
	private String columnActualValue[] = null;
	
	private String  columnDisplayValue[] = null;

	private String fileName = null;
	
	private String exportByUser = null;
	
	private String nlsFileName=null;
	
	private String nlsExportByUser=null;
	
	private String nlsExportOnDate=null;
	
	private String nlsNumberOfItems=null;
	
	/**
	 * With the default "en", ExportStructure formats the export date with the eMatrix date
	 * pattern; any other language uses MM/dd/yyyy HH:mm:ss instead.
	 */
	private String displaylanguage = "en";

	/**
	 * The value -1 means no count was set, and ExportStructure writes the item-count line only
	 * above -1, so a count of 0 still produces a line.
	 */
	private int count = -1;
	
	private boolean exportDate=false;
	
	private boolean insertNewLine = true;
	
	private JsonObject exportSettings=null;
	
	@Override
	public final void setActualAndDisplayColumns(JsonObject actualAndDisplayColumns) {
		this.actualAndDisplayColumns = actualAndDisplayColumns;
		// Both arrays are rebuilt on every call, so a second call replaces the earlier columns
		// rather than adding to them.
		setColumnActualAndDisplayValues();
	}

	/**
	 * This Api will give list of columns in Display Language 
	 */
	@Override
	public final String[] getDisplayColumns() {
		// Returns the field array itself, which is null until setActualAndDisplayColumns has been
		// called.
		return this.columnDisplayValue;
	}

	/**
	 * This Api will give list of columns in actual symbolic representation
	 */
	@Override
	public final String[] getActualColumns() {
		// Returns the field array itself, which is null until setActualAndDisplayColumns has been
		// called.
		return this.columnActualValue;
	}

	/**
	 * This API 
	 * 1. will give column name in physical/actual Value
	 * 2. And display name for Column(Name in Language applied as part of request)
	 */
	private void setColumnActualAndDisplayValues() {
		// Both arrays are sized from the same map and filled in one pass, so index i names the
		// same column in each. For example, {"name":"Name","rev":"Revision"} gives ["name","rev"]
		// and ["Name","Revision"] in the map's iteration order, which keeps header cells aligned
		// with data cells.
		this.columnActualValue = new String[actualAndDisplayColumns.size()];
		this.columnDisplayValue = new String[actualAndDisplayColumns.size()];

		int i = 0;

		for (Map.Entry<String, JsonValue> entry : actualAndDisplayColumns.entrySet()) {
			this.columnActualValue[i] = entry.getKey();
			columnDisplayValue[i] = JsonUtil.getJsonStringValue(actualAndDisplayColumns, entry.getKey());
			i++;

		}
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getFileName() {
		return this.fileName;
	}

	@Override
	public void setNLSforFileName(String nlsFileName) {
		this.nlsFileName=nlsFileName;
		
	}
	
	@Override
	public String getNLSforFileName() {
		return this.nlsFileName;
	}
	
	@Override
	public void setExportedByUser(String exportByUser) {
		this.exportByUser = exportByUser;
	}

	@Override
	public String getExportedByUser() {
		return this.exportByUser;
	}

	@Override
	public void setNLSForExportedByUser(String nlsExportByUser) {
		this.nlsExportByUser=nlsExportByUser;
		
	}

	@Override
	public String getNLSForExportedByUser() {
		return this.nlsExportByUser;
	}

	@Override
	public void setNumberOfExportedItems(int count) {
		this.count = count;
		
	}
	
	@Override
	public int getNumberOfExportedItems() {
		return this.count;
	}

	@Override
	public void setNLSForNumberOfExportedItems(String nlsNumberOfItems) {
		this.nlsNumberOfItems=nlsNumberOfItems;
	}

	@Override
	public String getNLSForNumberOfExportedItems() {
		return this.nlsNumberOfItems;
	}

	@Override
	public void setNLSForExportOnDate(String nlsExportOnDate) {
		this.nlsExportOnDate=nlsExportOnDate;
		
	}

	@Override
	public String getNLSForExportOnDate() {
		return this.nlsExportOnDate;
	}

	@Override
	public void exportDate(boolean exportDate) {
		this.exportDate=exportDate;	
	}
	
	@Override
	public boolean isExportDate() {
		return this.exportDate;
	}

	@Override
	public void exportSettings(JsonObject exportSettings) {
		this.exportSettings=exportSettings;
		
	}
	@Override
	public JsonObject getExportSettings() {
		return this.exportSettings;
	}

	@Override
	public boolean insertNewLine() {
		return this.insertNewLine;
	}

	@Override
	public void setInsertNewLine(boolean insertNewLine) {
		this.insertNewLine = insertNewLine;
		
	}

	@Override
	public void setDisplayLang(String displaylanguage) {
		// The language is only replaced when isNotNullAndNotEmpty accepts the value; otherwise
		// "en" or the earlier language stays.
		if(ContentCommonUtilities.isNotNullAndNotEmpty(displaylanguage))
		 this.displaylanguage = displaylanguage;	
	}

	@Override
	public String getDisplayLang() {
		return this.displaylanguage;
	}
}
