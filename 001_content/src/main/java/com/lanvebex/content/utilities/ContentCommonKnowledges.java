/*
 * Computes part numbers for a batch of business objects by running the PLMComputePartNumber
 * business rule on each one, and reports each object's value before and after along with a status.
 * computePartNumbers first loads and wraps every object through getKweObjectWrappers. It then
 * builds a single rule context from the current user and the security token's role, organization
 * and project. Finally it checks each object's collaborative space and rule opening before
 * executing the rule. isBusinessLogicForPartNumberDefined runs the same token and context setup,
 * only to ask whether an opening exists for the VPMReference type.
 */
package com.lanvebex.content.utilities;

import com.lanvebex.content.exception.ENOXEngActiveCSException;
import com.lanvebex.i3dx.lwc.LWCKweKernelObjectWrapper;
import com.lanvebex.knowledge_itfs.IKweBRServices;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweDynamicAttributes;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MessageUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ContentCommonKnowledges {
	public static final XLogger _log = XLoggerFactory.getXLogger("KweConfiguration");
	/**
	 * Opening id shared by context generation, hasOpening and executeRuleService; it is static and
	 * not final, so reassigning it changes every one of these calls.
	 */
	static String OP_COMPUTE_PartNumber = "PLMComputePartNumber";

	/**
	 * Check if a PartNumber BusinessLogic could be applied on given Business Object
	 * Identifiers and return a list of PartNumber value before and after the
	 * BusinessLogic execution.
	 *
	 * @param context
	 * @param physicalIds , the physical IDs
	 * @return List of PartNumber value before/after BusinessLogic execution
	 */
	public static BeforeAfterPartNumber[] computePartNumbers(Context context, 
			String[] physicalIds)
					throws Exception {

		// One slot per input id, filled in wrapper order; since every exception is rethrown, a
		// caller never receives a partially filled array.
		BeforeAfterPartNumber results[] = new BeforeAfterPartNumber[physicalIds.length];

		IKweInstance ktx = null;

		LWCKweKernelObjectWrapper[] checkedOutPlmCoreReference = null;
		try {
			// A missing or unreadable object stops the whole batch here, before any security or
			// rule work is done.
			checkedOutPlmCoreReference = getKweObjectWrappers(context, physicalIds);
		} catch (Exception e) {
			_log.error("getKweObjectWrappers: failed!");
			_log.error(e.toString());
			throw e;
		}

		// The security token class and its getters are resolved by name at run time, so a missing
		// class or method raises an exception that the catch below logs and rethrows.
		try {
			
			// -------------------------------------
			// handle the PLMSecurityToken class with reflection
			// -------------------------------------
			/** Constructor */
		    Constructor constructor = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getConstructor(new Class[]{Context.class});
		    /** Methods */
		    Method MgetRoleId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getRoleId");
		    Method MgetOrganizationId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getOrganizationId");
		    Method MgetProjectId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getProjectId");
			
			/** Creating Object PLMSecurityToken */
		    Object securityToken = constructor.newInstance(new Object[]{ context });
			/** Invoking getRoleId */		    
		    String roleId = (String) MgetRoleId.invoke(securityToken);
		    /** Invoking getOrganizationId */
		    String organizationId = (String) MgetOrganizationId.invoke(securityToken);	
		    /** Invoking getProjectId */
		    String projectId = (String) MgetProjectId.invoke(securityToken);
			
			String user = context.getUser();

			IKweBRServices svc = (IKweBRServices) KweInterfacesServices.getBRServicesWithCacheForCtx(context);
			KweInterfacesServices.getKweValueFactory();
			IKweDictionary dic = KweInterfacesServices.getKweDictionary();

			// One context is created for the whole batch and reused for every object; each rule
			// execution writes its result into this context's PartNumber attribute.
			ktx = svc.generateContext(context, "test", OP_COMPUTE_PartNumber, user, roleId, projectId, organizationId);

			int indexResult = 0;
			for (LWCKweKernelObjectWrapper objectWrapper : checkedOutPlmCoreReference) {
				// Defaults give status "error" with empty before/after values; each branch below
				// overrides them.
				String partNumberBefore="";
				String status = "error";
				String partNumberAfter="";
				String name ="";
				String project = "";
				String physicalid = objectWrapper.getValue(context, "physicalid").asString();
				project = objectWrapper.getValue(context, "project").asString();
				name = objectWrapper.getValue(context, "V_Name").asString();
				// V_PartNumber is read only when an EnterpriseExtension is present, so without it
				// both before and after stay empty strings.
				boolean hasEnterpriseExtension = hasEnterpriseExtension(objectWrapper);
				if(hasEnterpriseExtension) {
					partNumberBefore = objectWrapper.getValue(context, "V_PartNumber").asString();
					partNumberAfter = partNumberBefore ;
				}
				_log.debug("***********************************");
				_log.debug("wrapper.getType() : " + objectWrapper.getType());
				_log.debug("OpeningID  : " + OP_COMPUTE_PartNumber);
				_log.debug("physicalid: "+physicalid);
				_log.debug("V_Name: "+name);
				_log.debug("V_PartNumber Before: "+partNumberBefore);
				_log.debug("Active Collab Space: "+projectId);
				_log.debug("Object's Collab Space: "+project);
				// The object's project must equal the active project from the security token; the
				// first mismatch throws ENOXEngActiveCSException, which aborts the batch and
				// discards results already built.
				if(!project.equals(projectId)) {
					String errMsg = NLSHelper.getNLSStringS("partnumber.retrieve.activecs", context);
					String message = MessageUtil.substituteMessageArgs(context, errMsg, new Object[] { name, project, projectId }, MessageUtil.getLocale(context));
					throw new ENOXEngActiveCSException(message);
				}
				// A non-negative hasOpening result means a rule exists for this object's type;
				// otherwise the status is "not_computed" and after equals before, e.g. ("A1",
				// "A1", "not_computed").
				if(svc.hasOpening(context, OP_COMPUTE_PartNumber, objectWrapper.getType(), ktx) >= 0) {
					_log.debug("BR has been found!");
					
					IKweType attribute = dic.findType(context, "String");
					((IKweDynamicAttributes)ktx).addAttribute("PartNumber", attribute);
					try {
						// A negative return is turned into an exception so that it takes the same
						// path as a thrown failure: status "error" and after reset to before,
						// while the loop goes on to the next object. On success, before "A1" and
						// rule output "B2" give ("A1", "B2", "computed").
						if (svc.executeRuleService(context, OP_COMPUTE_PartNumber, objectWrapper, ktx) < 0) {
							throw new Exception("Rule Excecution has failed !");
						}
						partNumberAfter = ktx.getValue(context, "PartNumber").asString();
						status = "computed";
						_log.debug("V_PartNumber after: "+partNumberAfter);
					}catch(Exception e) {
						status = "error";
						partNumberAfter = partNumberBefore ;
						_log.debug("EXECUTION OF Rule <PLMComputePartNumber> ON "+physicalid +" has failed !");
					}
					
				}else {
					status = "not_computed";
					_log.debug("BR not found for "+objectWrapper.getType());
				}
				_log.debug("***********************************");
				results[indexResult] = new BeforeAfterPartNumber(physicalid, partNumberBefore, partNumberAfter, status);
				indexResult++;
			}


		} catch (Exception e) {
			// Catches everything from token creation through the loop, including the
			// collaborative-space exception, logs it and rethrows it unchanged.
			_log.error(e.toString());
			throw e;
		}

		return results;
	}

	/**
	 * Receives the array of ids . Returns an array of Wrapper for each ctx stored
	 * at the same position as the id in the other array .
	 *
	 * @param context
	 * @param arrayOfIds
	 * @return array of Wrapper
	 * @throws MatrixException
	 * @throws Exception
	 */
	private static LWCKweKernelObjectWrapper[] getKweObjectWrappers(Context context, String[] arrayOfIds)
			throws MatrixException, Exception {

		LWCKweKernelObjectWrapper[] wrp;

		// Columns fetched for every id in one query; each resulting row is handed whole to a
		// wrapper, and "attribute[].value" asks for all attribute values.
		StringList busSelects = new StringList();
		busSelects.add("physicalid");
		busSelects.add("logicalid");
		busSelects.add("majorid");
		busSelects.add("type");
		busSelects.add("name");
		busSelects.add("interface");
		busSelects.add("owner");
		busSelects.add("organization");
		busSelects.add("project");
		busSelects.add("originated");
		busSelects.add("modified");
		busSelects.add("reserved");
		busSelects.add("reservedby");
		busSelects.add("current");
		busSelects.add("policy");
		busSelects.add("description");
		busSelects.add("majorrevision");
		busSelects.add("locker");
		busSelects.add("ispublished");
		busSelects.add("isbestsofar");
		busSelects.add("locked");
		busSelects.add("policy");
		busSelects.add("minorrevision");
		busSelects.add("revision");
		busSelects.add("revindex");
		busSelects.add("cestamp");
		busSelects.add("updatestamp");
		busSelects.add("versionid");
		busSelects.add("attribute[].value");

		BusinessObjectWithSelectList objs = BusinessObject.getSelectBusinessObjectData(context, arrayOfIds, busSelects);

		// When fewer rows come back than ids were given, the whole call fails instead of returning
		// wrappers for only part of the ids.
		if (objs.size() != arrayOfIds.length) {
			_log.error("ERROR: initializeClones step 1 / all PIDs are not existing");

			throw new Exception("ERROR: initializeClones step 1 / all PIDs are not existing");
		}

		BusinessObjectWithSelect firstObj = (BusinessObjectWithSelect) objs.get(0);

		wrp = new LWCKweKernelObjectWrapper[arrayOfIds.length];

		int i = 0;
		Iterator<?> objsIterator = objs.iterator();
		while (objsIterator.hasNext()) {

			BusinessObjectWithSelect elem = (BusinessObjectWithSelect) objsIterator.next();

			// The id at position i is only logged; wrappers are stored in the order of the rows
			// returned by the query.
			String iphyIds = arrayOfIds[i];
			_log.debug("iphyIds: " + iphyIds);
			wrp[i] = new LWCKweKernelObjectWrapper(context, elem);
			i++;
		}

		return wrp;
	}

	/**
	 * Check if a EnterpriseExtension Interface is bound to the type of PLM Object
	 * linked to the LWCKweKernelObjectWrapper
	 *
	 * @param objectWrapper Kernel PLM object wrapper
	 * @return hasInterface
	 */
	private static boolean hasEnterpriseExtension(LWCKweKernelObjectWrapper objectWrapper) {
		// Takes the name of the first supported type of each extension and returns true if any of
		// them equals "EnterpriseExtension"; with no extensions, the result is false.
		boolean hasInterface = false;
		for (String type : objectWrapper.getExtensions().stream() //
				.map(extension -> extension.listSupportedTypes()) //
				.map(t -> t[0].getName()) //
				.collect(Collectors.toList())) {
			if (type.equals("EnterpriseExtension")) {
				hasInterface = true;
			}
		}
		return hasInterface;
	}
	/**
	 * Check If a Part Number Business Logic is defined 
	 * @param paCtx
	 * @return isDefined
	 * @throws Exception
	 */
	public static final boolean isBusinessLogicForPartNumberDefined(Context paCtx) throws Exception
	{
		// Builds a fresh rule context on each call, using the same security-token setup as
		// computePartNumbers, and asks whether an opening exists for VPMReference.
		boolean isDefined = false;
		try
		{
			
			Constructor constructor = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getConstructor(new Class[]{Context.class});
			/** Methods */
			Method MgetRoleId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getRoleId");
			Method MgetOrganizationId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getOrganizationId");
			Method MgetProjectId = Class.forName("com.lanvebex.vplmsecurity.PLMSecurityToken").getMethod("getProjectId");

			/** Creating Object PLMSecurityToken */
			Object securityToken = constructor.newInstance(new Object[]{ paCtx });
			/** Invoking getRoleId */		    
			String roleId = (String) MgetRoleId.invoke(securityToken);
			/** Invoking getOrganizationId */
			String organizationId = (String) MgetOrganizationId.invoke(securityToken);	
			/** Invoking getProjectId */
			String projectId = (String) MgetProjectId.invoke(securityToken);


			String user = paCtx.getUser();

			IKweType pIktVPMReference = KweInterfacesServices.getKweDictionary().findType(paCtx, "VPMReference");



			IKweBRServices svc = ( IKweBRServices )KweInterfacesServices.getBRServicesWithCacheForCtx( paCtx );
			isDefined =  svc.hasOpening(paCtx, OP_COMPUTE_PartNumber, pIktVPMReference, svc.generateContext(paCtx, "test", OP_COMPUTE_PartNumber, user, roleId, projectId, organizationId)) >= 0;
		}
		catch(Exception e)
		{
			_log.error("isBusinessLogicForPartNumberDefined: failed!");
			_log.error(e.toString());
			// Any failure, including a missing security token class, is logged and reported as
			// false, so callers cannot tell a failed check from an undefined rule.
			isDefined = false;
		}

		return isDefined;
	}
}
