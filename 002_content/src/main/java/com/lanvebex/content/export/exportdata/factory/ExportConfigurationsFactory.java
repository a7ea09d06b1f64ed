/*
 * Supplies the export configuration service by returning a new ExportConfigurations object on
 * every call, so no instance is shared through it.
 */
package com.lanvebex.content.export.exportdata.factory;

import com.lanvebex.content.export.exportdata.impl.ExportConfigurations;
import com.lanvebex.content.export.exportdata.services.IExportConfigurations;

import matrix.db.Context;

public final class ExportConfigurationsFactory
{

	public static final IExportConfigurations getExportConfigurationsServiceImpl(Context context)
	{

		return new ExportConfigurations();
	}

}
