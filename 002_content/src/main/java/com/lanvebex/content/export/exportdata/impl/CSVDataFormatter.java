package com.lanvebex.content.export.exportdata.impl;

import com.lanvebex.content.export.exportdata.services.IExportConfigurations;
import com.lanvebex.content.export.exportdata.services.IExportDataFormatter;
import com.lanvebex.content.export.util.JsonUtil;

import jakarta.json.JsonObject;

import java.util.StringJoiner;

import matrix.db.Context;

/**
 * Formats export lines as comma-separated values: a value holding a comma, a quote or a line break
 * is quoted, its quotes doubled.
 */
public final class CSVDataFormatter implements IExportDataFormatter {

	/**
	 * One row line: the row's values in the order of the actual columns, a missing value empty.
	 */
	@Override
	public String getFormattedData(Context context, JsonObject input, String[] columns) {
		// A row always ends with "\n", whatever the configuration. Only the header's ending can be
		// switched off.
		StringJoiner line = new StringJoiner(",", "", "\n");
		for (String column : columns) {
			line.add(escape(JsonUtil.getJsonStringValue(input, column)));
		}
		return line.toString();
	}

	/**
	 * The header line from the display columns; it ends the line unless the configuration asks for
	 * no new line.
	 */
	@Override
	public String getFormattedData(Context context, IExportConfigurations iExportConfig, String[] columns) {
		// The suffix goes only after the last column, so the header ends with at most one line
		// break.
		StringJoiner line = new StringJoiner(",", "", iExportConfig.insertNewLine() ? "\n" : "");
		for (String column : columns) {
			line.add(escape(column));
		}
		return line.toString();
	}

	/**
	 * Quotes a value holding a comma, a quote, CR or LF and doubles its inner quotes: a"b,c
	 * becomes "a""b,c". A null value throws NullPointerException.
	 */
	static String escape(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}
