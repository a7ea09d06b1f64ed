package com.lanvebex.content.importitem.engineeringitem;

import com.lanvebex.content.authoring.PartNumberServices;
import com.lanvebex.content.importitem.common.impl.ImportStructureImplAbstraction;
import com.lanvebex.content.importitem.common.kernel.ImportStructureKernel;
import com.lanvebex.content.importitem.common.services.IImportRowItem;
import com.lanvebex.content.importitem.common.services.ITXOAttribute;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.partnumbermanagement.serviceprovider.PartNumberServicesProvider;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * EngineeringItemImportStructureImpl class is to support ALL Actions for Import Structure business logic for Engineering Item
 *
 */
public final class EngineeringItemImportStructureImpl extends ImportStructureImplAbstraction {

	// INTERFACE NAMES
	private String enterpriseExtensionInterfaceName = null;
	private String customerExtensionInterfaceName = null;

	// INTERFACE SELECT
	private String SELECT_INTERFACE_ENTERPRISE_EXTENSION = "";
	private String SELECT_INTERFACE_CUSTOMER_EXTENSION = "";

	private List<String> listProcessedActionInfo = new ArrayList<String>();
	private List<String> listProcessedValidationInfo = new ArrayList<String>();
	private StringList dbAttributeSelectableList = null;
	private StringList instanceNameSeries = null;
	private Map<String, IImportRowItem> wucValidationInfoMap = new HashMap<String, IImportRowItem>();
	private Map<String, IImportRowItem> processedValidationInfoMap  = new HashMap<String, IImportRowItem>();
	private Map<String, BusinessObjectWithSelect> dbInfoMap = null;
	private HashSet<String> hSetProcessedAddExsitingObjects =  new HashSet<String>();

	// DICTIONARY SPECIFIC
	private IPLMDictionaryPublicInterfaceItf iPLMDictionaryPublicInterfaceEnterpriseExtension = null;
	private IPLMDictionaryPublicInterfaceItf iPLMDictionaryPublicInterfaceCustomerExtension = null;
	private IPLMDictionaryPublicClassItf classVPMReference = null;
	private IPLMDictionaryPublicItf dico = null;

	// PART NUMBER SPECIFIC
	private boolean boolPartNumberFormulaDefined = false;
	private boolean boolPartNumberUpdateBlockedForUsers = false;
	private boolean boolPartNumberManualUpdateForUsers = false;

	// USERFACTS Management
	private HashSet<String> modifiedObjectList = new HashSet<String>();

	private HashMap<String, Boolean> processedTypeMap = new HashMap<String, Boolean>();
	private HashMap<String, IPLMDictionaryPublicClassItf> processedTypeInfoMap = new HashMap<String, IPLMDictionaryPublicClassItf>();


	/**
	 * Constructor of EngineeringItemImportStructureImpl
	 */
	public EngineeringItemImportStructureImpl(Context context, String contextPhysicalId) throws Exception {
		super(context, contextPhysicalId);
		initializeImportSettings(context);
	}

