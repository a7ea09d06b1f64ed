/*
 * Static helpers for a spreadsheet structure import that read and write business objects through
 * the matrix.db API and MQL. updateObjectUsingIAttributeAccess first adds missing interfaces with
 * stampInterface, then writes public attributes through the attributes-access service, then writes
 * extension and custom attributes in one batch. getMandatoryAttributesInfo merges the mandatory
 * attributes of a type, its XP extension interface and the enterprise extension interface from
 * three MQL JSON dumps, and caches the list per type. Other methods turn physical ids into bulk
 * selects. The only shared state is the two precompiled patterns and the select list filled once
 * at class load.
 */
package com.lanvebex.content.importitem.common.kernel;

import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.matrixone.apps.domain.util.CacheUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class ImportStructureKernel {

	/**
	 * Both patterns capture the attribute name between "attribute[" and the "]" directly followed
	 * by ".owner" or ".property"; for "attribute[Color].property[Mandatory].value", group 1 is
	 * "Color".
	 */
	private static final Pattern ownerPattern = Pattern.compile("attribute\\[(.*)\\]\\.owner.*");
	private static final Pattern propertyPattern = Pattern.compile("attribute\\[(.*)\\]\\.property.*");
	/**
	 * Selectables read for every LWC event; each event is built from exactly these four values.
	 */
	private static StringList lwcEventObjectSelectList = new StringList(4);

	static {
		lwcEventObjectSelectList.add("physicalid");
		lwcEventObjectSelectList.add("logicalid");
		lwcEventObjectSelectList.add("majorid");
		lwcEventObjectSelectList.add("type");
	}

	/**
	 * method to fetch a selectables for object
	 *
	 * @param context
	 * @param strType
	 * @param strName
	 * @param strRev
	 * @param selectList
	 * @return
	 * @throws Exception
	 */
	public static final BusinessObjectWithSelect fetchObjectInfo(Context context, String strType, String strName, String strRev, StringList selectList) throws Exception {
		// Stays null, and is returned as null, when no object with this type, name and revision
		// exists.
		BusinessObjectWithSelect bObjectWithSelect = null;

		BusinessObject bObject = new BusinessObject(strType, strName, strRev, null);
		if (bObject.exists(context)) {
			bObjectWithSelect = bObject.select(context, selectList, true);
		}
		bObject.close(context);

		return bObjectWithSelect;
	}

	public static final void updateObjectUsingIAttributeAccess(Context context, String strPhysicalId, boolean isReferenceInterfaceAdded, String extensionAttributeValue, IPLMDictionaryPublicAttributeItf extensionAttributeFullName, Map<IPLMDictionaryPublicAttributeItf, Object> mapAttributes, Map<String, String> mapCustomAttribute) throws Exception {
		// Adding interfaces
		StringList interfaceList = new StringList(2);
		// The VPMReference extension interface is added only on request. All wanted interfaces are
		// collected first so that stampInterface adds just the ones the object lacks.
		if (isReferenceInterfaceAdded)
			interfaceList.add(getInterfaceForType("VPMReference"));

		// A non-empty extension value needs the enterprise extension interface, which also holds
		// the extension attribute set below.
		if (ImportUtil.isNotNullAndNotEmpty(extensionAttributeValue)) {
			interfaceList.add(ImportUtil.getEnterpriseExtensionInterfaceForType(context));
		}

		// Runs before the attribute writes below so the interface attributes exist on the object
		// when they are set.
		stampInterface(context, strPhysicalId, interfaceList);

		INavBusObject navObject = ImportUtil.getNavBusObject(context, strPhysicalId);
		IAttributesAccess attributesAccess = ProductBrowseProvider.getProductAttributesAccessServices();
		// Dictionary attributes go through the attributes-access service. Extension and custom
		// attributes, keyed by database full name, are written directly afterward.
		attributesAccess.setNavBusPublicAttributes(context, navObject, mapAttributes);

		// Updating all custom extension attributes
		AttributeList attrList = new AttributeList();
		// extensionAttributeFullName is read only here, so it is not used when the extension value
		// is null or empty.
		if (ImportUtil.isNotNullAndNotEmpty(extensionAttributeValue)) {
			// Setting custom Extension
			attrList.add(new Attribute(new AttributeType(extensionAttributeFullName.getFullName(context)), extensionAttributeValue));
		}

		// Each entry maps an attribute full name to its value; a null or empty map adds nothing.
		if (mapCustomAttribute != null && mapCustomAttribute.size() > 0) {
			for (String fullName : mapCustomAttribute.keySet()) {

				attrList.add(new Attribute(new AttributeType(fullName), mapCustomAttribute.get(fullName)));
			}
		}

		// Skipped when there is nothing to write, so no object is opened. All values go in one
		// setAttributeValues call, and the finally closes the object whether or not the write
		// fails.
		if (attrList.size() > 0) {
			// Update custom extension attribute in DB
			BusinessObject bObject = new BusinessObject(strPhysicalId);
			bObject.open(context, true);
			try {
				bObject.setAttributeValues(context, attrList);
			} catch (Exception e) {
				// catch this to close business object before throwing exception
				throw e;
			} finally {
				bObject.close(context);
			}
		}

	}

	/**
	 * The result is cached per type, under a key that ends with the type name.
	 */
	public static final List<String> getMandatoryAttributesInfo(Context context, String strType) throws Exception {
		// The $n placeholders are filled from params in order: the type or interface name, the
		// owner selectable, the Mandatory property value, and "json" as the output format.
		String typeMQLQuery = "list type $1 select $2 $3 dump $4";
		String interfaceMQLQuery = "list interface $1 select $2 $3 dump $4";
		HashMap<String, String> attributeValues = null;

		// On a cache hit no MQL is run for this type.
		List<String> mandatoryAttributes = (List<String>) CacheUtil.getCacheObject(context, "XEN_IMPORT_MANDATORY_ATTRIBUTE." + strType);
		if (null == mandatoryAttributes) {
			mandatoryAttributes = new ArrayList<String>();
			attributeValues = new HashMap<String, String>();
			String[] params = new String[] { strType, "attribute.owner", "attribute.property[Mandatory].value", "json" };

			String strJson = MqlUtil.mqlCommand(context, typeMQLQuery, params);

			params = new String[] { getInterfaceForType(strType), "attribute.owner", "attribute.property[Mandatory].value", "json" };

			String strJsonForXPExt = MqlUtil.mqlCommand(context, interfaceMQLQuery, params);

			String strJsonForEnterpriseExt = MqlUtil.mqlCommand(context, interfaceMQLQuery, new String[] { ImportUtil.getEnterpriseExtensionInterfaceForType(context), "attribute.owner", "attribute.property[Mandatory].value", "json" });

			// attributeValues is shared by the three parses, so an owner recorded in an earlier
			// dump is also found by a later one. The result lists type attributes first, then
			// enterprise extension attributes, then XP extension attributes.
			setAttributeInfo(strJson, attributeValues, mandatoryAttributes);

			setAttributeInfo(strJsonForEnterpriseExt, attributeValues, mandatoryAttributes);

			setAttributeInfo(strJsonForXPExt, attributeValues, mandatoryAttributes);

			CacheUtil.setCacheObject(context, "XEN_IMPORT_MANDATORY_ATTRIBUTE." + strType, mandatoryAttributes);
		}

		return mandatoryAttributes;
	}

	/**
	 * Reads every id with one bulk select and builds one "Update" event per returned object, so
	 * the list is presized to the set.
	 */
	public static final List<LWCEvent> getLWCEventList(Context context, HashSet<String> physicalIdSet) throws Exception {
		List<LWCEvent> lwcEventList = new ArrayList<LWCEvent>(physicalIdSet.size());
		BusinessObjectWithSelect bObjData = null;
		BusinessObjectWithSelectItr physicalIdItr = getObjectSelectablesForLWCServices(context, physicalIdSet);
		while (physicalIdItr.next()) {
			bObjData = physicalIdItr.obj();
			lwcEventList.add(new LWCEvent(bObjData.getSelectData("physicalid"), bObjData.getSelectData("logicalid"), bObjData.getSelectData("majorid"), bObjData.getSelectData("type"), false, "Update", ""));
		}

		return lwcEventList;
	}

	/**
	 * Parses one MQL JSON dump whose "selectdata" object holds keys such as
	 * "attribute[Color].owner" and "attribute[Color].property[Mandatory].value".
	 */
	private static void setAttributeInfo(String strJson, Map<String, String> attributeValues, List<String> mandatoryAttributes) {
		JsonReader jsonReader = Json.createReader(new StringReader(strJson));
		JsonObject json = jsonReader.readObject();
		jsonReader.close();

		JsonObject selectData = json.getJsonObject("selectdata");
		Set<Entry<String, JsonValue>> selectDataEntry = selectData.entrySet();
		Iterator<Entry<String, JsonValue>> selectDataItr = selectDataEntry.iterator();
		Entry<String, JsonValue> selectDataMapEntry = null;
		String attributeName = null;
		String selectableKey = null;
		String value = null;
		while (selectDataItr.hasNext()) {
			selectDataMapEntry = selectDataItr.next();
			selectableKey = selectDataMapEntry.getKey();
			attributeName = getAttributeName(selectableKey);
			value = JsonUtil.getJsonStringValueForKey(selectData, selectableKey);

			// Owner entries record the qualified name. Owner "XP_Part_Ext" gives
			// "XP_Part_Ext.Color", and an empty owner gives plain "Color". Owner entries are never
			// counted as mandatory.
			if (isOwnerAttribute(selectableKey)) {
				if (ImportUtil.isNullOrEmpty(value)) {
					attributeValues.put(attributeName, attributeName);
				} else {
					attributeValues.put(attributeName, value + "." + attributeName);
				}
				continue;
			}
			// A "Yes" Mandatory value, in any case, adds the name recorded for the same
			// attribute's owner key. That owner key must have been read first, in this dump or an
			// earlier one; otherwise null is added.
			if (isMandatoryAttribute(selectableKey, value)) {
				mandatoryAttributes.add(attributeValues.get(attributeName));
			}
		}

	}

	/**
	 * Any key containing "].owner" counts as an owner key, which also selects the pattern in
	 * getAttributeName.
	 */
	private static boolean isOwnerAttribute(String selectableKey) {
		return selectableKey.contains("].owner");
	}

	private static String getAttributeName(String selectableKey) {
		String attributeName = "";

		// Returns "" when the chosen pattern does not match, for example a key without the
		// "attribute[" prefix.
		Matcher matcher = (isOwnerAttribute(selectableKey)) ? ownerPattern.matcher(selectableKey) : propertyPattern.matcher(selectableKey);

		if (matcher.find())
			attributeName = matcher.group(1).trim();

		return attributeName;
	}

	private static boolean isMandatoryAttribute(String selectableKey, String value) {
		// Needs both a Mandatory property key and the value "Yes", ignoring case; a null value
		// gives false.
		return selectableKey.contains("property[Mandatory]") && "Yes".equalsIgnoreCase(value);
	}

	/**
	 * For example, "VPMReference" gives "XP_VPMReference_Ext".
	 */
	private static String getInterfaceForType(String strType) {
		// The extension interface of a type is "XP_" followed by the type name
		// followed by "_Ext"
		return "XP_" + strType + "_Ext";
	}

	/**
	 * To fetch all the selectables for LWC services
	 *
	 * @param context
	 * @param physicalIdSet
	 * @return BusinessObjectWithSelectItr
	 * @throws Exception
	 */
	private static BusinessObjectWithSelectItr getObjectSelectablesForLWCServices(Context context, HashSet<String> physicalIdSet) throws Exception {
		// A single bulk select for all ids in the set, reading the four LWC selectables.
		return new BusinessObjectWithSelectItr(BusinessObject.getSelectBusinessObjectData(context, physicalIdSet.toArray(new String[] {}), lwcEventObjectSelectList));
	}

	/**
	 * Expands the object one level through VPMInstance and returns the children
	 * keyed by "type|name|revision"
	 *
	 * @param context
	 * @param objectPhysicalID
	 * @param selectables
	 * @return
	 * @throws Exception
	 */
	public static final Map<String, BusinessObjectWithSelect> getExpandedResult(Context context, String objectPhysicalID, StringList selectables) throws Exception {
		// Children are keyed "type|name|revision", so the given selectables should include type,
		// name and revision. When two children share a key, only the last one read is kept.
		Map<String, BusinessObjectWithSelect> mapExpandedResult = new HashMap<String, BusinessObjectWithSelect>();
		StringList relSelect = new StringList(1);
		relSelect.add("physicalid");
		BusinessObject bo = new BusinessObject(objectPhysicalID);
		bo.open(context);
		ExpansionIterator expIter = null;

		try {
			// During expansion only physicalid is selected on each child; the full selectables are
			// read afterward in one bulk call.
			expIter = bo.getExpansionIterator(context, "VPMInstance", "VPMReference", // Object Pattern
					relSelect, // Object Select
					new StringList(), // Relationship Select
					false, // To direction
					true, // From Direction
					(short) 0, // Recursion Level
					null, // Object Where clause
					null, // Relationship Where Clause
					(short) 5000, false, false, (short) 0, false);

			RelationshipWithSelect rel = null;

			final StringList targetIDList = new StringList();
			while (expIter.hasNext()) {

				rel = expIter.next();
				targetIDList.add(rel.getTargetSelectData("physicalid"));
			}

			// Skips the bulk select when the expansion returns no child, which leaves the map
			// empty.
			if (targetIDList.size() > 0) {
				BusinessObjectWithSelectItr bosObjItr = new BusinessObjectWithSelectItr(BusinessObject.getSelectBusinessObjectData(context, targetIDList.toArray(new String[] {}), selectables));

				BusinessObjectWithSelect objData = null;
				String strSeqId = "";
				while (bosObjItr.next()) {
					objData = bosObjItr.obj();
					strSeqId = objData.getSelectData("type") + "|" + objData.getSelectData("name") + "|" + objData.getSelectData("revision");

					mapExpandedResult.put(strSeqId, objData);

				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The iterator is closed before the parent object, on success and on failure.
			if (expIter != null) {
				expIter.close();
			}

			bo.close(context);

		}

		return mapExpandedResult;
	}

	/**
	 * Method to stamp the interface on a object if an interface doesnot exist on
	 * an object then it adds an interface
	 *
	 * @param context
	 * @param strPhysicalid
	 * @param interfaceList
	 * @throws MatrixException
	 */
	public static final void stampInterface(Context context, String strPhysicalid, StringList interfaceList) throws MatrixException {
		// No Interface to Map
		if (interfaceList.size() > 0) {
			// Reached only for a non-empty list. The caller's list is changed in place: names
			// already on the object are removed, so afterward it holds only the interfaces this
			// call adds. For example, if the list has XP_VPMReference_Ext and an enterprise
			// interface, and the object already carries XP_VPMReference_Ext, only the enterprise
			// interface is added.
			BusinessObject bo = new BusinessObject(strPhysicalid);
			BusinessInterfaceList busInterfaceList = bo.getBusinessInterfaces(context);

			// Check if Interface exist on object
			for (BusinessInterface busInterface : busInterfaceList.getIterator()) {
				String strIntName = busInterface.getName();

				if (interfaceList.contains(strIntName))
					interfaceList.remove(strIntName);
			}

			// If Interface does not exist add InterfaceList to the object
			if (interfaceList.size() > 0) {
				for (int i = 0; i < interfaceList.size(); i++) {
					bo.addBusinessInterface(context, new BusinessInterface(interfaceList.get(i), null));
				}
			}
		}
	}

	public static final boolean isCustoEditableAttribute(Context context, IPLMDictionaryPublicAttributeItf iPLMDicPublicAtt) {
		boolean isCustoEditableAtt = false;
		try {
			// True only when the attribute's IPML.CustoUserAccess property dumps as "ReadWrite",
			// ignoring case. A MatrixException from the name lookup or the query gives false
			// instead of propagating.
			isCustoEditableAtt = "ReadWrite".equalsIgnoreCase(MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", new String[] { iPLMDicPublicAtt.getFullName(context), "property[IPML.CustoUserAccess].value" }));
		} catch (MatrixException matExc) {
			// Do nothing..
		}
		return isCustoEditableAtt;
	}

	public static final String printConnection(Context context, String strRelId, String selectable) throws MatrixException {
		// Returns the raw dump text of one selectable on the connection with the given id.
		return MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[] { strRelId, selectable });
	}
}
