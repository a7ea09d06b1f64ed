/*
 * Creates a requested number of instance connections from a parent entity to a child entity,
 * naming each one with a numeric suffix that continues from the highest suffix already used
 * between them. getInstanceNameAndSeries reads the external IDs of the existing instances to find
 * a base name and the highest suffix, and falls back to the child's V_Name when none is found.
 * createInstances builds one connection wrapper per new instance, each carrying an external ID
 * attribute set to "base.N". It inserts them all in one call and throws if the number returned
 * differs from the number requested.
 */
package com.lanvebex.content.authoring;

import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.NavBusConnectionWrapperFactoryProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class VPMInstanceServices {
	/**
	 * Keys of the two-entry map that carries the base name and the highest existing suffix from
	 * getInstanceNameAndSeries to createInstances.
	 */
	private static final String MAP_KEY_INSTANCE_NAME = "InstanceNameToUpdate";
	private static final String MAP_KEY_SERIES_NUMBER = "InstanceNameSeriesNumber";

	/**
	 * Example: existing IDs "Bolt.3" and "Bolt.5" give base "Bolt" and series 5, so instanceCount
	 * 2 yields "Bolt.6" and "Bolt.7". With instanceCount 0 an empty list is inserted and the size
	 * check expects 0.
	 */
	public final List<INavBusConnection> createInstances(Context context, String parentEnt, String childEnt, int instanceCount) throws MatrixException, Exception {
		Map<String, Object> instancemap = getInstanceNameAndSeries(context, parentEnt, childEnt);

		String instanceName = (String) instancemap.get(MAP_KEY_INSTANCE_NAME);
		// getInstanceNameAndSeries always stores an int here, so the unboxing cast cannot meet
		// null.
		int seriesNumber = (int) instancemap.get(MAP_KEY_SERIES_NUMBER);

		INavBusObject parentnBObj = getNavBusObject(context, parentEnt);
		INavBusObject childnBObj = getNavBusObject(context, childEnt);

		List<INavBusConnection> connectionsToCreate = new ArrayList<>(instanceCount);
		// Looked up once and reused for every new connection.
		IPLMDictionaryPublicAttributeItf pDAttr = getInstanceAttribute(context);

		for (int i = 0; i < instanceCount; i++) {
			// Incremented before use, so the first new suffix is one above the highest existing
			// one, or 1 when there are none.
			seriesNumber += 1;
			Hashtable<IPLMDictionaryPublicAttributeItf, Object> nbconnAttrs = getInstanceAttrToUpdate(context, pDAttr, instanceName + "." + seriesNumber);
			INavBusConnection metaConn = NavBusConnectionWrapperFactoryProvider.getNavBusConnectionWrapperInfoProvider(parentnBObj, childnBObj, null, nbconnAttrs, null);
			connectionsToCreate.add(metaConn);
		}
		List<INavBusConnection> createdConnections = AuthoringServicesProvider.getConnectionAuthoringServices().insert(context, connectionsToCreate, null, new Hashtable<>());
		// Any count other than the requested one is treated as failure.
		if (createdConnections.size() != instanceCount) {
			throw (new MatrixException("Instances are not created properly!!!"));
		}

		return createdConnections;
	}

	/**
	 * When pDAttr is null the table stays empty, and the connection is built with no external ID
	 * value.
	 */
	private Hashtable<IPLMDictionaryPublicAttributeItf, Object> getInstanceAttrToUpdate(Context context, IPLMDictionaryPublicAttributeItf pDAttr, String instanceName) throws Exception {
		Hashtable<IPLMDictionaryPublicAttributeItf, Object> newAttr = new Hashtable<>();

		if (pDAttr != null) {
			newAttr.put(pDAttr, KweInterfacesServices.getKweValueFactory().createString(context, instanceName));
		}

		return newAttr;
	}

	/**
	 * Scans the attributes of the VPMInstance relation class and stops at the first whose full
	 * name matches case-insensitively. An empty attribute list returns null.
	 */
	private IPLMDictionaryPublicAttributeItf getInstanceAttribute(Context context) throws Exception {
		List<?> allInstanceAttrs = new IPLMDictionaryPublicFactory().getDictionary().getRelationClass(context, "VPMInstance", true).getAttributes(context, true);
		IPLMDictionaryPublicAttributeItf pDAttr = null;
		for (int i = 0; i < allInstanceAttrs.size(); i++) {
			pDAttr = (IPLMDictionaryPublicAttributeItf) allInstanceAttrs.get(i);
			if (pDAttr.getFullName(context).equalsIgnoreCase("PLMInstance.PLM_ExternalID")) {
				break;
			}
		}
		return pDAttr;
	}

	private Map<String, Object> getInstanceNameAndSeries(Context context, String parentEnt, String childEnt) throws MatrixException {
		BusinessObject parent = new BusinessObject(parentEnt);
		// childEnt serves both as a physicalid in this filter and, further down, as the id passed
		// to BusinessObject.
		String strWhereCondition = "physicalid==" + childEnt;
		StringList busSelects = new StringList("attribute[PLMEntity.V_Name]");
		StringList relSelects = new StringList("attribute[PLMInstance.PLM_ExternalID]");

		ExpansionIterator exitr = parent.getExpansionIterator(context, "VPMInstance", "*", busSelects, relSelects, false, true, (short) 1, strWhereCondition, null, (short) 0, true,
				false, (short) 1);
		String instanceName = null;
		int seriesNumber = 0;
		try {
			while (exitr.hasNext()) {
				RelationshipWithSelect rws = (RelationshipWithSelect) exitr.next();
				String instaceExtId = rws.getSelectData("attribute[PLMInstance.PLM_ExternalID]");
				if (ContentCommonUtilities.isNotNullAndNotEmpty(instaceExtId)) {
					// Only the text after the last dot counts as a suffix. "Bolt.12" gives 12 and
					// base "Bolt"; "Bolt.A" is skipped because "A" is not numeric.
					if (instaceExtId.contains(".")) {
						String suffixnum = instaceExtId.substring(instaceExtId.lastIndexOf(".") + 1);
						if (ContentCommonUtilities.isNumericValue(suffixnum)) {
							if (Integer.parseInt(suffixnum) > seriesNumber) {
								seriesNumber = Integer.parseInt(suffixnum);
								instanceName = instaceExtId.substring(0, instaceExtId.lastIndexOf("."));
							}
						}
					}

					// An ID with no usable suffix becomes the base name only while no base has
					// been set. Example: "Bolt" then "Bolt.2" gives base "Bolt" and series 2, so
					// the next instance is "Bolt.3".
					if (ContentCommonUtilities.isNullOrEmpty(instanceName)) {
						instanceName = instaceExtId;
					}
				}
			}
		} finally {
			// The finally block closes the iterator even when reading a row throws.
			exitr.close();
		}

		// With no existing instance IDs, the child's V_Name becomes the base and the series stays
		// 0.
		if (ContentCommonUtilities.isNullOrEmpty(instanceName)) {
			instanceName = new BusinessObject(childEnt).select(context, new StringList("attribute[PLMEntity.V_Name]")).getSelectData("attribute[PLMEntity.V_Name]");
		}
		Map<String, Object> instancemap = new HashMap<>(2);
		instancemap.put(MAP_KEY_INSTANCE_NAME, instanceName);
		instancemap.put(MAP_KEY_SERIES_NUMBER, seriesNumber);
		return instancemap;
	}

	/**
	 * Wraps the id in a BusinessObject and asks the navigation provider for the matching
	 * navigation object. Being static, it is also usable outside instance creation.
	 */
	public static INavBusObject getNavBusObject(Context context, String entId) throws Exception {
		return NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, new BusinessObject(entId));
	}
}
