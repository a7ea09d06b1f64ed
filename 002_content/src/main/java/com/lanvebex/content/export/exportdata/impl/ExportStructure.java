/*
 * Streams a CSV-style export made of optional labelled header lines from the configuration, then a
 * header row of display column names, then one formatted row per JSON object. The timezone offset
 * is read from the context's custom data before the StreamingOutput is returned. When the JAX-RS
 * runtime later calls write, the formatter from ExportDataFormatterFactory turns the header row
 * and each data row into text.
 */
package com.lanvebex.content.export.exportdata.impl;

import com.lanvebex.content.export.exportdata.factory.ExportDataFormatterFactory;
import com.lanvebex.content.export.exportdata.services.IExportConfigurations;
import com.lanvebex.content.export.exportdata.services.IExportDataFormatter;
import com.lanvebex.content.export.exportdata.services.IExportStructure;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * This API 
 * 1.writes the data required to export need to deliver
 */
public final class ExportStructure implements IExportStructure {

	@Override
	public final StreamingOutput writeDataToStreamingOutput(Context context, JsonArray dataToExport, IExportConfigurations iExportConfig,Map<String,Object> map) throws Exception {
		IExportDataFormatter iExportDataFormatter = ExportDataFormatterFactory.getDataFormatterImpl();
		int timezoneOffset=0;
		// An absent or empty value leaves the offset at 0, while a non-numeric value makes
		// Integer.parseInt throw here, before any output exists.
		if(ContentCommonUtilities.isNotNullAndNotEmpty(context.getCustomData("timezoneOffset"))) {
			timezoneOffset = Integer.parseInt(context.getCustomData("timezoneOffset"));
		}
		// The offset is copied to a final local so the anonymous StreamingOutput can capture it.
		final int tzOffset = timezoneOffset;
		return new StreamingOutput() {

			@Override
			public void write(OutputStream outputStream) throws IOException {

				// Writer writes UTF-8; nothing is written until flush at the end.
				Writer out = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
				
				/**
				 * Write File Name 
				 * Write Export on Date 
				 * Write Exported By User
				 * Write Number of Items
				 * Write Export Settings
				 * Write Columns Headers and Displays Values
				 */
				writeFileName(out, iExportConfig);
				writeExportedDate(tzOffset, out,iExportConfig);
				writeExportedByUser(out,iExportConfig);				
				writeNumberOfItems(out,iExportConfig);
				writeExportSettings(out,iExportConfig);
				// The header row uses the display labels and each data row uses the actual keys,
				// both taken from the same parallel arrays, so cell i of every row is the same
				// column.
				out.write(iExportDataFormatter.getFormattedData(context, iExportConfig, iExportConfig.getDisplayColumns()));
				
				for (int i = 0; i < dataToExport.size(); i++) {
					out.write(
							iExportDataFormatter.getFormattedData(context, dataToExport.getJsonObject(i), iExportConfig.getActualColumns()));
				}
				
				out.flush();

			}
			
		};
	}

	private void writeFileName(Writer out, IExportConfigurations iExportConfigurations) throws IOException {
		// The file-name line is skipped when the name is null or empty.
		if(iExportConfigurations.getFileName() != null && !"".equals(iExportConfigurations.getFileName()))
		{			
			out.write(iExportConfigurations.getNLSforFileName() + "," + iExportConfigurations.getFileName() + "\n" );
		}			
	}
	
	private void writeExportedByUser(Writer out, IExportConfigurations iExportConfigurations) throws IOException {
		// The user line is skipped when the user is null or empty.
		if(iExportConfigurations.getExportedByUser() != null && !"".equals(iExportConfigurations.getExportedByUser()))
		{		
			out.write(iExportConfigurations.getNLSForExportedByUser()+ "," + iExportConfigurations.getExportedByUser() + "\n" );
		}	
	}
	
	private void writeNumberOfItems(Writer out, IExportConfigurations iExportConfigurations) throws IOException {
		// Any negative count, including the -1 default, suppresses this line, while 0 is still
		// written.
		if(iExportConfigurations.getNumberOfExportedItems() > -1)
		{		
			// The count is wrapped as ="n", the same form used for the date and for the boolean
			// settings.
			out.write(iExportConfigurations.getNLSForNumberOfExportedItems()+ ","  +"=\""+ iExportConfigurations.getNumberOfExportedItems()+"\"" + "\n" );
		}
	}
	
	private void writeExportedDate(int timezoneOffset, Writer out, IExportConfigurations iExportConfigurations) throws IOException {
		if(iExportConfigurations.isExportDate()) {
			// Date.getTimezoneOffset gives the minutes the server zone lags UTC, and subtracting
			// it from the context offset gives the total shift in minutes.
			int utcTzOffset= (timezoneOffset - new Date().getTimezoneOffset()) ;
			String datePattern = "en".equalsIgnoreCase(iExportConfigurations.getDisplayLang()) ? eMatrixDateFormat.getEMatrixDateFormat():  "MM/dd/yyyy HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
			int timeZoneMinOffset = 0;
			// With the server at UTC and an offset of -330, utcTzOffset is -330. Then -330 / -60
			// adds 5 hours, and -330 % 60 = -30 gives +1,800,000 ms, for 5h30m in total; the
			// integer division alone would drop the half hour.
			if((utcTzOffset % 60) != 0)
				 timeZoneMinOffset = -((utcTzOffset % 60) * 60 * 1000);
			
			OffsetDateTime now = OffsetDateTime.parse(new Date().toInstant().toString()).plusHours(utcTzOffset / (-60));
		    Date inputDate = Date.from(now.toInstant());
		    String desiredDate = sdf.format(new Date(inputDate.getTime() + timeZoneMinOffset));
			out.write(iExportConfigurations.getNLSForExportOnDate()+ ","  +"=\""+ desiredDate+"\"" + "\n" );
		}
		
	}
	
	private void writeExportSettings(Writer out, IExportConfigurations iExportConfigurations) throws IOException {
		// Each key/value pair becomes one line, in keySet order.
		if(iExportConfigurations.getExportSettings()!=null) {
			JsonObject exportSettingsObject = iExportConfigurations.getExportSettings();
			Set<String> keys = exportSettingsObject.keySet();
			for (String key : keys) {
		        String value = JsonUtil.getJsonStringValue(exportSettingsObject,key);
		        // Only boolean-looking values are quoted as formulas; other values are escaped as
		        // the data rows are.
		        if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
				{
		        	value = "=\""+ value + "\"" ;
				}
		        else
		        	value = CSVDataFormatter.escape(value);
		        out.write(CSVDataFormatter.escape(key) + "," + value + "\n" );
		    }
		}
	}
}
