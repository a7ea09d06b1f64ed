package com.lanvebex.content.parameterization.impl.partnumbermanagement;

import com.lanvebex.content.parameterization.util.ParamUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code> PartNumberParamKernel </code> is used to store the User selected
 * parameter value in the expression
 * object "ENOXENGPartNumberMgtAdminConfigurations" and also to get the User
 * selected parameter values.
 */
public final class PartNumberParamKernel {

	private static final String PARTNUMBERMGT_EXPRESSION = "ENOXENGPartNumberMgtAdminConfigurations";

	/**
	 * This method is used to update the user selected parameter options in
	 * expression object "ENOXENGPartNumberMgtAdminConfigurations"
	 * 
	 * @param context     : user context
	 * @param paramId     : Parameter Name
	 * @param paramStatus : status for parameter true or false
	 * @throws MatrixException if any EC error
	 */
	public static final void processUserSelectedOption(Context context, String paramId, boolean paramStatus) throws MatrixException {
		String strParamStatus = paramStatus ? "True" : "False";
		switch (paramId) {
		case "UniquenessCheckRequired":
			storeUserSelectedOption(context, "UniquenessCheckRequired", strParamStatus);
			break;
		case "AllRevisionsPartNumberSameCheckRequired":
			storeUserSelectedOption(context, "AllRevisionsPartNumberSameCheckRequired", strParamStatus);
			break;
		case "BlockSetPartNumberForUsers":
			storeUserSelectedOption(context, "BlockSetPartNumberForUsers", strParamStatus);
			break;
		case "AllowManualInput":
			storeUserSelectedOption(context, "AllowManualInput", strParamStatus);
			break;
		}
	}

	/**
	 * The paramName argument is ignored; the value is always stored under "PrefferedEINGenerator".
	 */
	public static final void processUserSelectedOption(Context context, String paramName, String paramStatus) throws MatrixException {
		storeUserSelectedOption(context, "PrefferedEINGenerator", paramStatus);
	}

	/**
	 * Returns an empty object when the expression has no value.
	 */
	public static final JsonObject getPartNumberMgtAdminPreferences(Context context) throws MatrixException {
		return ParamUtil.readJsonObjectFromString(MqlUtil.mqlCommand(context, "list expression $1 select value dump", PARTNUMBERMGT_EXPRESSION));
	}

	private static final void storeUserSelectedOptionToExpression(Context context, JsonObject oldValue, String propertyName, String propertyValue)
			throws MatrixException {
		MqlUtil.mqlCommand(context, "modify expression $1 value $2", PARTNUMBERMGT_EXPRESSION,
				ParamUtil.updateJsonObject(oldValue, propertyName, propertyValue));
	}

	/**
	 * This method is used to store User selected Options for parameters'
	 * 
	 * @param context      : user context
	 * @param propertyName : Parameter name
	 * @param paramStatus  : Status, for User selected parameter
	 * @throws MatrixException if any EC Error
	 */
	private static void storeUserSelectedOption(Context context, String propertyName, String paramStatus) throws MatrixException {

		JsonObject jsonObject = createExpression(context) ? null : getPartNumberMgtAdminPreferences(context);

		// Storing AllowManualInput or PrefferedEINGenerator first forces
		// BlockSetPartNumberForUsers to "False". Blocking users is dropped whenever either of
		// these is set, whatever their value.
		if ("AllowManualInput".equalsIgnoreCase(propertyName) ||

				"PrefferedEINGenerator".equalsIgnoreCase(propertyName)) {
			// The comparison ignores case, so a stored "true" or "TRUE" also triggers the reset. A
			// null object gives "" and skips it.
			if ("True".equalsIgnoreCase(
					ParamUtil.getJsonStringValueForKey(jsonObject, "BlockSetPartNumberForUsers"))) {
				storeUserSelectedOptionToExpression(context, jsonObject, "BlockSetPartNumberForUsers",
						"False");
				// Re-read so the final write keeps the reset key instead of restoring the old
				// "True" from the stale object.
				jsonObject = getPartNumberMgtAdminPreferences(context);
			}
		}
		storeUserSelectedOptionToExpression(context, jsonObject, propertyName, paramStatus);

	}

	/**
	 * This method is used to Create Expression object for ENOXENGPartNumberMgtAdminConfigurations
	 * 
	 * @param context : user context
	 * @return boolean
	 * @throws MatrixException if any EC error
	 */
	private static boolean createExpression(Context context) throws MatrixException {
		if (ParamUtil.isNullOrEmpty(MqlUtil.mqlCommand(context, "list expression $1", PARTNUMBERMGT_EXPRESSION))) {
			MqlUtil.mqlCommand(context, "add expression $1", PARTNUMBERMGT_EXPRESSION);
			return true;
		}
		return false;
	}
}
