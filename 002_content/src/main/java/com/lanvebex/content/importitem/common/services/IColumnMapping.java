/*
 * Declares the mapping between spreadsheet header names and schema attributes for an object type.
 * The type is supplied through setAttributes, the headers through setSpreadsheetColumns, and
 * user-chosen and ignored columns through setUserMappedHeaderColumns and setIgnoreColumnList.
 * Query methods then report mapped full names, unmapped columns, and mandatory and editable
 * attributes, as name lists or JSON objects.
 */
package com.lanvebex.content.importitem.common.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;

import jakarta.json.JsonObject;

import java.util.List;

import matrix.db.Context;

public interface IColumnMapping {

	public void setAttributes(Context context, String objectType) throws Exception;

	public boolean isEnterpriseExtensionAttribute(String headerName);

	public boolean isCustomerExtensionAttribute(String headerName);

	public String getSchemaMappedFullName(Context context, String headerName) throws Exception;

	public List<String> getEntityEditableAttributes();

	public List<String> getInstanceEditableAttributes();

	public void setSpreadsheetColumns(List<String> headerList);

	public JsonObject getSpreadSheetMandatoryHeaders(Context context);

	public List<String> getUnmappedSpreadsheetColumns();

	public JsonObject getAttributes_Type(Context context) throws Exception;

	public JsonObject getAttributes_Relationship(Context context) throws Exception;

	public JsonObject getBasics(Context context) throws Exception;

	public IPLMDictionaryPublicAttributeItf getIPLMDictionaryPublicAttributeItf(String fullName);

	public boolean isUnmappedSpreadsheetColumnsReported();

	public boolean isCustomerExtensionAttributeExists();

	public void setUserMappedHeaderColumns(JsonObject colsToMap);

	public List<String> getProductReferenceAttributeList();

	public List<String> getInstanceAttributeList();

	public void setIgnoreColumnList(List<String> ignoreColumnList);

	public boolean isColumnToBeIgnored(String headerName);

	public List<String> getMandatoryAttributeList();

	/**
	 * Type and relationship attributes are returned as ITXOAttribute, whose owner-kind checks tell
	 * type, relationship and interface apart.
	 */
	public List<ITXOAttribute> getTXOTypeAttributes();

	public List<ITXOAttribute> getTXORelationshipAttributes();
}
