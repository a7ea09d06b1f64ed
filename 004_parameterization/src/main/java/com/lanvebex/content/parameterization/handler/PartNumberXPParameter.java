package com.lanvebex.content.parameterization.handler;

import com.lanvebex.content.parameterization.constants.ParamPartNumberConstants;
import com.lanvebex.content.parameterization.util.ParamUtil;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPParameterBase;

import jakarta.json.JsonObject;

/**
 * This class is used to define all the operation in param - in case of part
 * number.
 */
@SuppressWarnings("nls")
public final class PartNumberXPParameter extends XPParameterBase
{
    /**
     * Arguments String array for storing the configuration value
     */
    private String[] userInput = null;
    /*
     * Arguments Label String array for storing the configuration value
     */

    private static final String[] argumentLabels = new String[] {
            ParamPartNumberConstants.USER_DEFINED_TYPE,
            ParamPartNumberConstants.USER_DEFINED_EXPR_NAME,
            ParamPartNumberConstants.USER_DEFINED_VALUE,
            ParamPartNumberConstants.USER_DEFINED_ORDER,
            ParamPartNumberConstants.ATTRIBUTE_NAME,
            ParamPartNumberConstants.USER_DEFINED_COUNTER_SIZE,
            ParamPartNumberConstants.USER_OPEARTION,
            ParamPartNumberConstants.USER_DEFINED_COUNTER_UNICITY,
            ParamPartNumberConstants.USER_DEFINED_COUNTER_UPDATE_HIGHEST_VALUE,
            ParamPartNumberConstants.COUNTER_STARTING_VALUES
    };

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter#
     *      getArguments()
     */
    @Override
    public final String[] getArguments()
    {
        // Returns the array itself, so changes by the caller change this parameter; it stays null
        // until an argument is set.
        return this.userInput;
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter#
     *      getArgumentsLabels()
     */
    public final String[] getArgumentsLabels()
    {
        return argumentLabels;
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter#
     *      isConflictual(com.matrixone.vplm.ParameterizationInfrastructure.
     *      IXPParameter)
     */
    public final boolean isConflictual(final IXPParameter i_Param)
    {
        // No two part number parameters are ever treated as conflictual.
        return false;
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter#
     *      setArguments(String[])
     */
    public final int setArguments(String[] args)
    {
        // Keeps the caller's array without copying it; the values follow argumentLabels by index.
        this.userInput = args;
        return 0;
    }

    /**
     * This method reads the value of every argument label from the
     * JsonObject
     * 
     * @param input
     */
    public final void setArguments(JsonObject input)
    {
        // There is one slot per label in label order; keys missing from the JSON get whatever
        // ParamUtil returns for them.
        String[] args = new String[argumentLabels.length];
        for (int iCount = 0; iCount < argumentLabels.length; iCount++)
        {
            args[iCount] = ParamUtil.getJsonStringValueForKey(input, argumentLabels[iCount]);
        }
        this.setArguments(args);
    }
}
