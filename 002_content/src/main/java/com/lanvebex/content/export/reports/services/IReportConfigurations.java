/*
 * Declares the settings that one engineering item report runs with: the root object, the filter
 * context and expression, the preferred final item, the intermediate and not-in-BOM flags, the
 * selected attributes, types and extensions, the units and the instance key. Callers fill an
 * instance through the setters, and report code then reads it through the getters and is-methods.
 * getService is the entry point and returns a fresh EngineeringItemReportConfigurations bound to
 * the given context.
 */
package com.lanvebex.content.export.reports.services;

import com.lanvebex.content.export.reports.impl.EngineeringItemReportConfigurations;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.List;

import matrix.db.Context;

public interface IReportConfigurations
{
	/**
	 * Interface fields are implicitly public static final, so both rollup names are constants
	 * shared by every implementation.
	 */
	public final String ROLLUP_QUANTITY_REFERENCE = "ReferenceQuantityRollup";
	public final String ROLLUP_QUANTITY_PARTNUMBER = "PartnumberQuantityRollup";
	/**
	 * Sets the context object id
	 * @param contextObjectId
	 */
	public void setContextObjectId(String contextObjectId);

	/**
	 * Gets the context objectid
	 */
	public String getContextObjectId();

	/**
	 * Set the filter context
	 * @param filterContext
	 */
	public void setFilteringContext(String filterContext);

	/**
	 * Gets the filter context
	 */
	public String getFilteringContext();

	/**
	 * sets the filter expression
	 * @param filterExpressionInfo
	 */
	public void setFilterExpression(JsonObject filterExpressionInfo);

	/**
	 * gets the filter expression
	 */
	public JsonObject getFilterExpression();

	/**
	 * Sets the preferred final item
	 * @param finalItem
	 */
	public void setPreferredFinalItem(String finalItem);
	
	public void setPreferredFinalItemValue(String finalItemValue);
	
	/**
	 * Gets the preferred final item
	 */
	public String getPreferredFinalItem();
	
	public String getPreferredFinalItemValue();
	
	
	/*Whether to include intermediate assembly data*/
	public void setIncludeIntermediate(boolean includeIntermediate);
	
	/*Include parametric Attributes*/
	public void setParametricAttributes(JsonArray parametericAttributes);
	
	/*Gets the parametric attributes*/
	public JsonArray getParametricAttributes();
	
	public boolean isIncludeIntermediate();
	
	public void setReportType(String reportType);
	
	public boolean isQualifiedAsFinalReports();
	
	public boolean isDirectReports();
	
	/*This method is used to get the instance of Service*/
	public static IReportConfigurations getService(matrix.db.Context context) 
	{
		// Each call builds a new object, so settings made on one instance are not seen by another;
		// pass the same instance along to share them.
		return new EngineeringItemReportConfigurations(context);
	}

	public void setNotInBOM(boolean notInBOM);
	
	public boolean isNotInBOMActive();
	
	public void setConfiguredMode(boolean configuredMode);
	
	public boolean isConfiguredModeActive();
	
	/**
	 * Setter for the flag read by isOtherObjectTypesAllowed, though its name has no set prefix.
	 */
	public void allowOtherTypeObjects(boolean allowOtherTypeObjects);
	
	public boolean isOtherObjectTypesAllowed();
	
	/**
	 * Getter for the flag written by setGenerateNLS.
	 */
	public boolean generateNLS();
	
	public void setGenerateNLS(boolean generateNLS);
	
	public void setErrorMessage(String errorMessage);
	
	public String getErrorMessage();
	
	public List<String> getDateAttributes();
	
	/**
	 * The only setter here declared to throw a checked Exception, so callers must catch or rethrow
	 * it.
	 */
	public void setDateAttributes(Context context,JsonObject dateAttributes) throws Exception;
	
	/**
	 * These setters, like the unit and instance key setters below, take the Context, unlike the
	 * plain flag and string setters above.
	 */
	public void setSelectRelAttributes(Context context,JsonArray relAttributes);
	
	public void setSelectBusAttributes(Context context,JsonArray busAttributes);
	
	public void setExportTypes(Context context,JsonArray exportTypes);
	
	public void setExtensions(Context context,JsonArray extensions);
	
	public JsonArray getSelectRelAttributes();
	
	public JsonArray getSelectBusAttributes();
	
	public JsonArray getExportTypes();
	
	public JsonArray getExtenstions();
	
	public boolean isCoreMaterialSelected();
	
	public void setCoreMaterialSelection(Context context,boolean isSelected);
	
	public void setQuantityMassUnit(Context context,String massUnit) ;
			
	public void setQuantityVolumeUnit(Context context,String volumeUnit);
			
	public String getMassUnit();
			
	public String getVolumeUnit();
	
	public void setInstanceKey(Context context,String instanceKey);
	
	public String getInstanceKey();
	
	public JsonObject getDimentionalAttributesInfoFromUX();
	
	public void setDimentionalAttributesInfoFromUX(JsonObject dimentionalAttributesInfo);
	
}
