package com.lanvebex.content.importitem.common.services;

import jakarta.json.JsonObject;

import java.io.InputStream;
import java.util.Map;

import matrix.db.Context;

/**
 * Entry points for a structure import. Validation and import each read the whole stream, so a
 * stream cannot serve both calls.
 */
public interface IImportStructure {

	/**
	 * Method to abstract and validating Import File
	 *
	 * @param context
	 * @param fileToImportStream
	 * @param fileName
	 * @param mapColumns
	 * @param optionalArguments
	 * @return JsonObject containing errors info
	 * @throws Exception
	 */
	JsonObject validateImportData(Context context, InputStream fileToImportStream, String fileName, JsonObject mapColumns, Map<String, Object> optionalArguments) throws Exception;

	/**
	 * Method to abstract and importing data
	 *
	 * @param context
	 * @param fileToImportStream
	 * @param fileName
	 * @param mapColumns
	 * @param optionalArguments
	 * @return JsonObject containing created/modified items
	 * @throws Exception
	 */
	JsonObject importData(Context context, InputStream fileToImportStream, String fileName, JsonObject mapColumns, Map<String, Object> optionalArguments) throws Exception;

	/**
	 * Method to abstract and importing data without validation
	 *
	 * @param context
	 * @param fileToImportStream
	 * @param fileName
	 * @param mapColumns
	 * @param optionalArguments
	 * @return JsonObject containing created/modified items
	 * @throws Exception
	 */
	JsonObject skipValidationAndImportData(Context context, InputStream fileToImportStream, String fileName, JsonObject mapColumns, Map<String, Object> optionalArguments) throws Exception;
}
