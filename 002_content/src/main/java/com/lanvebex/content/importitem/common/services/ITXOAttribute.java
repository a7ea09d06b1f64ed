/*
 * Declares an attribute described by name, data type and owner kind (type, relationship or
 * interface), with a context-based editability check.
 */
package com.lanvebex.content.importitem.common.services;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface ITXOAttribute {

	boolean isOwnerKind_Type();

	boolean isOwnerKind_Relationship();

	public boolean isOwnerKind_Interface();

	public String getName();

	public boolean isEditableAttribute(Context context) throws MatrixException;

	public String getDataType();

}
