/*
 * Stores the administrator's part-numbering setup and keeps the database objects that generate
 * part numbers in step with it. setAdminProperties is the entry point. It saves the expression
 * list as JSON in a page object and reads the counter section's size and initial value into
 * fields. It then creates or pads the generator and master business objects, and rewrites the
 * master's JSON configuration for counter unicity and counter alignment. These steps share the
 * four instance fields, so they must run in that order on one instance. The other public methods
 * read the same page and objects to merge user edits, list eligible product attributes with
 * display names, or detect an already advanced counter.
 */
package com.lanvebex.content.parameterization.impl;

import com.lanvebex.content.parameterization.services.IParamPartNumber;
import com.lanvebex.content.parameterization.util.ParamUtil;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Keeps state between steps in mutable fields. setCounterSize assigns the counter fields only when
 * a counter section exists, so a later call whose list has no counter section keeps the size and
 * initial value from an earlier call on the same instance.
 */
public final class ParamPartNumber implements IParamPartNumber {

	/**
	 * Bound by updateRelatedSchemaObjects to the generator object whose NextCounter attribute
	 * holds the next counter value.
	 */
	private BusinessObject itemNumberGeneratorBusObj = null;
	/**
	 * Bound by updateRelatedSchemaObjects and then read by updateConfigurations and
	 * getExistingItemNumberConfigurations, so those two depend on it having run first.
	 */
	private BusinessObject itemNumberMasterBusObject = null;
	/**
	 * A value of -1 means no counter section was seen and no padding happens; any other value is
	 * the digit width getUpdatedCounterValue pads or trims to.
	 */
	private int iCounterSize = -1;
	/**
	 * The counter section's Value. It is used as the first counter only when neither the eService
	 * generator nor the saved counter expression exists.
	 */
	private String counterUserDefinedInitialValue = null;

	/**
	 * Order matters: setCounterSize must fill the counter fields before updateRelatedSchemaObjects
	 * creates or pads the generator. updateRelatedSchemaObjects must bind the master object before
	 * updateConfigurations writes to it.
	 */
	@Override
	public final void setAdminProperties(Context context, JsonObject jsonDataFromUIPageComp)
			throws MatrixException, Exception {
		// UserOperation tracks added and removed expressions, but
		// this is internal to UI components
		// Need to remove this from the JSON before we store it in DB
		StringList lsUserOperation = new StringList("UserOperation");
		JsonArray expressionListFromUIwithoutUserOper = removeEntryFromJsonObject(
				jsonDataFromUIPageComp.getJsonArray("ExpressionList"), lsUserOperation);
		// Copies every top-level key unchanged except ExpressionList, which is swapped for the
		// stripped copy. The page therefore stores what the UI sent minus UserOperation.
		JsonObjectBuilder builderForCreation = Json.createObjectBuilder();
		for (Map.Entry<String, JsonValue> jsonEntry : jsonDataFromUIPageComp.entrySet()) {
			if (jsonEntry.getKey().equals("ExpressionList"))
				builderForCreation.add("ExpressionList", expressionListFromUIwithoutUserOper);
			else
				builderForCreation.add(jsonEntry.getKey(), jsonEntry.getValue());
		}
				
		// The unstripped list is enough here because the counter and configuration steps read only
		// Type, CounterSize, Value, AttributeName and the two attribute flags.
		JsonArray expressionList = jsonDataFromUIPageComp.getJsonArray("ExpressionList");
		setCounterSize(context, expressionList);
		updateRelatedSchemaObjects(context, builderForCreation.build());
		updateConfigurations(context, expressionList);
	}
	
	@Override
	public final JsonArray getFinalExpressionListForUpdating(Context context, JsonArray paramJsonArrayWithUserDefinedExpression) throws Exception {
		JsonObject adminDefinedExpressionJsonObj = getExistingAdminDefinedExpr(context);
		// A missing page or key yields an empty array, not null, so the merge still runs and still
		// applies Remove operations and the counter and order checks to the user's entries.
		JsonArray existingAdminDefinedExpressionListArray = adminDefinedExpressionJsonObj.containsKey("ExpressionList") ? adminDefinedExpressionJsonObj.getJsonArray("ExpressionList") : Json.createArrayBuilder().build();
		return mergeAdminDefinedUserExpressions(context,existingAdminDefinedExpressionListArray,paramJsonArrayWithUserDefinedExpression);
	}

