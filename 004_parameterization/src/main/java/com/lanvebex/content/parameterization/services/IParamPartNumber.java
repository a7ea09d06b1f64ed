/*
 * Declares a part-number parameterization service whose methods all take the user context: one
 * stores admin properties from a JSON object, and the others return JSON attributes, an expression
 * list or a boolean.
 */
package com.lanvebex.content.parameterization.services;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import matrix.db.Context;

public interface IParamPartNumber {

	/**
	 * Interface fields are implicitly public, static and final, so these three strings are
	 * constants shared by every implementing class.
	 */
	static final String RANGE_VALUE_ATTRIBUTES = "RangeValueAttributes";
	static final String PHYSICAL_PRODUCT_ATTRIBUTES = "PhysicalProductAttributes";
	static final String ADMIN_DEFINED_EXPRESSION_LIST = "ExpressionList";

	public void setAdminProperties(Context context, JsonObject adminProperties) throws Exception;

	public JsonObject getPhysicalProductAttributes(Context context) throws Exception;

	public JsonArray getFinalExpressionListForUpdating(Context context, JsonArray expressionList) throws Exception;

	public boolean isAvoidDupCounterUserSelectionRequired(Context context) throws Exception;
}
