/*
 * Declares one row of a structure import: its level, its row JSON, type, name and revision, its
 * database object and physical id, its children, and reservation and state details. Flags such as
 * entity modification and creation in this transaction are set by no-argument setters and read by
 * matching is-methods.
 */
package com.lanvebex.content.importitem.common.services;

import jakarta.json.JsonObject;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.util.StringList;

public interface IImportRowItem {

	int getLevel();

	void addChildComponents(List<IImportRowItem> pItemList);

	List<IImportRowItem> getChildComponents();

	JsonObject getRowInfo();

	void clearChildComponents();

	void setReferencePhysicalId(String strChildPID);

	String getReferencePhysicalId();

	String getType();

	String getName();

	String getRevision();

	boolean isObjectExists();

	StringList getChildrenEntityPhysicalid();

	StringList getChildrenInstanceNameSeries();

	void setBusinessObjectWithSelect(BusinessObjectWithSelect bosWrapObj);

	BusinessObjectWithSelect getBusinessObjectWithSelect();

	void setEntityModificationRequired();

	boolean isEntityModificationRequired();

	String getTitle();

	void setObjectCreatedInThisTransaction();

	boolean isObjectCreatedInThisTransaction();

	String getSpreadsheetRowNumber();

	String getCurrentState();

	boolean isRootItem();

	boolean isSpreadsheetRowValuesToBeComparedWithDB();

	String getReservedByUser();

	boolean isReserved();
}