	@Override
	public final JsonObject getPhysicalProductAttributes(Context context) throws Exception {
		IPLMDictionaryPublicClassItf productClass = null;
		com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory iplmDictionaryObj = new IPLMDictionaryPublicFactory();
		productClass = iplmDictionaryObj.getDictionary().getClass(context,
				"VPMReference");

		List<IPLMDictionaryPublicAttributeItf> dictionaryPublicAttrList = productClass.getAttributes(context, true);

		// Creating JSON Object for Physical Product Attribute
		JsonObjectBuilder builder = Json.createObjectBuilder();
		JsonObjectBuilder builderForPhysicalProductAttributeList = Json.createObjectBuilder();
		JsonObjectBuilder builderForRangeValueAttributeList = Json.createObjectBuilder();

		// From the base class only V_Name is offered; every other selectable attribute comes from
		// the customer extension interface.
		for (IPLMDictionaryPublicAttributeItf singleAttribute : dictionaryPublicAttrList) {
			if (singleAttribute.getName().equals("V_Name")) {
				addNLSAndSymbolicNames(context, singleAttribute, builderForPhysicalProductAttributeList);
			}
		}

		// The interface name is derived from the type, e.g. VPMReference gives
		// XP_VPMReference_Ext.
		IPLMDictionaryPublicClassItf extensionInterface = iplmDictionaryObj.getDictionary().getInterface(context,
				getCustomerExtensionInterfaceForType(context, "VPMReference"));
		List<IPLMDictionaryPublicAttributeItf> extensionAttributes = extensionInterface
				.getAttributes(context, false);
		for (IPLMDictionaryPublicAttributeItf singleAttribute : extensionAttributes) {
			// Only single-valued String or Integer attributes whose full name does not start with
			// BusinessType. qualify. Each goes into the attribute map, and into the range map only
			// if it has a range.
			if (singleAttribute.isMultiValuated(context) == false
					&& !singleAttribute.getFullName(context).startsWith("BusinessType.")
					&& (singleAttribute.getPrimitive(context).equalsIgnoreCase("String")
							|| singleAttribute.getPrimitive(context)
									.equalsIgnoreCase("Integer"))) {
				addAttributeRangeValueNLSandSymbolicNames(context, singleAttribute,
						builderForRangeValueAttributeList);
				addNLSAndSymbolicNames(context, singleAttribute, builderForPhysicalProductAttributeList);
			}
		}
		
		// Result shape: PhysicalProductAttributes maps symbolic name to display name, and
		// RangeValueAttributes maps symbolic name to an object of authorized value to display
		// value.
		builder.add("PhysicalProductAttributes",
				builderForPhysicalProductAttributeList.build());
		builder.add("RangeValueAttributes", builderForRangeValueAttributeList.build());
		return builder.build();
	}

