/*
 * Supplies the export structure service by creating a new ExportStructure on each call, so no
 * instance is cached or shared.
 */
package com.lanvebex.content.export.exportdata.factory;

import com.lanvebex.content.export.exportdata.impl.ExportStructure;
import com.lanvebex.content.export.exportdata.services.IExportStructure;

import matrix.db.Context;

public final class ExportStructureFactory
{

	public static final IExportStructure getExportStructureServiceImpl(Context context)
	{

		return new ExportStructure();
	}

}
