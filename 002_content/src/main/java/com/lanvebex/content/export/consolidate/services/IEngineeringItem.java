/*
 * Declares a node in a levelled component tree: children are attached and listed, merging children
 * into the parent is a separate call from reading the merged rows as JSON, and item data is read
 * by attribute name or through volume, mass, material and part number getters, most of which have
 * a matching defined check.
 */
package com.lanvebex.content.export.consolidate.services;

import jakarta.json.JsonArray;

import java.util.List;

import matrix.db.Context;

public interface IEngineeringItem
{
	public int getLevel();

	public void addChildComponent( IEngineeringItem childComponent );

	public void mergeChildComponentsWithParent();

	public List<IEngineeringItem> getChildComponents();

	public JsonArray getMergedRows();

	public String getValue(String attrName);

	public  String getEntityPhysicalId();

	public String getVolume();

	public String getMaterialCategory();

	public boolean isMaterialCategoryDefined();

	public boolean isVolumeDefined();

	public String getPartNumber();

	/**
	 * Adds the given row's quantity onto this item, which is how duplicate rows are
	 * combined.
	 */
	public void incrementQuantity(Context context, IEngineeringItem currentRow);

	public void incrementMassQuantity(Context context, IEngineeringItem currentRow);

	public void incrementVolumeQuantity(Context context, IEngineeringItem currentRow);

	public void incrementQuantityWithOtherAttributes(Context context, IEngineeringItem currentRow);

	public String getVolumeQuantity();

	public String getMassQuantity();

	public boolean isVolumeQuantityDefined();

	public boolean isMassQuantityDefined();
}
