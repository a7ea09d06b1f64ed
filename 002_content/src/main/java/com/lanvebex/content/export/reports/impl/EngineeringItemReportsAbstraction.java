package com.lanvebex.content.export.reports.impl;

import com.lanvebex.content.authoring.ContentAuthoringServices;
import com.lanvebex.content.export.reports.kernel.EngineeringItemCVServletMultiExpand;
import com.lanvebex.content.export.reports.kernel.EngineeringItemENOPadExpand;
import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.reports.services.IReports;
import com.lanvebex.content.export.util.ExportUtil;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.material.itf.IMatSupportCore;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class receives the expanded structure and builds the report rows JSON
 *
 */
public abstract class EngineeringItemReportsAbstraction implements IReports {
	public static final XLogger _log = XLoggerFactory.getXLogger(EngineeringItemReportsAbstraction.class);

	private final JsonObject getExpandedResult(Context context, IReportConfigurations localIConfig,
			Map<String, Object> paramsMap) throws Exception {
		if ("nextGenFilter".equalsIgnoreCase(localIConfig.getFilteringContext())) {
			return new EngineeringItemCVServletMultiExpand().expand(context, localIConfig, getLevel(), paramsMap);
		} else {
			return new EngineeringItemENOPadExpand().expand(context, localIConfig, localIConfig.getContextObjectId(),
					getLevel(), paramsMap);
		}

	}

