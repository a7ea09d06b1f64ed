/*
 * Chooses which engineering item report to build from the report configuration flags, passing the
 * context to the chosen report's constructor.
 */
package com.lanvebex.content.export.reports.factory;

import com.lanvebex.content.export.reports.impl.EngineeringItemDirectReports;
import com.lanvebex.content.export.reports.impl.EngineeringItemQualifiedAsFinalReports;
import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.reports.services.IReports;

import matrix.db.Context;

public final class ReportsFactory {
	
	public static final IReports getReports(Context context, IReportConfigurations iReportConfig) throws Exception 
	{
		// Qualified-as-final is tested first, so it wins when both flags are set; with neither
		// flag set the call throws instead of returning null.
		if(iReportConfig.isQualifiedAsFinalReports()) {
			return (new EngineeringItemQualifiedAsFinalReports(context));
		} else if(iReportConfig.isDirectReports()) {
			return (new EngineeringItemDirectReports(context));
		} else {
			throw new Exception("Report Type selected not Direct OR QualifiedAsFinal. please pass either one as param to this api");
		}
	}

}
