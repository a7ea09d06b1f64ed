package com.lanvebex.content.export.exportdata.services;

import jakarta.json.JsonObject;

import matrix.db.Context;

/**
 * This API 
 * 1. formats the data  based on display Vale or Physical Value
 */
public interface IExportDataFormatter {

	/**
	 * This API 
	 * 1. formats the data to output string based
	 * 
	 * @param input Json Object
	 * @return String Formatted value of Input Json
	 */
	String getFormattedData(Context context, JsonObject input,String[]columns);

	/**
	 * Formats the header row from the configuration, using the given display column names.
	 */
	String getFormattedData(Context context, IExportConfigurations iExportConfig, String[] columns);
}
