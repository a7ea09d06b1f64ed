package com.lanvebex.content.export.exportdata.services;

import jakarta.json.JsonArray;
import jakarta.ws.rs.core.StreamingOutput;

import java.util.Map;

import matrix.db.Context;

/**
 * This API 
 * 1. provides capability to to write data to output stream as and when they are readyt to be sent
 */
public interface IExportStructure {
	/**
	 * The returned output does its work only when the caller writes it to a stream.
	 */
	StreamingOutput writeDataToStreamingOutput(Context context,JsonArray dataToExport, IExportConfigurations iExportConfig,Map<String,Object> map) throws Exception;

}
