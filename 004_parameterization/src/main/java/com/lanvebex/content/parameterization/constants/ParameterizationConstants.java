package com.lanvebex.content.parameterization.constants;

/**
 * This class is used for definition of all constants.
 */
@SuppressWarnings("deprecation")
public class ParameterizationConstants 
{
	/**
	 * Keys of the alternate and substitute parameters.
	 */
	public static final String ALTSUB_CARRYOVER_ALTERNATE = "AlternateCarryOver";
	public static final String ALTSUB_WORKUNDERCHANGE = "AlternateMgtWorkUnderChange";
	public static final String ALTSUB_FORBID_PARENT_REVISION = "AlternateForbidParentRevision";
	/**
	 * Key under which a parameter argument is read.
	 */
	public static final String CONSTANT_KEY_ARGUMENT = "Argument";

	/**
	 * Boolean parameter values are stored as these capitalised strings, not as Java booleans.
	 */
	public static final String CONSTANT_TRUE = "True";
	public static final String CONSTANT_FALSE = "False";
	/**
	 * Constant for the preferred EIN generator parameter
	 */
	public static final String CONST_PARAM_IS_PREFFERED_EIN_GENERATOR = "PrefferedEINGenerator";
	
	/**
	 * Argument name of the preferred EIN generator parameter
	 */
	public static final String CONST_PARAM_IS_PREFFERED_EIN_GENERATOR_ARGUMENT = "GenerationOfEnterpriseItemNumber";
}
