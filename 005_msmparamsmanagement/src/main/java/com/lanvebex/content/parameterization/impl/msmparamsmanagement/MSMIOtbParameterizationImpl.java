/*
 * Deploys one parameter by reading its value from the "Argument" entry of the arguments, making
 * sure an expression named after the parameter ID exists, and then writing the value into that
 * expression through MQL. Any failure while reading the argument is logged and reported as -1, and
 * nothing is changed in that case.
 */
package com.lanvebex.content.parameterization.impl.msmparamsmanagement;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;

/*****************************************************************
 * MSM Expression OTB Parameters Initialization
 * 
 * Creates the expression named by the parameter ID if it does not exist
 * and sets its value to the parameter's argument.
 *****************************************************************/
public final class MSMIOtbParameterizationImpl implements IOtbParameter{

	private final Logger _logger = Logger.getLogger(MSMIOtbParameterizationImpl.class.getSimpleName());
	
	@Override
	public final int deployParameter(Context ctx, IOtbParameterArgs otbParamArgs) throws MatrixException  {
		String sParameterName = otbParamArgs.getParameterID();
		String sParameterValue = null; 

		try {
			// The switch has only a default branch, so every parameter ID takes the same path; a
			// null ID throws here and is caught below.
			switch (sParameterName) {
			// Add switch here to manage exceptions 
			default:
				sParameterValue = otbParamArgs.getArgument(MSMParameterizationConstants.CONSTANT_KEY_ARGUMENT);
			}
		} catch (Exception e) {
			_logger.log(Level.SEVERE, e.getMessage(), e);
			// An early return of -1 reports failure before any expression is created or modified.
			return -1;
		}
		
		// Runs before the modify so that the expression exists; its boolean result is ignored.
		createExpression(ctx, sParameterName);
		_logger.log(Level.INFO, String.format("Modifying expression = %s value = %s", sParameterName, sParameterValue));
		MqlUtil.mqlCommand(ctx, "modify expression $1 value $2", true, new String[] {sParameterName, sParameterValue});
		return 0;
	}
	
	@Override
	public final int initParameter(Context ctx, IOtbParameterArgs otbParamArgs) throws MatrixException  {
		// The init step does nothing and always reports success.
		return 0;
	}

	private static boolean createExpression(Context ctx, String sParameterName) throws MatrixException {
		String ret = MqlUtil.mqlCommand(ctx, "list expression $1", new String[]{sParameterName});
		// Null, blank or literal "null" output means the expression is missing; any other output
		// returns false without adding it.
		if (ret != null && ret.trim().length() != 0 && !"null".equalsIgnoreCase(ret.trim())) {
			return false;
		}
		MqlUtil.mqlCommand(ctx, "add expression $1", new String[]{sParameterName});
		return true;
	}
}
