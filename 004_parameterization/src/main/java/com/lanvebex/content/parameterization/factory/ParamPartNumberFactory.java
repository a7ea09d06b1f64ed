package com.lanvebex.content.parameterization.factory;

import com.lanvebex.content.parameterization.impl.ParamPartNumber;
import com.lanvebex.content.parameterization.services.IParamPartNumber;

import matrix.db.Context;

/**
 * Factory class for getting instance of Param Part Number
 * 
 */
public final class ParamPartNumberFactory
{
    /**
     * Creates an instance of IParamPartNumber
     * 
     * @param iContext the context (not used)
     * @return a new IParamPartNumber implementation
     */
    public static final IParamPartNumber getPartNumberImpl(Context iContext)
    {
        // A new instance is built on every call and the context is not used, so no state is shared
        // between callers.
        return new ParamPartNumber();
    }
}
