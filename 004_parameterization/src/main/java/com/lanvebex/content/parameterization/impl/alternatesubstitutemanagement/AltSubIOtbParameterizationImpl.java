package com.lanvebex.content.parameterization.impl.alternatesubstitutemanagement;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code> AltSubIOtbParameterizationImpl </code> is used to Deploy the Alternate and Substitute management parameters
 * based on user selection.
 */
public final class AltSubIOtbParameterizationImpl implements IOtbParameter {

	/**
	 * This method is used to initialize the parameter with default values. As of now no implentation is required.
	 */
	@Override
	public final int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		// Returns 0 without touching the expression object, so nothing is stored until
		// deployParameter runs.
		return 0;
	}

	/**
	 * This method Used to deploy all parameters based on user selection and disable the
	 * Parameters which user did not selected.
	 */
	@Override
	public final int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		String parameterID = args.getParameterID();
		// Only the checkbox named "Argument" is read; its state becomes the stored "True" or
		// "False" value.
		boolean arguementValue = args.isChecked("Argument");
		// Parameter IDs outside the kernel's known cases are accepted and ignored without error.
		AltSubParamKernel.processUserSelectedOption(context, parameterID, arguementValue);
		return 0;
	}

}