	/**
	 * To validate each row mentioned in the CSV file
	 * 
	 * @param context
	 * @param rowItem
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	@Override
	protected final int validateRow(Context context, IImportRowItem rowItem, Map<String, Object> argMap) throws Exception {
		if(ImportUtil.isNullOrEmpty(rowItem.getName()) && ImportUtil.isNotNullAndNotEmpty(rowItem.getRevision())) {
			updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.RevisionEnteredwithoutName"), "Name");
		} else if(ImportUtil.isNotNullAndNotEmpty(rowItem.getName()) && ImportUtil.isNullOrEmpty(rowItem.getRevision())) {
			updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.NameEnteredwithoutRevision"), "Revision");
		} else if(ImportUtil.isNotNullAndNotEmpty(rowItem.getName()) && ImportUtil.isNotNullAndNotEmpty(rowItem.getRevision())) {

			validateMandatoryAttributeValues(context, rowItem);

			BusinessObjectWithSelect existingObjectInfo = null;
			// Rows with the same type, name and revision share one cached result; later duplicates
			// are only compared, not fetched or counted again.
			IImportRowItem processedInfo = getProcessedInfo(rowItem);
			if(processedInfo == null) {
				if(isReferenceTitleBlankForExistingRow(rowItem)) {
					updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.InstanceTitleMustbeenteredforexistingrow"), "PLMEntity.V_Name");
				}

				// GET BASIC INFO FROM CACHE OR DB
				existingObjectInfo = fetchObjectInfo(context, rowItem);

				// OBJECT NOT FOUND IN CACHE AND DB
				if(existingObjectInfo == null) {
					updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.NoObjectExistswithEnterdNameandRevision"), "Name");
				} else {

					// The root's expanded structure is loaded once and serves as cache for all
					// descendant lookups in fetchObjectInfo.
					if(rowItem.isRootItem()) {
						setDBInfoMap(context, existingObjectInfo.getSelectData("physicalid"));
					}

					// USED in doWorkUnderChange()
					rowItem.setBusinessObjectWithSelect(existingObjectInfo);

					setEntitiyModificationsRequired(context, existingObjectInfo, rowItem);

					// Only rows whose values differ from the database count as updates and need
					// reservation and work-under-change checks.
					if(rowItem.isEntityModificationRequired()) {
						// INCREASE THE COUNT OF UPDATE INSTANCE AS MODIFICATION IS REQUIRED
						incrementCount_Update(1);
						validateReservedBy(context, rowItem);
						setWUCValidationInfoMap(rowItem);
					}
				}

				// Cached even when the object was not found, so later duplicates reach the
				// comparison branch instead of reporting not-found again.
				setProcessedInfo(rowItem);

			} else {

				// VALIDATE PROCESSED ROW IN CASE OF MULTIPLE INVOCATIONS OF SAME EXISTING OBJECT
				// CHECK IF THERE IS VALUES MATCH
				if(JsonUtil.isEquals(processedInfo.getRowInfo(), rowItem.getRowInfo(), iColumnMapping.getProductReferenceAttributeList())) {
					rowItem.setBusinessObjectWithSelect(processedInfo.getBusinessObjectWithSelect());

				} else {
					updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.TwoExistingItemshavedifferenceincolumnvalues"), "Name");
				}

			}

		} else {
			// Rows with neither name nor revision are new objects to be created.
			incrementCount_AddNewInstance(1);
		}

		return 0;
	}

	/**
	 * To validate the structure or connections
	 * 
	 * @param context
	 * @param parentRowItem
	 * @param childRowItemList
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	@Override
	protected final int validateStructure(Context context, IImportRowItem parentRowItem, List<IImportRowItem> childRowItemList, Map<String, Object> argMap) throws Exception {

		// Each parent reference is validated once; a parent with an empty physical id is never
		// recorded and so is revalidated every time.
		if(listProcessedValidationInfo.contains(parentRowItem.getReferencePhysicalId())) {
			return 0;
		}

		if(ImportUtil.isNotNullAndNotEmpty(parentRowItem.getReferencePhysicalId())) {
			listProcessedValidationInfo.add(parentRowItem.getReferencePhysicalId());
		}

		// Same consumable copy as in performOperation, so validation counts match the connections
		// performOperation will create.
		StringList orgExistingChildrenList = new StringList(parentRowItem.getChildrenEntityPhysicalid());

		boolean parentReservationValidated = false;

		for(IImportRowItem childRowItem: childRowItemList) {

			// Children created in this transaction are treated like new children: they mark the
			// parent for work-under-change validation but are not counted as add-existing.
			if(childRowItem.isObjectExists() && !childRowItem.isObjectCreatedInThisTransaction()) {

				// CHECK IF CONNECTION ALREADY EXISTS
				if(allowConnection(orgExistingChildrenList, childRowItem.getReferencePhysicalId())) {
					incrementCount_AddExistingInstance(1);

					// TO GET ADD EXISTING COUNT
					if(hSetProcessedAddExsitingObjects.add(childRowItem.getReferencePhysicalId())) {
						incrementCount_AddExisting(1);
					}

					// VALIDATE WUC if PARENT ROW is UpdateInstance or also PARENT and this is AddExisting
					if(parentRowItem.isObjectExists()) {

						// Reservation is checked once per parent per call, even though several
						// children may require it.
						if(!parentReservationValidated) {
							validateReservedBy(context, parentRowItem);
							parentReservationValidated = true;
						}
						setWUCValidationInfoMap(parentRowItem);
					}
				}

			} else {
				// VALIDATE WUC if PARENT ROW is UpdateInstance or also PARENT and this is AddComponent / AddSubComponent
				if(parentRowItem.isObjectExists() && !childRowItem.isObjectExists()) {
					if(!parentReservationValidated) {
						validateReservedBy(context, parentRowItem);
						parentReservationValidated = true;
					}
					setWUCValidationInfoMap(parentRowItem);
				}
			}
		}

		return 0;
	}

	/**
	 * Method to perform the set of actions like creation/modification of objects and connections
	 * 
	 * @param context
	 * @param parentRowItem
	 * @param childRowItemList
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	@Override
	protected final int performOperation(Context context, IImportRowItem parentRowItem, List<IImportRowItem> childRowItemList, Map<String, Object> argMap) throws Exception {
		// The instance-name series is reset before the early return, so even a skipped parent
		// clears numbering state.
		instantiateInstanceNameSeriesList();

		// A parent whose reference physical id was already handled is skipped, so its modification
		// and child connections happen once even if it appears in several rows.
		if(listProcessedActionInfo.contains(parentRowItem.getReferencePhysicalId())) {
			return 0;
		}

		validateTimeLimitConstraints(context);

		setObjectPhysicalId(context, parentRowItem);

		// Copy of the parent's current children; allowConnection removes matches from this copy,
		// so each existing connection suppresses exactly one new one.
		StringList orgExistingChildrenList = new StringList(parentRowItem.getChildrenEntityPhysicalid());

		// MODIFY OBJECT IF NOT DONE ALREADY
		modifyObject(context, parentRowItem);

		// Recorded after modifyObject, so an exception during modification leaves the parent
		// eligible for another attempt.
		listProcessedActionInfo.add(parentRowItem.getReferencePhysicalId());

		IConnectionAuthoringServices connectionAuthoring = AuthoringServicesProvider.getConnectionAuthoringServices();

		// Connecting Child to Main Object
		for (int i = 0; i < childRowItemList.size(); i++) {

			validateTimeLimitConstraints(context);

			IImportRowItem childRowItem = childRowItemList.get(i);

			setObjectPhysicalId(context, childRowItem);

			modifyObject(context, childRowItem);

			// CREATE CONNECTION ONLY IF IT DOES NOT EXIST ALREADY
			if(allowConnection(orgExistingChildrenList, childRowItem.getReferencePhysicalId())) {

				INavBusConnection connection = connectionAuthoring.insert(context, 
						ImportUtil.getNavBusObject(context, parentRowItem.getReferencePhysicalId()), 
						ImportUtil.getNavBusObject(context,childRowItem.getReferencePhysicalId()),
						new HashSet<>(), 
						new HashSet<>(),
						getInstanceAttributes(context, parentRowItem, childRowItem), 
						null, 
						new Hashtable<>());

				// Relationship TXO attributes are set after insert because their names are
				// qualified by the created connection's actual type.
				if(iColumnMapping.getTXORelationshipAttributes().size() > 0) {
					String connectionID = ((IOxIdentifiable) connection).getOxid().getPhysicalid();
					Relationship relationship = new Relationship(connectionID);

					String relationshipType = ImportStructureKernel.printConnection(context, connectionID, "type");

					AttributeList attributeList = new AttributeList();

					for(ITXOAttribute attribute: iColumnMapping.getTXORelationshipAttributes()) {
						String value = JsonUtil.getJsonStringValueForKey(childRowItem.getRowInfo(), attribute.getName());

						// Empty cells and non-editable attributes are skipped, so a blank cell
						// never clears a relationship attribute.
						if(ImportUtil.isNotNullAndNotEmpty(value) && attribute.isEditableAttribute(context)) {
							attributeList.add(new Attribute(new AttributeType(relationshipType+"."+attribute.getName()), value));
						}
					}

					if(attributeList.size() > 0) {
						relationship.setAttributes(context, attributeList);
					}
				}

			}
		}

		return 0;
	}

	/**
	 * To check if the type set is supported or not
	 * 
	 * @param context
	 * @param type
	 * @return Boolean
	 * @throws Exception
	 */
	@Override
	protected final boolean isTypeSupported(Context context, String type) throws Exception {

		// CASE: Either undefined CSV type, Supported Type or Formal Names of Supported Type
		if(ImportUtil.isNullOrEmpty(type) || getSupportedType().equals(type) 
				|| classVPMReference.getNLSValue(context, Locale.ENGLISH.getLanguage(), true).equalsIgnoreCase(type)) {
			return true;
		}

		// Return processed information
		if(processedTypeMap.containsKey(type)) {
			return processedTypeMap.get(type);
		}

		// Only non-standard subtypes of VPMReference are accepted; unknown types are rejected.
		// Results are cached per type string.
		IPLMDictionaryPublicClassItf klass = dico.getClass(context, type);

		boolean isKindOf = false;
		if (klass != null) {
			isKindOf = !klass.isOOTB(context) && klass.isKindOf(context, getSupportedType());
		}

		processedTypeMap.put(type, new Boolean(isKindOf));

		return isKindOf;
	}