	/**
	 * Reports whether a counter has already advanced past 1. It checks the generator object, then
	 * the eService number generator, then the ENOXENGPartNumberCounter expression. The first
	 * object that exists decides, and an empty value there counts as 1.
	 */
	@Override
	public final boolean isAvoidDupCounterUserSelectionRequired(Context context) throws Exception {
		long initialCounterValue = 1;
		BusinessObject partNumberBO = new BusinessObject(
				PropertyUtil.getSchemaProperty(context, "type_PartNumberGenerator"),
				"type_VPMReference", "type_VPMReference",
				"eService Administration");
		if (partNumberBO.exists(context)) {
			String counterValue = partNumberBO.getAttributeValues(context,
					PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter")).getValue();
			if (!ParamUtil.isNullOrEmpty(counterValue))
				initialCounterValue = Long.parseLong(counterValue);
			// For example, a stored NextCounter of 0005 parses to 5 and gives true, while 1 or an
			// empty value gives false.
			return initialCounterValue > 1 ? true : false;
		}

		BusinessObject eSvcPartNumberBO = new BusinessObject(
				PropertyUtil.getSchemaProperty(context, "type_eServiceNumberGenerator"),
				"ENOEnterprisePartNumberCounterGenerator", "",
				"eService Administration");
		if (eSvcPartNumberBO.exists(context)) {
			String counterValue = eSvcPartNumberBO.getAttributeValues(context,
					PropertyUtil.getSchemaProperty(context, "attribute_eServiceNextNumber")).getValue();
			if (!ParamUtil.isNullOrEmpty(counterValue))
				initialCounterValue = Long.parseLong(counterValue);
			return initialCounterValue > 1 ? true : false;
		}

		String prevCounterValue = MqlUtil.mqlCommand(context, "list expression $1 select $2 dump", true,
				"ENOXENGPartNumberCounter", "value");

		if (ParamUtil.isNotNullAndNotEmpty(prevCounterValue))
			return Long.parseLong(prevCounterValue) > 1 ? true : false;

		return false;
	}

	
	/**
	 * Null inputs are passed through. Otherwise saved entries are keyed by Name and the user's
	 * entries are applied over them, so a user entry with an existing Name replaces it and a
	 * Remove drops it.
	 */
	private JsonArray mergeAdminDefinedUserExpressions(Context context, JsonArray existingAdminDefinedExpressionListArray, JsonArray paramJsonArrayWithUserDefinedExpression) throws Exception {
		if ((null ==  existingAdminDefinedExpressionListArray) && (null == paramJsonArrayWithUserDefinedExpression)) {
			return Json.createArrayBuilder().build();	
		} else if (null == existingAdminDefinedExpressionListArray) {
			return paramJsonArrayWithUserDefinedExpression;
		}  else if (null == paramJsonArrayWithUserDefinedExpression) {
			return existingAdminDefinedExpressionListArray; 
		} else {
			
			Map<String,JsonObject> nameExpressionMap = new HashMap<String,JsonObject>();
			int counterExpressionCount = 0;
			for (int index = 0; index < existingAdminDefinedExpressionListArray.size(); index++) {
				JsonObject curJsonObject = existingAdminDefinedExpressionListArray.getJsonObject(index);
				String name = ParamUtil.getJsonStringValueForKey(curJsonObject, "Name");
				String type = ParamUtil.getJsonStringValueForKey(curJsonObject, "Type");
				if ("Counter".equalsIgnoreCase(type)) {
					// Any number of saved counters counts as one, since the count is set here
					// rather than incremented.
					counterExpressionCount = 1;
				}
				nameExpressionMap.put(name, curJsonObject);
				
			}
			
			// the modified/deleted/added sections
			for (int index = 0; index < paramJsonArrayWithUserDefinedExpression.size(); index++) {
				JsonObject curModifiedJsonObjectSection = paramJsonArrayWithUserDefinedExpression.getJsonObject(index);
				String userOperation = ParamUtil.getJsonStringValueForKey(curModifiedJsonObjectSection,"UserOperation");
				String name = ParamUtil.getJsonStringValueForKey(curModifiedJsonObjectSection, "Name");
				String type = ParamUtil.getJsonStringValueForKey(curModifiedJsonObjectSection, "Type");
				// only one counter is allowed: count the added counters and the removed ones
				if ( "Add".equalsIgnoreCase(userOperation)
						&& "Counter".equalsIgnoreCase(type)) {
					counterExpressionCount++;
				}
				// Removing a saved counter lowers the count, so swapping counters in one edit
				// passes: saved counter gives 1, Add of a new counter gives 2, Remove of the old
				// one brings it back to 1.
				if ("Remove".equalsIgnoreCase(userOperation)) {
					if ("Counter".equalsIgnoreCase(ParamUtil.getJsonStringValueForKey(nameExpressionMap.remove(name), "Type"))) {
						counterExpressionCount--;
					}
				} else  { 
					// Any operation other than Remove, including an empty one, stores the user
					// entry under its Name.
					nameExpressionMap.put(name, curModifiedJsonObjectSection);
				}
			}
			if (counterExpressionCount > 1) {
				throw new Exception (ParamUtil.createNlsMsg(context, null, null, "XEngineer", "XEngineer.PartNumbering.Validation.Message.DuplicatingCounter"));
			}

			
			// Output order is the HashMap's iteration order, not the saved order or the Order
			// values.
			Iterator<JsonObject> itorJsonObj = nameExpressionMap.values().iterator();
			JsonArrayBuilder jArrayBuilder = Json.createArrayBuilder();
			// check duplicate
			Set<Integer> definedOrder = new HashSet<Integer>();
			while (itorJsonObj.hasNext()) {
				JsonObject curJsonObj = itorJsonObj.next();
				// Order must parse as an integer. Two entries with Order 2 throw the
				// DuplicatingOrder message, and a non-numeric Order throws NumberFormatException.
				if (! definedOrder.add(Integer.parseInt(ParamUtil.getJsonStringValueForKey(curJsonObj, "Order")))) {
					throw new Exception (ParamUtil.createNlsMsg(context, null, null, "XEngineer", "XEngineer.PartNumbering.Validation.Message.DuplicatingOrder"));
				}
				jArrayBuilder.add(curJsonObj);
			}
			return jArrayBuilder.build();
		}
	}
	
	/**
	 * Reads the page body written by updateRelatedSchemaObjects; empty content yields an empty
	 * JSON object.
	 */
	private JsonObject getExistingAdminDefinedExpr(Context context) throws Exception {
		String jsonExpr = MqlUtil.mqlCommand(context, "list page $1 select $2 dump", true, "ENOXENGParameterizationPartNumber"
				, "content");
		return ParamUtil.isNotNullAndNotEmpty(jsonExpr) ? ParamUtil.readJsonObjectFromString(jsonExpr) : Json.createObjectBuilder().build() ;
	}
	
	/**
	 * Scans Attribute sections only, noting whether any asks to align all counters and which
	 * attribute symbolic names need counter unicity. New names are appended to the saved
	 * comma-separated order and are never reordered or removed. The master's Configuration is
	 * rewritten only when one of these applies.
	 */
	private void updateConfigurations(Context context, JsonArray paramJsonArray) throws Exception {
		JsonObject jsonConfigurations = getExistingItemNumberConfigurations(context);
		LinkedList<String> counterUnicityOrder = getExistingCounterUnicityOrder(ParamUtil.getJsonStringValueForKey(jsonConfigurations,"CounterUnicityOrder"));
		boolean modifiedUnicityOrder = false;
		boolean updateAllCounters = false;
		for (int index = 0; index < paramJsonArray.size(); index++) {
			JsonObject curJsonObject = paramJsonArray
					.getJsonObject(index);

			if ("Attribute".equals(curJsonObject.getString("Type"))) {
				String uniqueCounterAttribute =null;
				String updateAllCounterValue = ParamUtil.getJsonStringValueForKey(curJsonObject,
						"UpdateAllCountersToHighestCounterValue");
				if ("True".equalsIgnoreCase(updateAllCounterValue)) {
					updateAllCounters = true;
				}
				
				String counterUnicity = ParamUtil.getJsonStringValueForKey(curJsonObject,
						"CounterUnicity");
				if ("True".equalsIgnoreCase(counterUnicity)) {
					String attribute = ParamUtil.getJsonStringValueForKey(curJsonObject,
							"AttributeName");
					uniqueCounterAttribute = ParamUtil.getSymbolicName(context, attribute);	
					// Names already in the order are skipped, so resaving the same list leaves the
					// configuration untouched unless alignment is requested.
					if (!counterUnicityOrder.contains(uniqueCounterAttribute)) {
						counterUnicityOrder.add(uniqueCounterAttribute);
						modifiedUnicityOrder = true;	
					}
					
				}
				
				}
		}
		if (modifiedUnicityOrder || updateAllCounters) {
			StringList metConfig = new StringList();
			JsonObjectBuilder builderForConfigurations = Json.createObjectBuilder();
			if (modifiedUnicityOrder) {
				// Joins with commas, and a leading empty entry from an empty saved order is
				// absorbed. For example, ["", "Color", "Size"] gives "" then Color then
				// Color,Size.
				String uporder = "";
				for (String newUniqueAttr : counterUnicityOrder) {
					uporder += "".equals(uporder) ? newUniqueAttr : "," + newUniqueAttr ;
				}
				
				builderForConfigurations.add("CounterUnicityOrder",uporder);
				metConfig.add("CounterUnicityOrder");
			}
			
			if (updateAllCounters) {
				builderForConfigurations.add("NewCounterValue",upgradeAllPNCountersWithHighestCounterValue(context));
				metConfig.add("NewCounterValue");
			}

			// Keys not rewritten above are copied over as string values, so other configuration
			// entries survive the rewrite.
			for (String existingCfgkey : jsonConfigurations.keySet()) {
				if (!metConfig.contains(existingCfgkey)) {
					builderForConfigurations.add(existingCfgkey,ParamUtil.getJsonStringValueForKey(jsonConfigurations, existingCfgkey));
				}
			}
			itemNumberMasterBusObject
			.setAttributeValue(
					context,
					PropertyUtil.getSchemaProperty(context, "attribute_PartNumberMaster.Configuration"),
					builderForConfigurations.build().toString());	
			
		} 

	}
	
	/**
	 * Needs itemNumberMasterBusObject to be bound, and the Configuration attribute must hold JSON
	 * that ParamUtil can read.
	 */
	private JsonObject getExistingItemNumberConfigurations(Context context) throws MatrixException {
		return ParamUtil.readJsonObjectFromString(itemNumberMasterBusObject.getAttributeValues(
				context,
				PropertyUtil.getSchemaProperty(context, "attribute_PartNumberMaster.Configuration")).getValue());
	}
	
	/**
	 * Writes the highest value to every generator whose NextCounter text differs from it. The
	 * comparison is on strings, so 12 and 012 count as different and the stored one is rewritten.
	 */
	private String upgradeAllPNCountersWithHighestCounterValue(Context context) throws MatrixException {
		Map<String,String> counterValues = getAllPNCountersValue(context);
		String highestCounter = getHighestCounterValue(counterValues);
		
		for (String curBOID : counterValues.keySet()) {
			if (!highestCounter.equals(counterValues.get(curBOID))) {
			BusinessObject generator = new BusinessObject(curBOID);
			generator
			.setAttributeValue(
					context,
					PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter"),
					highestCounter);
			}
		}
		return highestCounter;
	}
	
	/**
	 * Parses each value as a long and keeps the largest, then zero-pads it to the length of the
	 * last value iterated. For example, 007 and 012 give 12, padded to 012. An empty map returns
	 * -1.
	 */
	private String getHighestCounterValue(Map<String,String> counterValues) {
		long iHighestValue = -1L;
		String counter = "";
		for (Iterator<String> itor = counterValues.values().iterator(); itor.hasNext(); ) {
			counter = itor.next();
			long iCounter = Long.parseLong(counter);		
			iHighestValue = iCounter > iHighestValue ? iCounter : iHighestValue;
		}	
		
		return getZeroPrefixedValue(Long.toString(iHighestValue),counter);
	}
	
	/**
	 * Finds all generator objects of the type whose revision is type_VPMReference and maps each
	 * physicalid to its NextCounter attribute text.
	 */
	private Map<String,String> getAllPNCountersValue(Context context) throws MatrixException{
		String strSelector_NextCounter = "attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter")
				+ "]";
		MapList partNumberBOIDs = DomainObject.findObjects(context,
				PropertyUtil.getSchemaProperty(context, "type_PartNumberGenerator"),
				"*", "type_VPMReference",
				"*", "*", null,
				false, new StringList(new String[] { "physicalid", strSelector_NextCounter }));
		Iterator<Map<String, String>> itorPNItems = partNumberBOIDs.iterator();
		Map<String,String> boidCounterMap = new HashMap<String,String>();
		while (itorPNItems.hasNext()) {
			Map<String,String> oneObjItem = itorPNItems.next();
			boidCounterMap.put(oneObjItem.get("physicalid"),oneObjItem.get(strSelector_NextCounter));
		}
		return boidCounterMap;
	}
	
