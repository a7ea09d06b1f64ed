/*
 * Reads the first sheet of an .xls or .xlsx workbook through Apache POI into per-row JSON objects.
 * The constructor opens the workbook and keeps one row iterator that both phases share:
 * mapSpreadsheetColumnsWithSchemaName advances it to the header row whose first cell reads Level
 * and maps the header cells, so each later getNextRowItem call takes the next row after it. The
 * header row and the last row index give the count of content rows.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.constants.ImportStructureConstants;
import com.lanvebex.content.importitem.common.services.IColumnMapping;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExcelFileReader extends FileReaderAbstraction 
{
	private Iterator<Row> fileRowIterator = null;

	public ExcelFileReader(Context i_context, InputStream i_inputStream, String i_strFileName) throws Exception
	{
		super(i_context, i_inputStream, i_strFileName);
		fileRowIterator = getXLRowIterator(i_inputStream);
	}

	public final ImportRowItem getNextRowItem(Context i_context, IColumnMapping i_iColumnNameMap) throws Exception 
	{
		JsonObjectBuilder jsonObjbuilder = null;
	    boolean isRowToBeImported = false;
	    
		if (fileRowIterator.hasNext()) 
		{
	    	Row currentRow = fileRowIterator.next();
	    	jsonObjbuilder = Json.createObjectBuilder();
	    	// Uses POI's zero-based row index plus one, so the number matches the row shown in the
	    	// sheet.
	    	jsonObjbuilder.add(ImportStructureConstants.ROW_NUMBER, Integer.toString(currentRow.getRowNum() + 1));
	    	
	    	DataFormatter formatter = new DataFormatter();

	        for (Map.Entry<Integer, String> columnIndex : columnIndexMap.entrySet()) 
	        {
				String cellValue = "";
				Cell cell = currentRow.getCell(columnIndex.getKey());
				
				if (cell != null) 
				{							
					// DataFormatter yields the text as shown in the sheet, such as a formatted
					// number or date, rather than the raw cell value.
					cellValue = formatter.formatCellValue(cell);
				    if(ImportUtil.isNotNullAndNotEmpty(cellValue))
				    {
				    	// A non-empty cell in any mapped column makes the row importable, whether
				    	// or not the column is ignored below; otherwise null is returned, as at
				    	// the end of the sheet.
				    	isRowToBeImported = true;
				    }
				} 									
		        String strTitle = JsonUtil.getJsonStringValueForKey(getMappedColumns(),columnIndexMap.get(columnIndex.getKey()));
				if (!i_iColumnNameMap.isColumnToBeIgnored(strTitle)) 
				{
				    jsonObjbuilder.add(columnIndex.getValue(), cellValue);
				}
	        }
		}

		return isRowToBeImported ? new ImportRowItem(i_context, jsonObjbuilder.build()) : null;
	}

	public final void mapSpreadsheetColumnsWithSchemaName(Context i_context,InputStream i_inputStream,IColumnMapping i_iColumnNameMap) throws Exception 
	{
		int iRowCount = 0;
	    JsonObjectBuilder vAllspreadsheetColumns = Json.createObjectBuilder();

	    while (fileRowIterator.hasNext()) 
	    {
	    	Row currentRow = fileRowIterator.next();
			Cell vLevelCell = currentRow.getCell(0);
			
			if (vLevelCell != null) {
				// Forcing the type to string lets a numeric or blank first cell be compared with
				// Level instead of getStringCellValue throwing on it.
				vLevelCell.setCellType(CellType.STRING);
			}

			// Rows that are not physically present are skipped by the iterator, so the count is
			// taken from the row's own number.
			iRowCount = currentRow.getRowNum() + 1;
	
			if (vLevelCell != null && ImportStructureConstants.LEVEL.equalsIgnoreCase(vLevelCell.getStringCellValue().trim())) 
			{
			    // One-based header row; with the header on row 3 and the last row index 9, the end
			    // line is 10 and the content count 10 - 3 = 7.
			    setSpreadsheetStartLineNumber(iRowCount);
			    int iCellCount = 0;

			    // Reads header cells left to right until a missing cell or, below, an empty title
			    // ends the header.
			    while (currentRow.getCell(iCellCount) != null) 
			    {
					Cell cell = currentRow.getCell(iCellCount);
					cell.setCellType(CellType.STRING);

					String cellValue = getValue(cell.getStringCellValue());

					if (ImportUtil.isNullOrEmpty(cellValue)) 
					{
					    setColumnExistsWithoutName();
					    break;
					} 
					else 
					{
					    String schemaMappedName = getSchemaMappedName(i_context, cellValue, i_iColumnNameMap);
					    columnIndexMap.put(iCellCount, schemaMappedName);
					    vAllspreadsheetColumns.add(schemaMappedName, cellValue);
					}

					iCellCount++;
			    }
	
			    break;
			}
	    }
	    
	    setMappedColumns(vAllspreadsheetColumns.build(), i_iColumnNameMap);
	}
	
	private Iterator<Row> getXLRowIterator(InputStream i_inputStream)throws Exception 
	{
		Workbook workbook = null;
		// The file name alone picks the format: XSSF for .xlsx, HSSF for anything else, which the
		// factory limits to .xls.
		if (ImportUtil.isXLSXFile(getFileName())) 
			workbook = new XSSFWorkbook(i_inputStream);
		else 
			workbook = new HSSFWorkbook(i_inputStream);
		Sheet sheet = workbook.getSheetAt(0);

		// Only the first sheet is imported; getLastRowNum is zero-based, hence the + 1 for the end
		// line.
		setSpreadsheetEndLineNumber(sheet.getLastRowNum() + 1);
		// The rows are read into memory when the workbook is built, so its package can be
		// released before the rows are iterated.
		workbook.close();
		return sheet.iterator();
	}
}