	/**
	 * To update userfacts for the modified instances
	 * 
	 * @param context
	 * @throws Exception
	 */
	@Override
	protected final void updateUserFacts(Context context) throws Exception {
		// Userfacts are logged only when something was modified and a work under change is
		// selected; endUserfact runs even if logging fails.
		if(modifiedObjectList.size() > 0 && ImportUtil.isNotNullAndNotEmpty(ImportUtil.getSelectedWorkUnderChange(context))) {
			LWCServices.beginUserfact(context, "MODIFY", "");
			try {
				LWCServices.logEvents(context, ImportStructureKernel.getLWCEventList(context, modifiedObjectList)); 
			} finally {  
				LWCServices.endUserfact(context);
			}
		}
	}

	/**
	 * Method to perform number of validations set on the selected work under change
	 * 
	 * @param context
	 * @throws Exception
	 */
	@Override
	protected final void doWorkUnderChangeValidations(Context context) throws Exception {

		if(wucValidationInfoMap.size() > 0) {
			
			String selectedWorkUnderChange = ImportUtil.getSelectedWorkUnderChange(context);
			
			// Each object is checked against its change-control setting. "Any" requires some
			// selected work under change; any value other than Any or None is treated as the
			// required work under change.
			Map<String, String> changeControlFromPidList = ImportUtil.getChangeControlFromPidList(context, ImportUtil.getAllKeysForMap(wucValidationInfoMap));

			for (String physicalId : changeControlFromPidList.keySet()) {

				String changeControlEnabled = changeControlFromPidList.get(physicalId);

				IImportRowItem rowItem = wucValidationInfoMap.get(physicalId);

				if(is_Any(changeControlEnabled)) {
					if(ImportUtil.isNullOrEmpty(selectedWorkUnderChange)) {
						updateErrorDescription(context, rowItem, 
								ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.ChangeEnabledAnyObjectSelectWUCtoProceed")
								, "Name");
					}
				} else if(is_Strict(changeControlEnabled)) {
					if(!changeControlEnabled.equalsIgnoreCase(selectedWorkUnderChange)) {
						updateErrorDescription(context, rowItem, 
								ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.ChangeEnabledStrictObjectSelectWUCtoProceed")
								, "Name");
					}
				}
			}
		}
	}

	/**
	 * PRIVATE METHODS
	 */

	/**
	 * get instance attribute values based on CSV attribute headers
	 * @param context
	 * @param sourceRow
	 * @param destinationRow
	 * @return Hashtable<IPLMDictionaryPublicAttributeItf, Object>
	 */
	private Hashtable<IPLMDictionaryPublicAttributeItf, Object> getInstanceAttributes(Context context, IImportRowItem sourceRow, IImportRowItem destinationRow) {

		Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributeMap = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();

		IKweValueFactory kweFact = KweInterfacesServices.getKweValueFactory();

		boolean autoAssignedExternalID = true;

		for(int i=0; i<iColumnMapping.getInstanceEditableAttributes().size(); i++) {
			String attributeHeader = iColumnMapping.getInstanceEditableAttributes().get(i);
			String value = JsonUtil.getJsonStringValueForKey(destinationRow.getRowInfo(), attributeHeader);

			// If the CSV has an external id column, the generated name is used only for existing
			// children with a blank cell; new children with a blank cell get no external id.
			if("PLMInstance.PLM_ExternalID".equals(attributeHeader)) {
				autoAssignedExternalID = false;

				if(destinationRow.isObjectExists() && ImportUtil.isNullOrEmpty(value)) {
					// RELATIONSHIP INFORMATION IN EDIT MODE -> INTERNAL TO EXTERNAL CONV
					value = getInstanceName(sourceRow.getChildrenInstanceNameSeries(), destinationRow.getTitle());
				}
			}

			if(ImportUtil.isNotNullAndNotEmpty(value)) {

				IKweValue attValue = kweFact.createString(context, value);
				attributeMap.put(iColumnMapping.getIPLMDictionaryPublicAttributeItf(attributeHeader), attValue);
			}
		}

		// Without an external id column, every connection gets a generated "title.N" name, or none
		// when the child title is empty.
		if(autoAssignedExternalID) {

			String externalID = getInstanceName(sourceRow.getChildrenInstanceNameSeries(), destinationRow.getTitle());

			if(ImportUtil.isNotNullAndNotEmpty(externalID)) {
				IKweValue attValue = kweFact.createString(context, externalID);
				attributeMap.put(iColumnMapping.getIPLMDictionaryPublicAttributeItf("PLMInstance.PLM_ExternalID"), attValue);
			}
		}

		return attributeMap;
	}