	/**
	 * Splits on commas with no trimming. An empty string gives a single empty entry, which the
	 * join in updateConfigurations drops.
	 */
	private LinkedList<String> getExistingCounterUnicityOrder (String commaSeperatedAttrNames) throws MatrixException{
		String[] attrs = commaSeperatedAttrNames.split(",");
		LinkedList<String> ll = new LinkedList<String>();
		for (String curattr : attrs) {
			ll.add(curattr);
		}
		return ll;
	}

	/**
	 * Only the first Counter section is read. CounterSize must be an integer string, and Value
	 * must be present as a JSON string, or getString throws.
	 */
	private void setCounterSize(Context context, JsonArray paramJsonArray) throws Exception {
		for (int index = 0; index < paramJsonArray.size(); index++) {
			JsonObject curJsonObject = paramJsonArray
					.getJsonObject(index);
			String sectionType = curJsonObject.getString("Type");
			if ("Counter".equalsIgnoreCase(sectionType)) {
				iCounterSize = Integer.parseInt(curJsonObject.getString("CounterSize"));
				counterUserDefinedInitialValue = curJsonObject.getString("Value");
				break;
			}
		}
	}

	/**
	 * Pads with leading zeros up to iCounterSize or strips leading zeros down to it. For example,
	 * size 5 turns 42 into 00042 and size 3 turns 00042 into 042. Digits other than zero are never
	 * removed, so 12345 stays as is at size 3.
	 */
	private String getUpdatedCounterValue(String paramCounterValue) {
		String strCurrentValue = paramCounterValue;
		boolean isCharStripRequired = false;
		int currentSize = strCurrentValue.length();
		int missedCharCnt = iCounterSize - currentSize;
		if (missedCharCnt < 0) {
			// value is longer than the counter size: strip leading zeros
			isCharStripRequired = true;
			missedCharCnt = currentSize - iCounterSize;
		}
		for (int i = 0; i < missedCharCnt; i++) {
			if (isCharStripRequired == true) {
				if (strCurrentValue.startsWith("0")) {
					strCurrentValue =strCurrentValue.substring(1);
				}
			} else {
				strCurrentValue = "0" + strCurrentValue;	
			}
				
		}
		return strCurrentValue;
	}
	
