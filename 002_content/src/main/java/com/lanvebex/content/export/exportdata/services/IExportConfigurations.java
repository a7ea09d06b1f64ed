package com.lanvebex.content.export.exportdata.services;

import jakarta.json.JsonObject;

/**
 * This API  will give the option to set and get the information based on below glance
 * About Physical and Display Column Value
 * Column Headers and information to write to file
 * RH ie HEader Extra Information KEY VAlue Pair
 *
 */
public interface IExportConfigurations {
	
	/**
	 * Setting columns also rebuilds the actual and display column arrays.
	 */
	void setActualAndDisplayColumns(JsonObject actualAndDisplayColumns);
	
	String[] getDisplayColumns();
	
	String[] getActualColumns();
	
	void setFileName(String fileName);
	
	String getFileName();
	
	/**
	 * Turns the export date header line on or off.
	 */
	void exportDate(boolean exportDate);
	
	boolean isExportDate();
	
	void setExportedByUser(String exportByUser);
	
	String getExportedByUser();
	
	/**
	 * A negative count means the count line is not written.
	 */
	void setNumberOfExportedItems(int count);
	
	int getNumberOfExportedItems();
	
	void exportSettings(JsonObject exportSettings);

	JsonObject getExportSettings();
	
	void setNLSforFileName(String nlsFileName);
	
	String getNLSforFileName();
	
	void setNLSForExportedByUser(String nlsExportByUser);
	
	String getNLSForExportedByUser();
	
	void setNLSForNumberOfExportedItems(String nlsNumberOfItems);
	
	String getNLSForNumberOfExportedItems();
	
	void setNLSForExportOnDate(String nlsExportOnDate);
	
	String getNLSForExportOnDate();

	/**
	 * Returns the flag; the setter is setInsertNewLine.
	 */
	boolean insertNewLine();

	void setInsertNewLine(boolean insertNewLine);
	
	void setDisplayLang(String displayLang);
	
	String getDisplayLang();
}
