/*
 * Returns a new CSVDataFormatter on each call, so the formatter handed out for exports is always
 * the CSV implementation.
 */
package com.lanvebex.content.export.exportdata.factory;

import com.lanvebex.content.export.exportdata.impl.CSVDataFormatter;
import com.lanvebex.content.export.exportdata.services.IExportDataFormatter;

public final class ExportDataFormatterFactory
{

	public static final IExportDataFormatter getDataFormatterImpl() throws Exception
	{

		return new CSVDataFormatter();

	}
}
