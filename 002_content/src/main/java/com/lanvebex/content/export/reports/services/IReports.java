/*
 * Defines the report producer contract: getReports turns a configuration plus request parameters
 * into a JsonArray, and getService obtains an implementation from ReportsFactory.
 */
package com.lanvebex.content.export.reports.services;

import com.lanvebex.content.export.reports.factory.ReportsFactory;

import jakarta.json.JsonArray;

import java.util.Map;

import matrix.db.Context;

public interface IReports
{
	public JsonArray getReports(Context context, IReportConfigurations configuration, Map<String,Object> paramMap) throws Exception;
	public static IReports getService(Context context, IReportConfigurations configuration) throws Exception
	{
		return ReportsFactory.getReports( context, configuration );
	}

}
