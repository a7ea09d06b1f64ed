package com.lanvebex.content.parameterization.impl.partnumbermanagement;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code> PartNumberIOtbParameterizationImpl </code> is used to Deploy the Part Number management parameters
 * based on user selection.
 */
public final class PartNumberIOtbParameterizationImpl implements IOtbParameter {

	/**
	 * This method is used to initialize the parameter with default values. As of
	 * now no implentation is required.
	 */
	@Override
	public final int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		return 0;
	}

	/**
	 * This method Used to deploy all parameters based on user selection and disable
	 * the Parameters which user did not selected.
	 */
	@Override
	public final int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		String[] argumentsNames = args.getArgumentsNames();
		for (int i = 0; i < argumentsNames.length; i++) {
			// Only the PrefferedEINGenerator parameter with a GenerationOfEnterpriseItemNumber
			// argument stores a string value: that argument's value.
			if ("GenerationOfEnterpriseItemNumber".equalsIgnoreCase(argumentsNames[i])
					&& "PrefferedEINGenerator".equalsIgnoreCase(args.getParameterID())) {
				PartNumberParamKernel.processUserSelectedOption(context, args.getParameterID(), args.getArgument(argumentsNames[i]));
				break;
			}
		}
		// Runs for every parameter, including PrefferedEINGenerator, whose ID matches no boolean
		// case in the kernel, so it adds nothing more for that one.
		String parameterID = args.getParameterID();
		boolean arguementValue = args.isChecked("Argument");
		PartNumberParamKernel.processUserSelectedOption(context, parameterID, arguementValue);
		return 0;
	}

}