	private boolean allowConnection(StringList orgExistingChildrenList, String childPhysicalId) {

		// Removing the match means a child listed twice under the same parent, but connected only
		// once in the database, gets a second connection on its second occurrence.
		if(orgExistingChildrenList.contains(childPhysicalId)) {
			orgExistingChildrenList.remove(childPhysicalId);

			// CONNECTION NOT REQUIRED TO BE CREATED
			return false;
		}

		return true;
	}

	/**
	 * create the product reference for the row
	 * @param context
	 * @param rowItem
	 * @throws Exception
	 */
	private void createProductReference(Context context, IImportRowItem rowItem) throws Exception {

		IOxIdentifiable productReference = (IOxIdentifiable) ProductBrowseProvider.getReferenceFactory().createProductReferenceFromType(context, null, getTypeInstance(context, rowItem), null, null, null);

		// USED in modifyObject()
		rowItem.setReferencePhysicalId(productReference.getOxid().getPhysicalid());

		// Marks the row so validateStructure no longer treats it as an existing add-existing
		// child.
		rowItem.setObjectCreatedInThisTransaction();

		modifyObjectInternal(context, rowItem);
	}

	/**
	 * get the dictionary type instance corresponding to particular row
	 * @param context
	 * @param rowItem
	 * @return IPLMDictionaryPublicClassItf
	 * @throws Exception
	 */
	private IPLMDictionaryPublicClassItf getTypeInstance(Context context, IImportRowItem rowItem) throws Exception {

		// CASE: Either undefined CSV type, Supported Type or Formal Names of Supported Type
		if(ImportUtil.isNullOrEmpty(rowItem.getType()) 
				|| getSupportedType().equals(rowItem.getType()) 
				|| classVPMReference.getNLSValue(context, Locale.ENGLISH.getLanguage(), true).equalsIgnoreCase(rowItem.getType())) {
			return classVPMReference;
		}

		// Return processed information
		if(processedTypeInfoMap.containsKey(rowItem.getType())) {
			return processedTypeInfoMap.get(rowItem.getType());
		}

		IPLMDictionaryPublicClassItf klass = dico.getClass(context, rowItem.getType());

		// An unknown type falls back to VPMReference, unlike isTypeSupported, which rejects it.
		if (klass == null) {
			klass = classVPMReference;
		} 

		processedTypeInfoMap.put(rowItem.getType(), klass);

		return processedTypeInfoMap.get(rowItem.getType());
	}

	/**
	 * set the object information either by creating the object or from Database
	 * @param context
	 * @param rowItem
	 * @throws Exception
	 */
	private void setObjectPhysicalId(Context context, IImportRowItem rowItem) throws Exception {

		// In the perform phase, rows naming an existing object are resolved like during
		// validation; rows with neither name nor revision are created unless already existing.
		if(!isValidate() && (!ImportUtil.isNullOrEmpty(rowItem.getName()) || !ImportUtil.isNullOrEmpty(rowItem.getRevision()))) {

			BusinessObjectWithSelect existingObjectInfo = null;

			IImportRowItem processedInfo = getProcessedInfo(rowItem);
			if(processedInfo == null) {

				// GET BASIC INFO FROM CACHE OR DB
				existingObjectInfo = fetchObjectInfo(context, rowItem);

				if(existingObjectInfo == null) {
					// An object found during validation may still be missing here, and this aborts
					// the operation.
					throw new Exception("Object does not exists with : " + rowItem.getType() + " " + rowItem.getName() + " " + rowItem.getRevision());
				} else {

					// CACHE THE EXPANDED STRUCTURE OF THE ROOT
					if(rowItem.isRootItem()) {
						setDBInfoMap(context, existingObjectInfo.getSelectData("physicalid"));
					}

					// USED in getAttributesToModify
					rowItem.setBusinessObjectWithSelect(existingObjectInfo);

					setEntitiyModificationsRequired(context, existingObjectInfo, rowItem);

				}

				setProcessedInfo(rowItem);

			} else {
				rowItem.setBusinessObjectWithSelect(processedInfo.getBusinessObjectWithSelect());
			}
		} else {
			if(!rowItem.isObjectExists()) {
				// Creation also applies all non-empty column values through modifyObjectInternal,
				// with no database info to compare against.
				createProductReference(context, rowItem);
			}
		}
	}


