/*
 * Picks a file reader by the file name as ImportUtil classifies it: .xls and .xlsx go to the
 * POI-based Excel reader, .csv to the text reader, and any other name raises an exception instead
 * of returning a reader.
 */
package com.lanvebex.content.importitem.common.factory;

import com.lanvebex.content.importitem.common.impl.CSVFileReader;
import com.lanvebex.content.importitem.common.impl.ExcelFileReader;
import com.lanvebex.content.importitem.common.services.IImportFileReader;
import com.lanvebex.content.importitem.common.util.ImportUtil;

import java.io.InputStream;

import matrix.db.Context;

public final class ImportFileReaderFactory 
{
	public static final IImportFileReader getImportFileReader( Context i_context, InputStream i_inputStream, String i_strFileName) throws Exception{

		if (ImportUtil.isXLSXFile(i_strFileName) || ImportUtil.isXLSFile(i_strFileName)) 
		{
			return new ExcelFileReader(i_context, i_inputStream, i_strFileName);
		
		} else if (ImportUtil.isCSVFile(i_strFileName))
		{
			return new CSVFileReader(i_context, i_inputStream, i_strFileName);
		}
		else
		{
			throw new Exception("Only .xls, .xlsx, .csv file formats are supported!");
		}
	}
}