	@Override
	public final JsonArray getReports(Context context, IReportConfigurations localIConfig,
			Map<String, Object> paramsMap) {
		long heapFreeSize = Runtime.getRuntime().freeMemory();
		_log.trace("heapsize in getReports service call method :: " + heapFreeSize);
		try {
			JsonObject cvExpand = getExpandedResult(context, localIConfig, paramsMap);
			return getReports(context, localIConfig, cvExpand, paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			localIConfig.setErrorMessage(
					ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.ReportsFailureMessage"));
		}
		return Json.createArrayBuilder().build();
	}

	protected StringList instanceIdList = new StringList();
	protected List<String> referenceIdList = new ArrayList<String>();
	protected JsonObject effectivityInfo = null;
	protected JsonObject materialInfo = null;
	protected String preferredMassUnit = null;
	protected String preferredVolumeUnit = null;
	protected JsonObject dimentionAttributes = null;
	protected String instanceColumnSuffix = "-Instance";
	protected List<String> dateAtrributes = new ArrayList<String>();

    /**
     * This method returns json array of rows info
     */
	public final JsonArray getReports(Context context, IReportConfigurations localIConfig, JsonObject cvExpand,
			Map<String, Object> paramsMap) throws Exception {
		long heapFreeSize = Runtime.getRuntime().freeMemory();
		_log.trace("heapsize before getReports method execution is :: " + heapFreeSize);
		StringList pathList = new StringList();
		StringList parentList = new StringList();
		String path = "";
		try {
			boolean isInCloud = ContentCommonUtilities.isNotNullAndNotEmpty(System.getenv("DS_IN_CLOUD"))
					&& "Yes".equalsIgnoreCase(System.getenv("DS_IN_CLOUD")) ? true : false;
			dateAtrributes = localIConfig.getDateAttributes();
			preferredMassUnit = localIConfig.getMassUnit();
			preferredVolumeUnit = localIConfig.getVolumeUnit();
			instanceColumnSuffix = localIConfig.getInstanceKey();
			dimentionAttributes = localIConfig.getDimentionalAttributesInfoFromUX();
			cvExpand = parseExpandedJson(context, cvExpand);
			JsonArrayBuilder rowsInfoBuilder = Json.createArrayBuilder();
			JsonObjectBuilder connectionsInfoBuilder = Json.createObjectBuilder();
			JsonObject icon__default_thumbnail_2dJSON = cvExpand.getJsonObject("icon__default_thumbnail_2d");
			JsonArray pathsJSONArray = ((JsonArray) cvExpand.get("path"));
			getEffectivityInfo(context, localIConfig, paramsMap);
			getMaterialInfo(context);
			
			// In cloud, reject the report when there are more than 10000 paths
			if (isInCloud && pathsJSONArray.size() > 10000) {
				localIConfig.setErrorMessage(ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.ReportsFailureMessage"));
				return Json.createArrayBuilder().build();
			}
			for (int pathIndex = 0; pathIndex < pathsJSONArray.size(); pathIndex++) {
				JsonObject parentJsonObject = null;
				JsonObject parentRelJsonObject = null;
				JsonObject parentIconObject = null;
				String previousChildPath = "";
				JsonArray pathArray = pathsJSONArray.getJsonArray(pathIndex);
				int pathSize = pathArray.size();
				String childPathInfo = JsonUtil.getJsonStringValue(pathArray, 0);
				if (!pathList.contains(childPathInfo)) {
					pathList.add(childPathInfo);
					rowsInfoBuilder.add(
							getReferenceJsonObject(context, cvExpand.getJsonObject(childPathInfo), Json.createObjectBuilder().build(),
									icon__default_thumbnail_2dJSON != null
											? icon__default_thumbnail_2dJSON.getJsonObject(childPathInfo)
													: null,
											"0", "1", localIConfig.generateNLS()));
				}
				for (int pathElementIndex = 2; pathElementIndex < pathSize; pathElementIndex += 2) {
					String level = String.valueOf(pathElementIndex / 2);
					String childId = JsonUtil.getJsonStringValue(pathArray, pathElementIndex);
					String instanceId = JsonUtil.getJsonStringValue(pathArray, pathElementIndex - 1);
					JsonObject icon__default_thumbnail_2dChildJsonObject = icon__default_thumbnail_2dJSON != null
							? icon__default_thumbnail_2dJSON.getJsonObject(childId)
									: null;
							JsonObject instanceJSON = cvExpand.getJsonObject(instanceId);
							JsonObject childJSON = cvExpand.getJsonObject(childId);
					
					path += instanceId;
					if (!showInBOM(context, instanceJSON, localIConfig)) break;
					boolean isFinalItem = isFinalItem(context, childJSON, localIConfig);
					if ((pathSize - pathElementIndex) > 3) {
						parentList.add(instanceId);
					}
					if (!pathList.contains(path)) {
						if (localIConfig.isIncludeIntermediate()) {
							if (isVPMRefernceObject(context, childJSON, localIConfig, level)) {
								rowsInfoBuilder.add(getReferenceJsonObject(context, childJSON, instanceJSON,
										icon__default_thumbnail_2dChildJsonObject, level, "1",
										localIConfig.generateNLS()));
								pathList.add(path);
							}
						} else if (isFinalItem || pathElementIndex == pathSize - 1) {
							if (isVPMRefernceObject(context, childJSON, localIConfig, level)) {

								rowsInfoBuilder
								.add(getReferenceJsonObject(context, childJSON, instanceJSON,
										icon__default_thumbnail_2dChildJsonObject, getLevelInfo(),
										"1", localIConfig.generateNLS()));
								pathList.add(path);
								parentList.add(previousChildPath);
								break;
							} else if (!pathList.contains(previousChildPath)) {
								if (isVPMRefernceObject(context, parentJsonObject, localIConfig, level)) {
									connectionsInfoBuilder.add(previousChildPath,
											getReferenceJsonObject(context, parentJsonObject, parentRelJsonObject,
													parentIconObject, getLevelInfo(), "1",
													localIConfig.generateNLS()));
									pathList.add(previousChildPath);
								}
							}
							break;
						}
					} else if (!localIConfig.isIncludeIntermediate() && isFinalItem) {
						break;
					}
					previousChildPath = path;
					parentJsonObject = childJSON;
					parentRelJsonObject = instanceJSON;
					parentIconObject = icon__default_thumbnail_2dChildJsonObject;
				}
				path = "";
			}
			addParentObjects(rowsInfoBuilder, connectionsInfoBuilder.build(), parentList);
			return rowsInfoBuilder.build();
		} catch (Exception e) {
			e.printStackTrace();
			localIConfig.setErrorMessage(
					ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.ReportsFailureMessage"));
		} finally {
			cvExpand = null;
			pathList = null;
			parentList = null;
			path = null;
			long heapSize = Runtime.getRuntime().freeMemory();
			_log.trace("heapsize after method execution is :: " + heapSize);
		}
		return Json.createArrayBuilder().build();
	}

	/**
	 * Add parent items to rowsinfo Json if not exists
	 */
	private void addParentObjects(JsonArrayBuilder rowsInfoBuilder, JsonObject connectionsInfo, StringList parentList) {
		for (String key : connectionsInfo.keySet()) {
			if (!parentList.contains(key)) {
				rowsInfoBuilder.add(connectionsInfo.get(key));
			}
		}

	}

	/**
	 * This method parse cv expand json
	 */
	private JsonObject parseExpandedJson(Context context, JsonObject cvExpand) throws Exception {
		JsonArray cvExpandResultsJSONArray = (JsonArray) cvExpand.get("results");
		JsonObjectBuilder modifiedCVExpand = Json.createObjectBuilder();
		JsonArrayBuilder modifiedPaths = Json.createArrayBuilder();
		JsonObjectBuilder modifiedIconInfo = Json.createObjectBuilder();
		for (int index = 0; index < cvExpandResultsJSONArray.size(); index++) {
			JsonObject cvExpandResultJSONObject = cvExpandResultsJSONArray.getJsonObject(index);
			if (cvExpandResultJSONObject.containsKey("attributes")) {
				JsonArray attributesJSONArray = cvExpandResultJSONObject.getJsonArray("attributes");
				JsonObjectBuilder attributesJSONBuilder = Json.createObjectBuilder();
				Map<String, String> attributeValues = new HashMap<String, String>();
				for (int attrIndex = 0; attrIndex < attributesJSONArray.size(); attrIndex++) {
					JsonObject attributeJSON = (JsonObject) attributesJSONArray.get(attrIndex);
					String key = JsonUtil.getJsonStringValue(attributeJSON, "name");
					String value = JsonUtil.getJsonStringValue(attributeJSON, "value");
					value = value.replaceAll("\u0007", ",");
					// The same attribute may be repeated in the expand json; merge its values without duplicates
					if(attributeValues.containsKey(key)) {
						Set<String> multiValuesList = new HashSet<String>();
						multiValuesList.addAll(Arrays.asList(attributeValues.get(key).split(",")));
						multiValuesList.addAll(Arrays.asList(value.trim().split(",")));
						multiValuesList.remove("");
						value = String.join(",", multiValuesList);
					}
					attributesJSONBuilder.add(key, value);
					attributeValues.put(key, value);
				}

				JsonObject attributesJSONObject = attributesJSONBuilder.build();
				seperateIdsBasedOnType(attributesJSONObject);
				modifiedCVExpand.add(JsonUtil.getJsonStringValue(attributesJSONObject, "did"), attributesJSONObject);
			}
			if (cvExpandResultJSONObject.containsKey("path")) {
				modifiedPaths.add(cvExpandResultJSONObject.getJsonArray("path"));
			}
			if (cvExpandResultJSONObject.containsKey("icon__default_thumbnail_2d")) {
				modifiedIconInfo.add("icon__default_thumbnail_2d",
						cvExpandResultJSONObject.getJsonArray("icon__default_thumbnail_2d"));
				JsonObject updatedIconInfo = updateIconInformation(modifiedIconInfo.build());
				modifiedCVExpand.add("icon__default_thumbnail_2d", updatedIconInfo);
			}
		}
		modifiedCVExpand.add("path", modifiedPaths);
		return modifiedCVExpand.build();
	}

	private final JsonObject getReferenceJsonObject(Context context, JsonObject currentJsonObject,
			JsonObject instanceJsonObject, JsonObject icon__default_thumbnail_2d, String level, String quantity,boolean generateNls)
					throws Exception {
		JsonObjectBuilder rowBuilder = Json.createObjectBuilder();
		rowBuilder.add("level", level);
		rowBuilder.add("Quantity", quantity);
		updateObjectInfo(context, rowBuilder, currentJsonObject,generateNls);
		updateRelationshipInfoToRefrenceObject(rowBuilder, instanceJsonObject);
		updateIconInfoToRefrenceObject(rowBuilder, icon__default_thumbnail_2d);
		if (effectivityInfo != null) {
			updateEffectivityInfo(context, rowBuilder, effectivityInfo.getJsonObject(getObjectID(instanceJsonObject)));
		}
		
		return updateVolumnQuantityForWithDeclaredVolumn(context, rowBuilder.build());
	}

	
	/**
	 * Using this method updating volumn quantity with declared quantity
	 */
	private JsonObject updateVolumnQuantityForWithDeclaredVolumn(Context context, JsonObject itemObject) {
		if(itemObject.containsKey("ds6wg:MaterialUsageExtension.DeclaredQuantity") && ContentCommonUtilities.isNotNullAndNotEmpty(JsonUtil.getJsonStringValue(itemObject, "ds6wg:MaterialUsageExtension.DeclaredQuantity"))){
			return JsonUtil.updateJsonObject(itemObject, "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity", JsonUtil.getJsonStringValue(itemObject, "ds6wg:MaterialUsageExtension.DeclaredQuantity").replace(ContentCommonUtilities.getVolumeDefaultUOM(context), "").trim());
		}
		return itemObject;
	}

	/**
	 * This method helps to update object info json to row json object
	 */
	private final void updateObjectInfo(Context context, JsonObjectBuilder rowBuilder,
			JsonObject objectInfo,boolean generateNls) throws Exception {
		if (objectInfo == null)
			return;
		for (String key : objectInfo.keySet()) {
			String currentValue = JsonUtil.getJsonStringValue(objectInfo, key);
			String value = generateNls ?generateNLSValue(context, key, currentValue) : currentValue;
			rowBuilder.add(key, value);
		}
		String objectId = getObjectID(objectInfo);

		rowBuilder.add("physicalid", objectId);
		updateMaterialInfo(rowBuilder, objectId);
	}

	/**
	 * This method helps to update Icon info to refrence object json
	 */
	private final void updateIconInfoToRefrenceObject(JsonObjectBuilder rowBuilder, JsonObject iconInfo) {
		if (iconInfo == null)
			return;
		rowBuilder.add("icon", iconInfo.get("icon"));
	}

	/**
	 * THis method helps to update refrenceobject with relationship instance info
	 */
	private final void updateRelationshipInfoToRefrenceObject( JsonObjectBuilder rowBuilder,
			JsonObject relationshipInfo) {
		rowBuilder.add("connectionphysicalid", getObjectID(relationshipInfo));
		rowBuilder.add("relationshipType", JsonUtil.getJsonStringValue(relationshipInfo, "ds6w:type"));
		rowBuilder.add("InstanceName", JsonUtil.getJsonStringValue(relationshipInfo, "ds6w:label"));
		StringList foundationIds = new StringList(
				new String[] { "resourceid", "physicalid", "did", "ds6w:type", "ds6w:label" });
		for (String relKey : relationshipInfo.keySet()) {
			if (!foundationIds.contains(relKey)) {
				String value = JsonUtil.getJsonStringValue(relationshipInfo, relKey);
				rowBuilder.add(relKey + instanceColumnSuffix, value);
			}
		}
	}

	/**
	 * This method updates json object with effectivity information.
	 */
	public final void updateEffectivityInfo(Context context, JsonObjectBuilder rowBuilder,
			JsonObject effectivityInfo) {
		boolean hasEffectivity = "YES"
				.equalsIgnoreCase(JsonUtil.getJsonStringValue(effectivityInfo, "hasEffectivity")) ? true : false;
		if (effectivityInfo != null && hasEffectivity) {
			JsonObject contentJSON = effectivityInfo.getJsonObject("content");
			rowBuilder.add("VariantEffectivity", contentJSON.get("Variant"));
			JsonObject evolutionInfo = contentJSON.getJsonObject("Evolution");
			rowBuilder.add("EvolutionEffectivity", evolutionInfo.get("Current"));
			rowBuilder.add("CurrentEvolutionEffectivity", evolutionInfo.get("Current"));
			rowBuilder.add("ProjectedEvolutionEffectivity", evolutionInfo.get("Projected"));
			rowBuilder.add("Effectivity", hasEffectivity
					? ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.EFFECTIVITY.YES")
							: ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.EFFECTIVITY.NO"));
		} else {
			rowBuilder.add("Effectivity",
					ExportUtil.getDisplayPropertyValue(context, "XEngineer.Export.EFFECTIVITY.NO"));
		}
	}

	/**
	 * This method retrieves core material information
	 */
	private void getMaterialInfo(Context context) {
		try {
			Map<IMatSupportCore, Optional<INavBusObject>> appliedMaterialOnReferences = new ContentAuthoringServices()
					.getAppliedMaterialOnReferences(context, referenceIdList);
			JsonObjectBuilder materialInfoBuilder = Json.createObjectBuilder();
			IAttributesAccess attributesAccessServices = BrowseServicesProvider.getAttributesAccessServices();
			for (Map.Entry<IMatSupportCore, Optional<INavBusObject>> entry : appliedMaterialOnReferences.entrySet()) {
				Optional<?> refereceObject = entry.getKey().getReference();
				Optional<INavBusObject> coreMaterial = entry.getValue();
				if (coreMaterial.isPresent() && refereceObject.isPresent()) {
					INavBusObject core = coreMaterial.get();
					String corePhysicalId = ((IOxIdentifiable) core).getOxid().getPhysicalid();
					Map<IPLMDictionaryPublicAttributeItf, String> attributes = attributesAccessServices
							.getAllNavBusPublicAttributes(context, core);
					JsonObjectBuilder coreBuilder = Json.createObjectBuilder();
					coreBuilder.add("physicalid", corePhysicalId);
					for (Map.Entry<IPLMDictionaryPublicAttributeItf, String> attributeEntry : attributes.entrySet()) {
						coreBuilder.add(attributeEntry.getKey().getName(), attributeEntry.getValue());
					}
					materialInfoBuilder.add(((IOxIdentifiable) refereceObject.get()).getOxid().getPhysicalid(), coreBuilder.build());
				}

			}

			materialInfo = materialInfoBuilder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final void updateMaterialInfo(JsonObjectBuilder rowBuilder, String objectID) {
		JsonObject materialJSON = materialInfo != null ? materialInfo.getJsonObject(objectID) : null;
		if (materialJSON != null) {
			rowBuilder.add("CoreMaterialId", JsonUtil.getJsonStringValue(materialJSON, "physicalid"));
			rowBuilder.add("CoreMaterialRevision", JsonUtil.getJsonStringValue(materialJSON, "revision"));
			rowBuilder.add("name", JsonUtil.getJsonStringValue(materialJSON, "name"));
			rowBuilder.add("CoreMaterialName",
					JsonUtil.getJsonStringValue(materialJSON, "V_Name") + " " + materialJSON.getString("revision"));
		}
	}

	/**
	 * This method separates ids based on type.
	 */
	private final void seperateIdsBasedOnType(JsonObject jsonObject) {
		String type = JsonUtil.getJsonStringValue(jsonObject, "ds6w:globalType");
		if ("ds6w:Part".equalsIgnoreCase(type)) {
			referenceIdList.add(getObjectID(jsonObject));
		} else if ("ds6w:Instance".equalsIgnoreCase(type)) {
			instanceIdList.add(getObjectID(jsonObject));
		}
	}

	/**
	 * Method to return resourceid if not empty. Returns physicalid other wise
	 */
	protected final String getObjectID(JsonObject objectInfo) {
		return ContentCommonUtilities.isNotNullAndNotEmpty(JsonUtil.getJsonStringValue(objectInfo, "resourceid")) ? JsonUtil.getJsonStringValue(objectInfo, "resourceid"): JsonUtil.getJsonStringValue(objectInfo, "physicalid");
	}

	private final JsonObject updateIconInformation(JsonObject modifiedIconInfo) {
		JsonObjectBuilder modifiedIcon = Json.createObjectBuilder();
		JsonArray iconInfo = modifiedIconInfo.getJsonArray("icon__default_thumbnail_2d");
		for (int i = 0; i < iconInfo.size(); i++) {
			JsonObject obj = iconInfo.getJsonObject(i);
			JsonArray dids = obj.getJsonArray("did");
			for (int j = 0; j < dids.size(); j++) {
				String did = JsonUtil.getJsonStringValue(dids, j);
				JsonObjectBuilder icon = Json.createObjectBuilder();
				icon.add("icon", JsonUtil.getJsonStringValue(obj, "icon"));
				icon.add("thumbnail_2d", JsonUtil.getJsonStringValue(obj, "thumbnail_2d"));
				modifiedIcon.add(did, icon.build());
			}
		}
		return modifiedIcon.build();
	}

	protected String generateNLSValue(Context _context, String key, String value) {
	    String displayVal ="";
        try {
        	if(ContentCommonUtilities.isNotNullAndNotEmpty(value)){
        		for(String currentValue: value.split(",")){
        			String dateFormat = "MM/dd/yyyy HH:mm:ss";
        			if ("en".equalsIgnoreCase(_context.getLocale().getLanguage())){
        				dateFormat = eMatrixDateFormat.getEMatrixDateFormat() ;
        			}
        			int timezoneOffset = (ContentCommonUtilities.isNotNullAndNotEmpty(_context.getCustomData("timezoneOffset"))) ? Integer.parseInt(_context.getCustomData("timezoneOffset")) : 0;
        			if ("ds6w:type".equalsIgnoreCase(key)) 
        				return ExportUtil.getMXI18NString(_context, "Type", currentValue);
        			else if("ds6w:modified".equalsIgnoreCase(key))
        				return ExportUtil.dateFormatter(currentValue, dateFormat, timezoneOffset, _context.getLocale());
        			else if("ds6w:created".equalsIgnoreCase(key))
        				return ExportUtil.dateFormatter(currentValue, dateFormat, timezoneOffset, _context.getLocale());
        			else if("ds6wg:MaterialUsageExtension.DeclaredQuantity".equalsIgnoreCase(key))
        				return ContentCommonUtilities.convertVolumeFromIUForDisplay(_context, Double.parseDouble(currentValue));
        			else if("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity".equalsIgnoreCase(key))
        				return getConvertedValuesForQuantity(_context,currentValue,"MASS");
        			else if("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity".equalsIgnoreCase(key))
        				return getConvertedValuesForQuantity(_context,currentValue,"VOLUME");
        			else if ("ds6w:status".equalsIgnoreCase(key)) 
        				return ExportUtil.getMXI18NString(_context, !currentValue.contains("VPLM_SMB_Definition") ? "State.VPLM_SMB_Definition" : "State",currentValue);
        			else if(ContentCommonUtilities.isNotNullAndNotEmpty(currentValue) && dateAtrributes.contains(key)){
        				String dateAttrFormat = "MMM dd,yyyy";
        				return ExportUtil.dateFormatter(currentValue, dateAttrFormat, timezoneOffset, _context.getLocale());
          			}else 
                		if(dimentionAttributes.containsKey(key)){
               				currentValue = getConvertedValuesOfDimentionAttribute(_context, key, currentValue);
                		}
        			displayVal =  ContentCommonUtilities.isNotNullAndNotEmpty(displayVal) ? displayVal + "," + currentValue : currentValue;
        		}
        	}
        	displayVal = ContentCommonUtilities.isNotNullAndNotEmpty(displayVal) ? displayVal : value;
        }catch (Exception e) {
			return value;
		}
		return displayVal;
	}

	private String getConvertedValuesForQuantity(Context _context, String currentValue, String massOrVolume)throws Exception {
		double value = ContentCommonUtilities.isNotNullAndNotEmpty(currentValue) ? Double.parseDouble(currentValue) : Double.parseDouble("0");
		String dimension = "MASS".equalsIgnoreCase(massOrVolume) ? "MASS" : "VOLUME";
		String rootUOM = "";
		String toUOM = "MASS".equalsIgnoreCase(massOrVolume) ? preferredMassUnit : preferredVolumeUnit;
		return String.valueOf(new ContentAuthoringServices().convertValue(_context, value, dimension, rootUOM, toUOM));
	}

	private String getConvertedValuesOfDimentionAttribute(Context _context, String key, String value) throws Exception {
		JsonObject matUnit = dimentionAttributes.getJsonObject(key);
		double convertedValue;
		String rootUOM = "";
		double numericValue = ContentCommonUtilities.isNotNullAndNotEmpty(value) ? Double.parseDouble(value) : Double.parseDouble("0");
		String dimension = JsonUtil.getJsonStringValue(matUnit, "dimension");
		String toUOM = JsonUtil.getJsonStringValue(matUnit, "toUnit");
		convertedValue = new ContentAuthoringServices().convertValue(_context, numericValue, dimension, rootUOM, toUOM);
		return String.valueOf(convertedValue);
	}

	protected abstract String getLevel();

	protected abstract String getLevelInfo();

	protected abstract void getEffectivityInfo(Context context, IReportConfigurations localIConfig,
			Map<String, Object> paramsMap);

	protected  boolean isFinalItem(Context context, JsonObject currentJsonObject,
			IReportConfigurations localIConfig) throws MatrixException{
		return false;
		
	}

	protected boolean isVPMRefernceObject(Context context, JsonObject currentJsonObject,
			IReportConfigurations localIConfig, String pathLevel) throws MatrixException {
		try {
			if ("ds6w:Part".equalsIgnoreCase(JsonUtil.getJsonStringValue(currentJsonObject, "ds6w:globalType"))) {
				return true;
			}
			if (localIConfig.isOtherObjectTypesAllowed() && "1".equalsIgnoreCase(pathLevel)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	protected boolean showInBOM(Context context, JsonObject currentJsonObject,
			IReportConfigurations localIConfig) throws MatrixException {
		if(!localIConfig.isNotInBOMActive()) {
			final String inBOM = JsonUtil.getJsonStringValue(currentJsonObject,
					"ds6wg:SynchroEBOMExt.V_InEBOMUser");
			boolean showInBOM =  ContentCommonUtilities.isNotNullAndNotEmpty(inBOM) ? Boolean.valueOf(inBOM) : true;
			return showInBOM;
		}
		
		return true;
	}
}