	/**
	 * mark the row if its values differ from the database
	 * @param context
	 * @param existingObjectInfo
	 * @param rowItem
	 * @throws MatrixException
	 */
	private void setEntitiyModificationsRequired(Context context, BusinessObjectWithSelect existingObjectInfo, IImportRowItem rowItem) throws MatrixException {

		// Sets the flag on the first differing attribute; each loop breaks early, but the TXO loop
		// still runs after the first loop has found a difference.
		if(rowItem.isSpreadsheetRowValuesToBeComparedWithDB()) {
			List<String> excelAttributeHeaders = iColumnMapping.getEntityEditableAttributes();
			for(int i=0; i<excelAttributeHeaders.size(); i++) {
				String excelAttributeHeader = excelAttributeHeaders.get(i);

				IPLMDictionaryPublicAttributeItf iDictionaryPublicAttributes = iColumnMapping.getIPLMDictionaryPublicAttributeItf(excelAttributeHeader);

				if(isAttributeModificationSupported(context, iDictionaryPublicAttributes)) {

					// Attributes whose modification is unsupported are ignored, so differences in
					// them never trigger an update.
					if(!isEqual(context, iDictionaryPublicAttributes.getPrimitive(context), 
							JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), excelAttributeHeader), 
							existingObjectInfo.getSelectData(getAttributeSelect(excelAttributeHeader)))) {

						rowItem.setEntityModificationRequired();
						break;
					}
				}
			}


			// TXO ATTRIBUTES
			for(ITXOAttribute attribute: iColumnMapping.getTXOTypeAttributes()) {

				if(attribute.isEditableAttribute(context)) {
					String value = JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), attribute.getName());

