package com.lanvebex.content.parameterization.impl.alternatesubstitutemanagement;

import com.lanvebex.content.parameterization.util.ParamUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code> AltSubParamKernel </code> is used to store the User selected parameter value in the expression object 
 * and also to get the User selected parameter values.
 */
public final class AltSubParamKernel {

	// Name of the expression object created and used to store the user selected
	// Alternate and Substitute parameter values
	private static final String ALTSUB_EXPRESSION = "ENOXENGAltSubParameterization";

	/**
	 * This method is used to update the user selected parameter options in
	 * expression object "ENOXENGAltSubParameterization"
	 * 
	 * @param context     : user context
	 * @param paramId     : Parameter Name
	 * @param paramStatus : status for parameter true or false
	 * @throws MatrixException : if any EC error
	 */
	public static final void processUserSelectedOption(Context context, String paramId, boolean paramStatus) throws MatrixException {
		// Matching is exact and case-sensitive; any other ID falls through the switch and stores
		// nothing. A null ID throws NullPointerException here.
		switch (paramId) {

		case "AlternateCarryOver":

			storeUserSelectedOption(context, "AlternateCarryOver", paramStatus);
			break;

		case "AlternateMgtWorkUnderChange":

			storeUserSelectedOption(context, "AlternateMgtWorkUnderChange", paramStatus);
			break;

		case "AlternateForbidParentRevision":

			storeUserSelectedOption(context, "AlternateForbidParentRevision", paramStatus);
			break;

		}

	}

	/**
	 * This method is used to get the User selected parameter values
	 * 
	 * @param context : User context
	 * @return JsonObject
	 * @throws MatrixException : if any EC error
	 */
	public static final JsonObject getAltSubUserSelectedParamValues(Context context) throws MatrixException {

		// When the expression has no value, the empty or "null" result is read as an empty JSON
		// object instead of failing to parse.
		return ParamUtil.readJsonObjectFromString(MqlUtil.mqlCommand(context, "list expression $1 select value dump", ALTSUB_EXPRESSION));

	}

	/**
	 * This method is used to store User selected Options for parameters'
	 * 
	 * @param context     : user context
	 * @param paramName   : Parameter name
	 * @param paramStatus : Status, for User selected parameter
	 * @throws MatrixException : if any EC Error
	 */
	private static void storeUserSelectedOption(Context context, String paramName, boolean paramStatus) throws MatrixException {

		// A freshly created expression has no value, so the merge starts from null and the stored
		// JSON holds only this key. Otherwise existing keys are kept and this key is overwritten.
		JsonObject jsonObject = createExpression(context) ? null : getAltSubUserSelectedParamValues(context);

		// Each call is a read, merge and rewrite of the whole JSON string, so two concurrent
		// writers can lose each other's key.
		MqlUtil.mqlCommand(context, "modify expression $1 value $2", ALTSUB_EXPRESSION,
				ParamUtil.updateJsonObject(jsonObject, paramName, paramStatus ? "True" : "False"));

	}

	/**
	 * This method is used to Create Expression object for ENOXENGAltSubParameterization
	 * 
	 * @param context : user context
	 * @return boolean
	 * @throws MatrixException : if any EC error
	 */
	private static boolean createExpression(Context context) throws MatrixException {
		// An empty or "null" listing means the expression is missing; returns true only when it
		// was just added.
		if (ParamUtil.isNullOrEmpty(MqlUtil.mqlCommand(context, "list expression $1", ALTSUB_EXPRESSION))) {
			MqlUtil.mqlCommand(context, "add expression $1", ALTSUB_EXPRESSION);
			return true;
		}
		return false;
	}
}
