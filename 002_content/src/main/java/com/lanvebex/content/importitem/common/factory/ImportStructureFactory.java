package com.lanvebex.content.importitem.common.factory;

import com.lanvebex.content.importitem.common.services.IImportStructure;
import com.lanvebex.content.importitem.engineeringitem.EngineeringItemImportStructureImpl;

import matrix.db.Context;

public final class ImportStructureFactory
{
	/**
	 * Always returns the engineering item implementation. The context physical id is passed through
	 * unchanged and may be null.
	 */
	public static final IImportStructure getImportStructureImplementation(Context i_context, String i_strContextPhysicalId)throws Exception
    {
	    return new EngineeringItemImportStructureImpl(i_context, i_strContextPhysicalId);
    }
	
	public static final IImportStructure getImportStructureImplementation(Context i_context) throws Exception 
	{
		return getImportStructureImplementation(i_context, null);
	}	
}