					if(!isEqual(context, attribute.getDataType(), 
							value,
							existingObjectInfo.getSelectData(getTXOAttributeToSelect(context, existingObjectInfo, attribute)))) {

						rowItem.setEntityModificationRequired();
						break;
					}
				}
			}
		}
	}

	/**
	 * We prevent user from removing value of title attribute if it is existing object
	 * @param rowItem
	 * @return
	 */
	private boolean isReferenceTitleBlankForExistingRow(IImportRowItem rowItem) {
		// True only when the title column is present but blank; an absent column is not an error.
		return rowItem.isSpreadsheetRowValuesToBeComparedWithDB() 
				&& ImportUtil.isNullOrEmpty(JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), "PLMEntity.V_Name")) 
				&& rowItem.getRowInfo().containsKey("PLMEntity.V_Name");
	}

	/**
	 * set attributes to modify in data map
	 * @param context
	 * @param existingObjectInfo
	 * @param rowItem
	 * @return
	 * @throws MatrixException
	 * @throws Exception
	 */
	private Map<String, Object> getAttributesToModify(Context context, BusinessObjectWithSelect existingObjectInfo, IImportRowItem rowItem) throws MatrixException, Exception {

		// map to have Attributes to Modify
		Map<String, Object> mapAttributesToModify = new HashMap<String, Object>();

		Hashtable<IPLMDictionaryPublicAttributeItf, String> attributeMap = new Hashtable<IPLMDictionaryPublicAttributeItf, String>();

		List<String> excelAttributeHeaders = iColumnMapping.getEntityEditableAttributes();

		String partNumber = null;
		IPLMDictionaryPublicAttributeItf partNumberAttributeInterface = null;
		boolean customerExtensionObjectInstantiationRequired = false;

		for(int i=0; i<excelAttributeHeaders.size(); i++) {

			String excelAttributeHeader = excelAttributeHeaders.get(i);

			String value = JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), excelAttributeHeader);

			boolean setAttributes = false;

			IPLMDictionaryPublicAttributeItf iDictionaryPublicAttributes = iColumnMapping.getIPLMDictionaryPublicAttributeItf(excelAttributeHeader);

			if(!isAttributeModificationSupported(context, iDictionaryPublicAttributes)) {
				continue;
			}

			// case is object without database information
			if(existingObjectInfo == null) {
				// New objects get only non-empty values; existing objects get any differing value,
				// including an empty one that clears the attribute.
				if(ImportUtil.isNotNullAndNotEmpty(value)) {
					setAttributes = true;
				}

				// case is existing object
			} else {
				if(!isEqual(context, iDictionaryPublicAttributes.getPrimitive(context), value, 
						existingObjectInfo.getSelectData(getAttributeSelect(excelAttributeHeader)))) {
					setAttributes = true;
				}
			}

			if(setAttributes) {

				// CASE: part number
				if (isAttributePartNumber(iDictionaryPublicAttributes)) {

					partNumber = value;
					partNumberAttributeInterface = iDictionaryPublicAttributes;

					// CASE: customer extension
				} else {

					if(iColumnMapping.isCustomerExtensionAttribute(excelAttributeHeader)) {
						customerExtensionObjectInstantiationRequired = true;
					}

					// return IPLMDictionaryPublicAttributeItf for objects present in dictionary
					IPLMDictionaryPublicAttributeItf attributeItf = iColumnMapping.getIPLMDictionaryPublicAttributeItf(excelAttributeHeader);
					attributeMap.put(attributeItf, value);
				}

			}
		}

		mapAttributesToModify.put("PublicAttributes", attributeMap);
		// The flag is stored under the extension interface name as the string "true" or "false",
		// as modifyObjectInternal expects.
		mapAttributesToModify.put(customerExtensionInterfaceName, String.valueOf(customerExtensionObjectInstantiationRequired));
		mapAttributesToModify.put("PartNumber", partNumber);
		mapAttributesToModify.put("PartNumberIPLMDictionaryPublicAttributeItf", partNumberAttributeInterface);

		Map<String, String> localAttributeMap = new HashMap<String, String>();

		// TXO ATTRIBUTES
		for(ITXOAttribute attribute: iColumnMapping.getTXOTypeAttributes()) {

			String value = JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), attribute.getName());

			// CHECK THE VALUE INTO CSV
			if(!ImportUtil.isNotNullAndNotEmpty(value) && existingObjectInfo == null) {
				continue;
			} 

			if(!attribute.isEditableAttribute(context)) {
				continue;
			}

			// The qualified name uses the database type for existing objects, otherwise the row
			// type or VPMReference.
			String attributeSelect = getOwnerForTXOAttributes(context, existingObjectInfo, rowItem, attribute); 

			// if existing object and values are equal
			if(existingObjectInfo != null && isEqual(context, attribute.getDataType(), value,
					existingObjectInfo.getSelectData(getAttributeSelect(attributeSelect)))) {
				continue;
			} else {
				localAttributeMap.put(attributeSelect, value);
			}
		}

		if(localAttributeMap.size() > 0) {
			// MAP CONTAINING TXO ATTRIBUTES INFORMATION TO SET ON CURRENT INSTANCE
			mapAttributesToModify.put("TXOAttributes", localAttributeMap);
		}

		return mapAttributesToModify;

	}

	/**
	 * method to return the select for the attribute
	 * @param excelAttributeHeader
	 * @return String
	 */
	private String getAttributeSelect(String excelAttributeHeader) {
		return "attribute" + "[" +excelAttributeHeader + "]";
	}

	/**
	 * initialize dictionary, column mapping, extension interfaces and part number settings
	 * @param context
	 */
	private void initializeImportSettings(Context context) throws Exception {

		dico =  new IPLMDictionaryPublicFactory().getDictionary();
		classVPMReference = dico.getClass(context, getSupportedType());

		iColumnMapping = new EngineeringItemColumnMapping();
		iColumnMapping.setAttributes(context, getSupportedType());

		// Interfaces
		enterpriseExtensionInterfaceName = ImportUtil.getEnterpriseExtensionInterfaceForType(context);
		customerExtensionInterfaceName = ImportUtil.getCustomerExtensionInterfaceForType(context, getSupportedType());

		iPLMDictionaryPublicInterfaceEnterpriseExtension = dico.getInterface(context, enterpriseExtensionInterfaceName);
		iPLMDictionaryPublicInterfaceCustomerExtension = dico.getInterface(context, customerExtensionInterfaceName);

		SELECT_INTERFACE_ENTERPRISE_EXTENSION = "interface["+enterpriseExtensionInterfaceName+"]";
		SELECT_INTERFACE_CUSTOMER_EXTENSION = "interface["+customerExtensionInterfaceName+"]";

		// Part Number
		boolPartNumberFormulaDefined = new PartNumberServices().checkForPartNumberFormulaDefined_ImportUsecase(context);
		boolPartNumberUpdateBlockedForUsers = PartNumberServicesProvider.getAdminPreferenceService(context).blockSetPartNumberForUsers(context);
		boolPartNumberManualUpdateForUsers = PartNumberServicesProvider.getAdminPreferenceService(context).isManualInputSetForEIN(context);
	}

	/**
	 * this method modify the Object details for the list of attributes provided
	 * @param context
	 * @param rowItem
	 * @throws Exception
	 */
	private void modifyObjectInternal(Context context, IImportRowItem rowItem) throws Exception {

		Map<String, Object> mapAttributesToModify = getAttributesToModify(context, rowItem.getBusinessObjectWithSelect(), rowItem);

		ImportStructureKernel.updateObjectUsingIAttributeAccess(context, rowItem.getReferencePhysicalId(),
				"true".equalsIgnoreCase((String) mapAttributesToModify.get(customerExtensionInterfaceName)), 
				(String) mapAttributesToModify.get("PartNumber"),
				(IPLMDictionaryPublicAttributeItf) mapAttributesToModify.get("PartNumberIPLMDictionaryPublicAttributeItf"),
				(Hashtable) mapAttributesToModify.get("PublicAttributes"),
				(Map) mapAttributesToModify.get("TXOAttributes"));

	}

	/**
	 * this method modify the Object details
	 * @param context
	 * @param rowItem
	 * @throws Exception
	 */
	private void modifyObject(Context context, IImportRowItem rowItem) throws Exception {

		if(rowItem.isEntityModificationRequired()) {				
			modifyObjectInternal(context, rowItem);
			modifiedObjectList.add(rowItem.getReferencePhysicalId());
		}
	}

	/**
	 * @return supported type
	 */
	private String getSupportedType() {
		return "VPMReference";
	}

	/**
	 * this method return the list of entity editable attributes for db
	 * @return StringList
	 */
	private StringList getDBSelectableAttributeList() {

		// Built once and reused for the root expansion and single-object fetches, so both caches
		// carry the same selectables.
		if(dbAttributeSelectableList == null) {
			dbAttributeSelectableList = ImportUtil.formatDBSelects(iColumnMapping.getEntityEditableAttributes());
			dbAttributeSelectableList.addAll(ImportUtil.getTXOAttributesSelectable(iColumnMapping.getTXOTypeAttributes()));
			dbAttributeSelectableList.add("physicalid");
			dbAttributeSelectableList.add("from[VPMInstance].to.physicalid");
			dbAttributeSelectableList.add("from[VPMInstance].attribute[PLMInstance.PLM_ExternalID]");
			dbAttributeSelectableList.add("attribute[PLMEntity.V_Name]");
			dbAttributeSelectableList.add(SELECT_INTERFACE_ENTERPRISE_EXTENSION);
			dbAttributeSelectableList.add(SELECT_INTERFACE_CUSTOMER_EXTENSION);

			dbAttributeSelectableList.add("current");
			dbAttributeSelectableList.add("type");
			dbAttributeSelectableList.add("name");
			dbAttributeSelectableList.add("revision");

			dbAttributeSelectableList.add("reserved");
			dbAttributeSelectableList.add("reservedby");
		}

		return dbAttributeSelectableList;

	}

	/**
	 * this method returns the Instance name
	 * @param existingInstanceNameSeries in row
	 * @param childInstancePath 
	 * @return Instance name
	 */
	private String getInstanceName(StringList existingInstanceNameSeries, String childInstancePath) {

		if(ImportUtil.isNullOrEmpty(childInstancePath)) {
			return null;
		}

		String newPath = null;
		// When the path already appears in this run's series, numbering continues from that series
		// instead of the parent's existing instance names, so repeated titles get increasing
		// suffixes within one run.
		StringList instanceReferenceList = instanceNameSeries.contains(childInstancePath) ? instanceNameSeries : existingInstanceNameSeries;

		// FIND THE HIGHEST NUMERIC SUFFIX USED FOR THIS PATH
		int maxValue = 0;
		for(int i = 0; i<ImportUtil.getSize(instanceReferenceList); i++) {
			// Any entry containing "path." counts; stripping the path and every dot leaves the
			// suffix, e.g. title "Bolt" with existing "Bolt.1" and "Bolt.3" gives max 3 and
			// returns "Bolt.4". Entries whose remainder is not an integer are ignored.
			if(instanceReferenceList.get(i).indexOf(childInstancePath+".") > -1) {

				String suffix = instanceReferenceList.get(i).replace(childInstancePath, "").replace(".", "");
				if( ImportUtil.isInteger(suffix)) {

					int value = Integer.parseInt(suffix);

					if(value > maxValue) {
						maxValue = value;
					} 
				}
			}
		}
		// With no numbered match the first generated name is "path.1".
		maxValue++;

		newPath = childInstancePath+"."+maxValue;
		// The bare path is recorded so later calls in the same performOperation pick this series
		// over the parent's existing names.
		if(!instanceNameSeries.contains(childInstancePath)) {
			instanceNameSeries.add(childInstancePath);
		}

		instanceNameSeries.add(newPath);

		return newPath;
	}


	/**
	 * is strict
	 * @param changeControlEnabled
	 * @return
	 */
	private boolean is_Strict(String changeControlEnabled) {
		return !is_Any(changeControlEnabled) && !is_None(changeControlEnabled);
	}

	/**
	 * is_Any
	 * @param changeControlEnabled
	 * @return
	 */
	private boolean is_Any(String changeControlEnabled) {
		return "Any".equalsIgnoreCase(changeControlEnabled);
	} 

	/**
	 * is_None
	 * @param changeControlEnabled
	 * @return
	 */
	private boolean is_None(String changeControlEnabled) {
		return  "None".equalsIgnoreCase(changeControlEnabled);
	}

	/**
	 * fetch Object Information
	 * @param context
	 * @param rowItem
	 * @return BusinessObjectWithSelect
	 * @throws Exception
	 */
	private BusinessObjectWithSelect fetchObjectInfo(Context context, IImportRowItem rowItem) throws Exception {

		// GETTING OBJECT FROM CACHE
		BusinessObjectWithSelect existingObjectInfo = getBusinessObjectWithSelectFromMemory(context, rowItem);

		// NOT AVAILABLE IN CACHE, FETCHING FROM DB
		if(existingObjectInfo == null) {
			existingObjectInfo = ImportStructureKernel.fetchObjectInfo(context, getActualType(context, rowItem.getType()), rowItem.getName(), rowItem.getRevision(),  getDBSelectableAttributeList());
		}

		return existingObjectInfo;
	}

	/**
	 * validate the reserved by
	 * @param context
	 * @param rowItem
	 * @throws Exception
	 */
	private void validateReservedBy(Context context, IImportRowItem rowItem) throws Exception {

		if(rowItem.isReserved()) {
			// Reserved objects may be edited only by their reserver; the message takes the
			// reserver's name in place of "$1".
			if(!context.getUser().equals(rowItem.getReservedByUser())) {
				updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.ReservedByUserNotAllowedForAuthoring").replace("$1",  rowItem.getReservedByUser()), "PLMEntity.V_Name");
			}
		}

	}

	/**
	 * validate mandatory attribute values
	 * @param context
	 * @param rowItem
	 */
	private void validateMandatoryAttributeValues(Context context, IImportRowItem rowItem) {

		for(int i=0; i<iColumnMapping.getMandatoryAttributeList().size(); i++) {
			String excelAttribute = iColumnMapping.getMandatoryAttributeList().get(i);
			String value = JsonUtil.getJsonStringValueForKey(rowItem.getRowInfo(), excelAttribute); 
			// Missing mandatory columns are allowed; only a present but empty value is reported.
			if(rowItem.getRowInfo().containsKey(excelAttribute) && ImportUtil.isNullOrEmpty(value)) {
				updateErrorDescription(context, rowItem, ImportUtil.getNLSMessage(context, "XEngineer.Import.Validation.Message.MandatoryAttributeValuecannotbeEmpty").replace("$1",  excelAttribute), excelAttribute);
			}
		}

	}

	/**
	 * set processes validation information
	 * @param rowItem
	 */
	private void setProcessedInfo(IImportRowItem rowItem) {
		// The first row for a key wins; later duplicates never replace it.
		String key = rowItem.getType()+"|"+rowItem.getName()+"|"+rowItem.getRevision();

		if(!processedValidationInfoMap.containsKey(key)) {
			processedValidationInfoMap.put(key, rowItem);
		}

	}

	/**
	 * get Processed Information
	 * @param rowItem
	 * @return
	 */
	private IImportRowItem getProcessedInfo(IImportRowItem rowItem) {
		String key = rowItem.getType()+"|"+rowItem.getName()+"|"+rowItem.getRevision();
		return processedValidationInfoMap.get(key);
	}

	/**
	 * set the details of row item map
	 * @param rowItem
	 */
	private void setWUCValidationInfoMap(IImportRowItem rowItem) {

		String physicalid = rowItem.getReferencePhysicalId();

		// The first row per physical id is kept, so errors are reported on that row.
		if(!wucValidationInfoMap.containsKey(physicalid)) {
			wucValidationInfoMap.put(physicalid, rowItem);
		}
	}

	/**
	 * initialize the string list used to generate set of instance names
	 */
	private void instantiateInstanceNameSeriesList() {
		// Resets on every performOperation call, so generated instance-name numbering is scoped to
		// one parent and its children.
		instanceNameSeries = new StringList();
	}
	
	/**
	 * get actual type
	 * @param context
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private String getActualType(Context context, String type) throws Exception {
		// Maps the English display name to the internal type for the database query; any other
		// string is passed through unchanged.
		if(getSupportedType().equals(type) || classVPMReference.getNLSValue(context, Locale.ENGLISH.getLanguage(), true).equalsIgnoreCase(type)) {
			type = getSupportedType();
		}
		
		return type;
	}
	
	/**
	 * set the Data base info map
	 * @param context
	 * @param rootPhysicalId
	 * @throws Exception
	 */
	private void setDBInfoMap(Context context, String rootPhysicalId) throws Exception {
		// Only the first root expanded is cached; later roots fall back to database lookups for
		// items missing from it.
		if(dbInfoMap == null) {
			dbInfoMap = ImportStructureKernel.getExpandedResult(context, rootPhysicalId, getDBSelectableAttributeList());
		}
	}
	
	
	/**
	 * get the object from Data base information map
	 * @param context
	 * @param rowItem
	 * @return
	 */
	private BusinessObjectWithSelect getBusinessObjectWithSelectFromMemory(Context context, IImportRowItem rowItem) {
		if(dbInfoMap == null) {
			return null;
		}
		
		// Same type|name|revision key as the processed-info map, so a CSV type given as a display
		// name may miss this cache.
		String key = rowItem.getType()+"|"+rowItem.getName()+"|"+rowItem.getRevision();
	
		return dbInfoMap.get(key);
	}
	
	/**
	 * Compare the CSV value with the database value according to the primitive type
	 */
	private boolean isEqual(Context context, String primitive, String csvValue, String dbValue) {
		// Null and empty count as equal to each other. Numeric primitives compare by value, so "5"
		// and "05" are equal; a non-numeric value throws NumberFormatException.
		if(ImportUtil.isNullOrEmpty(csvValue) && ImportUtil.isNullOrEmpty(dbValue)) {
			return true;
		} else if(ImportUtil.isNullOrEmpty(csvValue) || ImportUtil.isNullOrEmpty(dbValue)) {
			return false;
		}

		if("Integer".equalsIgnoreCase(primitive)) {
			return Integer.parseInt(csvValue) == Integer.parseInt(dbValue);
		} else if("Double".equalsIgnoreCase(primitive)) {
			return Double.parseDouble(csvValue) == Double.parseDouble(dbValue);
		}

		// Strings compare ignoring case, so a change only in letter case is not written.
		return csvValue.equalsIgnoreCase(dbValue);
	}

	/**
	 * this method check whether the attribute modifcation is supported or not
	 * @param context
	 * @param iDictionaryPublicAttributes
	 * @return boolean
	 * @throws MatrixException
	 */
	private boolean isAttributeModificationSupported(Context context, IPLMDictionaryPublicAttributeItf iDictionaryPublicAttributes) throws MatrixException {

		if(isAttributePartNumber(iDictionaryPublicAttributes)) {

			// part number update is supported when manual input is set,
			// otherwise only when it is neither blocked nor computed by a formula
			boolean partNumberforSystem = boolPartNumberUpdateBlockedForUsers || boolPartNumberFormulaDefined;
			// Manual input overrides both blocking and a formula; for example blocked=true,
			// formula=false, manual=true still allows updates.
			return boolPartNumberManualUpdateForUsers || !partNumberforSystem;
		}

		String primitive = iDictionaryPublicAttributes.getPrimitive(context);

		// Only Integer, String and dimensionless Double attributes are editable; && binds tighter
		// than ||, so the dimension check applies only to Double.
		if("Integer".equalsIgnoreCase(primitive) 
				|| "String".equalsIgnoreCase(primitive)
				|| "Double".equalsIgnoreCase(primitive) && ImportUtil.isNullOrEmpty(iDictionaryPublicAttributes.getDimension(context))
				) {

			return true;
		}

		return false;
	}

	/**
	 * check whether attribute is part number or not
	 * @param iDictionaryPublicAttributes
	 * @return boolean
	 */
	private boolean isAttributePartNumber(IPLMDictionaryPublicAttributeItf iDictionaryPublicAttributes) {
		return "V_PartNumber".equals(iDictionaryPublicAttributes.getName());
	}

	/**
	 * get the string for TXO Attribute Select
	 * @param context
	 * @param existingObjectInfo
	 * @param attribute
	 * @return
	 */
	private String getTXOAttributeToSelect(Context context, BusinessObjectWithSelect existingObjectInfo, ITXOAttribute attribute) {
		String typeSelect = existingObjectInfo.getSelectData("type");
		return getAttributeSelect(typeSelect+"."+attribute.getName());
	}

	/**
	 * get the owner of TXO Attribute
	 * @param context
	 * @param existingObjectInfo
	 * @param rowItem
	 * @param attribute
	 * @return
	 * @throws Exception
	 */
	private String getOwnerForTXOAttributes(Context context, BusinessObjectWithSelect existingObjectInfo, IImportRowItem rowItem, ITXOAttribute attribute) throws Exception {
		if(existingObjectInfo != null) {
			String typeSelect = existingObjectInfo.getSelectData("type");
			return typeSelect+"."+attribute.getName();
		} 

		String type = rowItem.getType();
		if(ImportUtil.isNullOrEmpty(type)) {
			type = getSupportedType();
		}
		
		return type+"."+attribute.getName();
	}
}