	/**
	 * Always rewrites the page with the cleaned JSON, then binds both fields. If the generator is
	 * missing, both objects are created and connected. The first counter comes from the eService
	 * generator, else one past the saved expression value, else the user's initial value or 1. An
	 * existing generator only gets its counter re-padded to the configured size.
	 */
	private void updateRelatedSchemaObjects(Context context, JsonObject paramValue) throws Exception {

		// check and create page object
		if (ParamUtil.isNullOrEmpty(MqlUtil.mqlCommand(context, "list page $1", true, "ENOXENGParameterizationPartNumber"))) {
			// create the page object
			MqlUtil.mqlCommand(context, "add page $1", true, "ENOXENGParameterizationPartNumber");
		} 
		MqlUtil.mqlCommand(context, "modify page $1 content $2", true, "ENOXENGParameterizationPartNumber", paramValue.toString());

		// part number master
		itemNumberMasterBusObject = new BusinessObject(
				PropertyUtil.getSchemaProperty(context, "type_PartNumberMaster"),
				"type_VPMReference", "type_VPMReference",
				"eService Administration");
		itemNumberGeneratorBusObj = new BusinessObject(
				PropertyUtil.getSchemaProperty(context, "type_PartNumberGenerator"),
				"type_VPMReference", "type_VPMReference",
				"eService Administration");
		// check and create part number generator and master related objects.
		if (!itemNumberGeneratorBusObj.exists(context)) {
			BusinessObject eSvcPartNumberBO = new BusinessObject(
					PropertyUtil.getSchemaProperty(context, "type_eServiceNumberGenerator"),
					"ENOEnterprisePartNumberCounterGenerator", "",
					"eService Administration");

			String initialCounterValue = "1";
			if (eSvcPartNumberBO.exists(context)) {
				initialCounterValue = eSvcPartNumberBO.getAttributeValues(context,
						PropertyUtil.getSchemaProperty(context, "attribute_eServiceNextNumber")).getValue();
			} else {
				String prevCounterValue = MqlUtil.mqlCommand(context, "list expression $1 select $2 dump", true,
						"ENOXENGPartNumberCounter", "value");
				if (ParamUtil.isNullOrEmpty(prevCounterValue)) {
					// A user value that parses to 0, such as 000, falls back to 1.
					if (ParamUtil.isNullOrEmpty(counterUserDefinedInitialValue) || Long.parseLong(counterUserDefinedInitialValue) == 0) {
						initialCounterValue = "1";
					} else {
						initialCounterValue = counterUserDefinedInitialValue;
					}
				} else {
					// Takes one past the saved value while keeping its width: 0099 gives 100,
					// padded to 0100.
					initialCounterValue = Long.toString(Long.parseLong(prevCounterValue) + 1);
					initialCounterValue = getZeroPrefixedValue(initialCounterValue,prevCounterValue);
				}
			}
			// create part number generator
			AttributeList attributeList = new AttributeList(1);
			if (iCounterSize > -1) {
				// pad current counter value with 0's
				attributeList.add(new Attribute(new AttributeType(
						PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter")),
						getUpdatedCounterValue(initialCounterValue)));
			} else {
				attributeList.add(new Attribute(new AttributeType(
						PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter")),
						initialCounterValue));
			}
			itemNumberGeneratorBusObj.create(context,
					PropertyUtil.getSchemaProperty(context, "policy_PartNumberGenerator"),
					null, attributeList);

			// create part number master
			AttributeList namemasterattrs = new AttributeList(1);
			namemasterattrs.add(new Attribute(new AttributeType(
					PropertyUtil.getSchemaProperty(context, "attribute_PartNumberMaster.NextSequenceCode")),
					"AA"));
			
			// The master is created under the generator's policy with sequence code AA, then
			// connected to the generator through the PartNumberGenerator relationship.
			itemNumberMasterBusObject.create(context,
					PropertyUtil.getSchemaProperty(context, "policy_PartNumberGenerator"),
					null, namemasterattrs);

			// connect master and generator
			itemNumberMasterBusObject
					.connect(
							context,
							new Visuals(),
							new RelationshipType(
									PropertyUtil.getSchemaProperty(context,
											"relationship_PartNumberGenerator")),
							true, itemNumberGeneratorBusObj, new BusinessInterfaceList(), new AttributeList(), "", "",
							"", "", null);
		} else if (iCounterSize > -1) {
			// adjust the existing counter value to the configured counter size
			String currentValue = itemNumberGeneratorBusObj.getAttributeValues(context,
					PropertyUtil.getSchemaProperty(context, "attribute_PartNumberGenerator.NextCounter")).getValue();
			String updatedValue = getUpdatedCounterValue(currentValue);
			// Writes only when re-padding changed the text, e.g. 42 at size 4 becomes 0042.
			if (!currentValue.equals(updatedValue)) {
				itemNumberGeneratorBusObj
						.setAttributeValue(context,
								PropertyUtil.getSchemaProperty(context,
										"attribute_PartNumberGenerator.NextCounter"),
								updatedValue);
			}
		}

	}
	
	/**
	 * Left-pads with zeros to the reference length and never truncates: 43 against 0042 gives
	 * 0043, and 100 against 099 stays 100.
	 */
	private String getZeroPrefixedValue(String inputCurrentCounter, String referencePrevCounterValue) {
		String paddedValue = inputCurrentCounter;
		int missingZeros = referencePrevCounterValue.length() - inputCurrentCounter.length();
		if (missingZeros > 0) {
			for (int i=0; i < missingZeros; i++) {
				paddedValue = "0" + paddedValue;
			}
		}
		return paddedValue;
	}
	/**
	 * Rebuilds each element without the listed keys. Every element must be a JSON object, since
	 * getJsonObject throws ClassCastException otherwise.
	 */
	private JsonArray removeEntryFromJsonObject(JsonArray jArray, StringList slentriesToRemove) {
		JsonArrayBuilder json_builderForJsonArray = Json.createArrayBuilder();
		for (int index = 0; index < jArray.size(); index++) {
			JsonObject curJsonObject = jArray
					.getJsonObject(index);
			JsonObjectBuilder json_builderForJsonObject = Json.createObjectBuilder();
			for (Map.Entry<String, JsonValue> jsonEntry : curJsonObject.entrySet()) {
				if (!slentriesToRemove.contains(jsonEntry.getKey())) {
					json_builderForJsonObject.add(jsonEntry.getKey(), jsonEntry.getValue());
				}
			}
			json_builderForJsonArray.add(json_builderForJsonObject.build());
		}
		return json_builderForJsonArray.build();
	}
	
	// get nls name
	private String getNLSValue(Context context, IPLMDictionaryPublicAttributeItf objAttribute, String strPhysicalProductTypeName, Locale locale) throws Exception {
		// Asks the dictionary for the attribute's display name in the locale's language only, so
		// any country part of the locale is not used.
		return objAttribute.getNLSValue(context, strPhysicalProductTypeName, locale.getLanguage(), true);
	}

	private String getCustomerExtensionInterfaceForType(Context context, String pdmType) {
		StringBuilder strBuilder = new StringBuilder("XP_").append(pdmType);
	    strBuilder = strBuilder.append("_Ext");
	    return strBuilder.toString();
	}

	/**
	 * For an attribute with a non-null range, maps each authorized value to its display text in
	 * the context language and stores that map under the attribute's symbolic name.
	 */
	private void addAttributeRangeValueNLSandSymbolicNames(Context context,
			IPLMDictionaryPublicAttributeItf singleAttribute, JsonObjectBuilder builderForRangeValueAttributeList) {
		try {
			JsonObjectBuilder builderForRangeValueAttributes = Json.createObjectBuilder();
			if (singleAttribute.hasRangeDefined(context)) {
				if (singleAttribute.getRange(context) != null) {
					for (String strRangeValue : singleAttribute.getAuthorizedValues(context)) {
						String strRageValueNLS = singleAttribute.getNLSValueForRange(context, strRangeValue, context.getLocale().getLanguage());
						builderForRangeValueAttributes.add(strRangeValue, strRageValueNLS);
					}
					builderForRangeValueAttributeList.add(ParamUtil.getSymbolicName(context, singleAttribute.getFullName(context)), builderForRangeValueAttributes.build());
				}
			}
		} catch (MatrixException e1) {
			// the attribute is left out of the range value list
		}
	}

	/**
	 * The display name is fetched before the try, so an error there propagates. A MatrixException
	 * from the symbolic-name lookup only omits the attribute.
	 */
	private void addNLSAndSymbolicNames(Context context, IPLMDictionaryPublicAttributeItf singleAttribute,
			JsonObjectBuilder builderForAttrList) throws Exception {
		String attributeNlsName = "";
		attributeNlsName = getNLSValue(context, singleAttribute, "VPMReference", context.getLocale());
		try {
			builderForAttrList.add(ParamUtil.getSymbolicName(context, singleAttribute.getFullName(context)), attributeNlsName);
		} catch (MatrixException ex1) {
			// the attribute is left out of the attribute list
		}
	}
}
