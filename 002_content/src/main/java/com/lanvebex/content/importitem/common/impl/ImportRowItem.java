/*
 * Represents one spreadsheet row during import: its cell values in an immutable JSON object keyed
 * by schema column names, its child rows, and, once looked up, the matching database object with
 * selected data. Getters read row fields from the JSON, and several fall back to or prefer the
 * selected business object, so results can change after setBusinessObjectWithSelect. Flags record
 * whether the object was created in this transaction or needs modification.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.constants.ImportStructureConstants;
import com.lanvebex.content.importitem.common.services.IImportRowItem;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.importitem.common.util.JsonUtil;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

public final class ImportRowItem implements IImportRowItem 
{
	private JsonObject jsonImportRowItem = null;
	private boolean objectCreatedInThisTransaction = false;
	private List<IImportRowItem> listChildComponents = new ArrayList<IImportRowItem>();
	private BusinessObjectWithSelect businessObjectWithSelect = null;
	private boolean isEntityModificationRequired = false;
	
	public ImportRowItem(Context i_context, JsonObject i_jsonImportRowItem) 
	{
		jsonImportRowItem = i_jsonImportRowItem;
	}

	public final int getLevel() 
	{
		String strLevel = JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.LEVEL);	
		// Returns -1 for a missing or non-integer Level, so such a row is never a root, which
		// needs level 0.
		return ImportUtil.isInteger(strLevel)? Integer.parseInt(strLevel) : -1;	
	}

	public final void addChildComponents(List<IImportRowItem> i_listChildComponents) 
	{
		listChildComponents.addAll(i_listChildComponents);
	}

	public final JsonObject getRowInfo() 
	{
		return jsonImportRowItem;
	}

	public final List<IImportRowItem> getChildComponents() 
	{
		return listChildComponents;
	}

	public final void clearChildComponents() 
	{
		// Drops the list rather than emptying it; getChildComponents returns null afterwards.
		listChildComponents = null;
	}

	public final void setReferencePhysicalId(String i_strReferencePhysicalId) 
	{
		// The row object is replaced by the one updateJsonObject returns, so an earlier getRowInfo
		// result keeps the old value.
		jsonImportRowItem = JsonUtil.updateJsonObject(jsonImportRowItem, ImportStructureConstants.REFERENCE_PHYSICAL_ID, i_strReferencePhysicalId);
	}

	public final String getReferencePhysicalId() 
	{
	    // Once a business object is attached, its physicalid select wins over any id stored in the
	    // row.
	    return businessObjectWithSelect == null ? JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.REFERENCE_PHYSICAL_ID) : businessObjectWithSelect.getSelectData(ImportStructureConstants.SELECT_PHYSICAL_ID);
	}

	public final boolean isObjectExists()
	{
		// True when a reference id is known from either source.
		return ImportUtil.isNotNullAndNotEmpty(getReferencePhysicalId()) ? true : false;
	}

	public final String getType() 
	{
		return JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.TYPE);	
	}

	public final String getTitle() 
	{
	    String strTitle = JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.ATTRIBUTE_REFERENCE_TITLE);
	    // The row's own title takes precedence; the database title is used only when the row has
	    // none and an object is attached.
	    if (ImportUtil.isNullOrEmpty(strTitle) && businessObjectWithSelect != null) 
	    	strTitle = businessObjectWithSelect.getSelectData(ImportStructureConstants.SELECT_REFERENCE_TITLE);
	    return strTitle;
	}

	public final String getName() 
	{
		return JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.NAME);
	}

	public final String getRevision() 
	{
		return JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.REVISION);
	}
	
	public final StringList getChildrenEntityPhysicalid() 
	{	
		return getDataInfoList(ImportStructureConstants.SELECT_FROM_VPM_INSTANCE_ENTITY_PHYSICALID , "from[", "].to.physicalid");	
	}

	public final void setBusinessObjectWithSelect(BusinessObjectWithSelect i_BusinessObjectWithSelect) 
	{
		businessObjectWithSelect = i_BusinessObjectWithSelect;
	}

	public final BusinessObjectWithSelect getBusinessObjectWithSelect() 
	{
		return businessObjectWithSelect;
	}

	public final void setEntityModificationRequired() 
	{
		isEntityModificationRequired = true;
	}

	public final boolean isEntityModificationRequired() 
	{
		return isEntityModificationRequired;
	}
	
	public final void setObjectCreatedInThisTransaction() 
	{
		objectCreatedInThisTransaction = true;
	}

	public final boolean isObjectCreatedInThisTransaction() 
	{
		return objectCreatedInThisTransaction;
	}
	
	public final String getSpreadsheetRowNumber() 
	{
		return JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.ROW_NUMBER);	
	}
	public final StringList getChildrenInstanceNameSeries() 
	{
		return getDataInfoList(ImportStructureConstants.SELECT_FROM_VPM_INSTANCE_NAME, "from[", "].attribute[" + ImportStructureConstants.INSTANCE_TITLE + "]");
	}
	
	private StringList getDataInfoList(String i_strDataInfoKey, String startString, String endString)
	{
		StringList listData = null;
		
		if (businessObjectWithSelect != null)
	    {	
			listData = businessObjectWithSelect.getSelectDataList(i_strDataInfoKey);
			
	    	// When the exact select key is absent, the first hashtable key with the same from[
	    	// prefix and suffix is used, such as a from[...].to.physicalid key written differently
	    	// from the constant; hashtable order decides between several matches.
	    	if(listData == null)
		    {
			    Set<String> keys = businessObjectWithSelect.getHashtable().keySet();
			    for (String key : keys) 
			    {
			        if (key.startsWith(startString) && key.endsWith(endString)) 
			        {
				        listData = businessObjectWithSelect.getSelectDataList(key);
				        break;
			        }
			    }
		    }		
	    }
	    // Never returns null: no object or no matching key gives an empty list.
	    return listData == null ? new StringList() : listData;
	}
	
	public final String getCurrentState() 
	{
	    // Empty string, not null, when no object is attached; getReservedByUser and isReserved
	    // follow the same rule.
	    return businessObjectWithSelect == null ? "" : businessObjectWithSelect.getSelectData(ImportStructureConstants.SELECT_CURRENT);
	}

	public final boolean isRootItem() 
	{
	    return getLevel() == 0;
	}

	public final boolean isSpreadsheetRowValuesToBeComparedWithDB()
	{
		if(jsonImportRowItem.containsKey(ImportStructureConstants.SPREADSHEET_COLUMN_AUTHORING))
		{
			// Only the word true in any case enables comparison; any other value, including an
			// empty cell, disables it.
			return "true".equalsIgnoreCase(JsonUtil.getJsonStringValueForKey(jsonImportRowItem, ImportStructureConstants.SPREADSHEET_COLUMN_AUTHORING)) ? true : false;	
		}		
		else
		{
			return true;
		}
	}

	public final String getReservedByUser() 
	{
	    return businessObjectWithSelect == null ? "" : businessObjectWithSelect.getSelectData(ImportStructureConstants.SELECT_RESERVEDBY);
	}

	public final boolean isReserved() 
	{
	    // Compares with True ignoring case, so false or missing data gives false.
	    return businessObjectWithSelect == null ? false : "True".equalsIgnoreCase(businessObjectWithSelect.getSelectData(ImportStructureConstants.SELECT_RESERVED));
	}
}
