/*
 * Wraps one attribute's selected values, held by fixed position in a StringList, and answers
 * questions about its owner kind, data type, name and editability. An attribute counts as editable
 * only with ReadWrite access, an Integer, String or Double type, and no dimension, which a single
 * database query confirms.
 */
package com.lanvebex.content.importitem.common.impl;

import com.lanvebex.content.importitem.common.services.ITXOAttribute;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class TXOAttribute implements ITXOAttribute {

	private StringList attributeValues = null;

	/**
	 * Stays true until the dimension query runs, so the query runs at most once per instance and
	 * its result is kept in editableAttr.
	 */
	private boolean checkDimension = true;
	private boolean editableAttr = false;

	/**
	 * Positions in attributeValues are owner 0, owner kind 1, data type 2, user access 3 and name
	 * 4, so the list must hold at least five values.
	 */
	private int SELECT_OWNER = 0;
	private int SELECT_OWNER_KIND = 1;
	private int SELECT_DATATYPE = 2;
	private int SELECT_NAME = 4;
	private int SELECT_CustoUserAccess = 3;

	public TXOAttribute(StringList attributeValues) {
		this.attributeValues = attributeValues;
	}

	private boolean isDatatype_Integer() {
		return "Integer".equalsIgnoreCase(attributeValues.get(SELECT_DATATYPE));
	}

	private boolean isDatatype_String() {
		return "String".equalsIgnoreCase(attributeValues.get(SELECT_DATATYPE));
	}

	private boolean isDatatype_Double() {
		return "Double".equalsIgnoreCase(attributeValues.get(SELECT_DATATYPE));
	}

	@Override
	public boolean isOwnerKind_Type() {
		return "type".equalsIgnoreCase(attributeValues.get(SELECT_OWNER_KIND));
	}

	@Override
	public boolean isOwnerKind_Relationship() {
		return "relationship".equalsIgnoreCase(attributeValues.get(SELECT_OWNER_KIND));
	}

	@Override
	public boolean isOwnerKind_Interface() {
		return "interface".equalsIgnoreCase(attributeValues.get(SELECT_OWNER_KIND));
	}

	@Override
	public String getName() {
		return attributeValues.get(SELECT_NAME);
	}

	@Override
	public boolean isEditableAttribute(Context context) throws MatrixException {
		if (checkDimension && "ReadWrite".equalsIgnoreCase(attributeValues.get(SELECT_CustoUserAccess))
				&& (isDatatype_Integer() || isDatatype_String() || isDatatype_Double())) {
			checkDimension = false;
			// The attribute is queried as owner.name; for example owner Part and name Weight give
			// Part.Weight, and any dimension output makes it not editable.
			editableAttr = ImportUtil.isNullOrEmpty(
					MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", new String[] {
							attributeValues.get(SELECT_OWNER) + "." + attributeValues.get(SELECT_NAME),
							"dimension" }));
		}
		return editableAttr;
	}

	@Override
	public String getDataType() {
		return attributeValues.get(SELECT_DATATYPE);
	}
}
