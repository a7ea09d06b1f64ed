/*
 * Holds one exported JSON row, its child items and, once merged, the flattened rows of its
 * descendants. The increment methods replace the row object with one whose quantity fields add in
 * another row's values. incrementQuantityWithOtherAttributes also unions comma-separated values of
 * the other attributes. mergeChildComponentsWithParent gathers the children's rows, and
 * getMergedRows puts this row in front of them.
 */
package com.lanvebex.content.export.consolidate.impl;

import com.lanvebex.content.export.consolidate.services.IEngineeringItem;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.matrixone.apps.domain.util.FrameworkUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

public final class EngineeringItem implements IEngineeringItem {

	/**
	 * JsonObject is immutable, so every increment replaces this reference with a rebuilt object.
	 */
	private JsonObject jsonRowItem = null;
	/**
	 * Null until a merge or a first getMergedRows call. After a merge it holds only the
	 * descendants' rows.
	 */
	private JsonArray jsonRowItems = null;
	/**
	 * getChildComponents returns this list itself, so callers add to and merge into it directly.
	 */
	private List<IEngineeringItem> listChildComponents = new ArrayList<>();

	public EngineeringItem(JsonObject jsonRowItem) {
		this.jsonRowItem = jsonRowItem;
	}

	@Override
	public final int getLevel() {
		// A level of "-" counts as 1. Any other non-integer text makes Integer.parseInt throw
		// NumberFormatException.
		return "-".equalsIgnoreCase(getValue("level")) ? 1 : Integer.parseInt(getValue("level"));
	}

	@Override
	public final JsonArray getMergedRows() {
		// Each call prepends this row again when jsonRowItems is already set. Callers should
		// therefore fetch the merged rows only once per item.
		if (jsonRowItems == null) {
			JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
			jsonArrayBuilder.add(jsonRowItem);
			jsonRowItems = jsonArrayBuilder.build();

		} else {
			// A merged item yields its own row followed by its descendants' rows in child order.
			JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
			jsonArrayBuilder.add(jsonRowItem);
			for (int i = 0; i < jsonRowItems.size(); i++) {
				jsonArrayBuilder.add(jsonRowItems.get(i));
			}
			jsonRowItems = jsonArrayBuilder.build();

		}
		return jsonRowItems;
	}

	@Override
	public final void mergeChildComponentsWithParent() {
		IEngineeringItem temp = null;
		JsonArrayBuilder builder = Json.createArrayBuilder();
		for (int i = 0; i < listChildComponents.size(); i++) {
			temp = listChildComponents.get(i);
			JsonArray mergedRows = temp.getMergedRows();
			for (int j = 0; j < mergedRows.size(); j++) {
				builder.add(mergedRows.get(j));
			}

		}
		jsonRowItems = builder.build();
	}

	@Override
	public final void incrementQuantity(Context context, IEngineeringItem currentRow) {
		String declaredQauntity = getQuantityValue(context, currentRow);
		jsonRowItem = JsonUtil.updateJsonObject(jsonRowItem, "Quantity", declaredQauntity);
	}

	@Override
	public final void incrementMassQuantity(Context context, IEngineeringItem currentRow) {
		String massQauntity = getMassQuantityValue(context, currentRow);
		jsonRowItem = JsonUtil.updateJsonObject(jsonRowItem, "ds6wg:DELFmiContQuantity_Mass.V_ContQuantity", massQauntity);
	}

	@Override
	public final void incrementVolumeQuantity(Context context, IEngineeringItem currentRow) {
		String volumeQauntity = getVolumeQuantityValue(context, currentRow);
		jsonRowItem = JsonUtil.updateJsonObject(jsonRowItem, "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity", volumeQauntity);
	}

	/**
	 * This method will support attribute consolidation
	 */
	@Override
	public final void incrementQuantityWithOtherAttributes(Context context, IEngineeringItem currentRow) {
		JsonObjectBuilder joBuilder = Json.createObjectBuilder();
		String existingIdentifier, existingTypes, existingRevision;
		String currentrowIdentifier, currentrowtType, currentrowRevision;
		existingIdentifier = getValue("ds6w:identifier");
		existingTypes = getValue("ds6w:type");
		existingRevision = getValue("ds6wg:revision");
		currentrowIdentifier = currentRow.getValue("ds6w:identifier");
		currentrowtType = currentRow.getValue("ds6w:type");
		currentrowRevision = currentRow.getValue("ds6wg:revision");

		StringList constantSl = new StringList(new String[] { "physicalid", "ds6wg:DELFmiContQuantity_Volume.V_ContQuantity", "ds6wg:DELFmiContQuantity_Mass.V_ContQuantity", "ds6w:description" });
		// Keys present only on currentRow are dropped, because only this row's keys are visited.
		jsonRowItem.entrySet().forEach(entry -> {
			String key = entry.getKey();
			if (constantSl.contains(key))
				joBuilder.add(entry.getKey(), entry.getValue());
			else {
				LinkedHashSet<String> exstValSet = new LinkedHashSet<>();
				// Example: existing "A,B" and current "C" give "A,B,C"; current "B" keeps "A,B".
				// The current value is trimmed before splitting, the existing one is not.
				exstValSet.addAll(Arrays.asList(getValue(key).split(",")));
				if (exstValSet.contains(currentRow.getValue(key))) {
					joBuilder.add(key, entry.getValue());
				} else {
					exstValSet.addAll(Arrays.asList(currentRow.getValue(key).trim().split(",")));
					joBuilder.add(key, String.join(",", exstValSet));
				}
			}

		});

		String declaredQauntity = getQuantityValue(context, currentRow);
		// JsonObjectBuilder replaces an existing name, so this overrides the Quantity value copied
		// in the loop.
		joBuilder.add("Quantity", declaredQauntity);
		// Each of these three overwrites the loop's value only when currentRow has parts missing
		// from the existing value. Example: type "A,B" with current "B,C" becomes "A,B,C".
		updateExistingAndCurrentValues(existingTypes, currentrowtType, "ds6w:type", joBuilder);
		updateExistingAndCurrentValues(existingRevision, currentrowRevision, "ds6wg:revision", joBuilder);
		updateExistingAndCurrentValues(existingIdentifier, currentrowIdentifier, "ds6w:identifier", joBuilder);
		jsonRowItem = joBuilder.build();

	}

	private void updateExistingAndCurrentValues(String existingValue, String currentRowValue, String attributeNmae, JsonObjectBuilder joBuilder) {
		StringList tmpexstSL = new StringList(existingValue.split(","));
		StringList tmpcurSL = new StringList(currentRowValue.split(","));
		tmpcurSL.removeAll(tmpexstSL);
		if (tmpcurSL.size() > 0) {
			joBuilder.add(attributeNmae, existingValue + "," + FrameworkUtil.join(tmpcurSL, ","));
		}
	}

	/**
	 * When this row has a material category and a mass quantity, blanks count as 0.0 and the
	 * result is a double sum, so "2.5" and "1" give "3.5". Otherwise a blank side yields the other
	 * side, and two blanks yield "".
	 */
	private String getMassQuantityValue(Context context, IEngineeringItem currentRow) {
		String existingMassQty = getValue("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity");
		String currentRowMassQty = currentRow.getValue("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity");
		String massQauntity;
		if (isMaterialCategoryDefined() && isMassQuantityDefined()) {
			if (ContentCommonUtilities.isNotNullAndNotEmpty(existingMassQty)) {
				existingMassQty = getValue("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity");
			}
			if (!ContentCommonUtilities.isNotNullAndNotEmpty(existingMassQty)) {
				existingMassQty = "0.0";
			}
			if (!ContentCommonUtilities.isNotNullAndNotEmpty(currentRowMassQty)) {
				currentRowMassQty = "0.0";
			}
			massQauntity = Double.toString(Double.parseDouble(currentRowMassQty) + Double.parseDouble(existingMassQty));
		} else {
			if (ContentCommonUtilities.isNullOrEmpty(existingMassQty) && ContentCommonUtilities.isNullOrEmpty(currentRowMassQty)) {
				massQauntity = "";
			} else if (ContentCommonUtilities.isNullOrEmpty(existingMassQty)) {
				massQauntity = currentRowMassQty;
			} else if (ContentCommonUtilities.isNullOrEmpty(currentRowMassQty)) {
				massQauntity = existingMassQty;
			} else {
				massQauntity = Double.toString(Double.parseDouble(existingMassQty) + Double.parseDouble(currentRowMassQty));
			}
		}
		return massQauntity;
	}

	/**
	 * Same rules as the mass sum, but keyed on this row's volume quantity.
	 */
	private String getVolumeQuantityValue(Context context, IEngineeringItem currentRow) {
		String existingVolumeQty = getValue("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity");
		String currentRowVolumeQty = currentRow.getValue("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity");
		String volumeQauntity;
		if (isMaterialCategoryDefined() && isVolumeQuantityDefined()) {
			if (ContentCommonUtilities.isNotNullAndNotEmpty(existingVolumeQty)) {
				existingVolumeQty = getValue("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity");
			}
			if (!ContentCommonUtilities.isNotNullAndNotEmpty(existingVolumeQty)) {
				existingVolumeQty = "0.0";
			}
			if (!ContentCommonUtilities.isNotNullAndNotEmpty(currentRowVolumeQty)) {
				currentRowVolumeQty = "0.0";
			}
			volumeQauntity = Double.toString(Double.parseDouble(currentRowVolumeQty) + Double.parseDouble(existingVolumeQty));
		} else {
			if (ContentCommonUtilities.isNullOrEmpty(existingVolumeQty) && ContentCommonUtilities.isNullOrEmpty(currentRowVolumeQty)) {
				volumeQauntity = "";
			} else if (ContentCommonUtilities.isNullOrEmpty(existingVolumeQty)) {
				volumeQauntity = currentRowVolumeQty;
			} else if (ContentCommonUtilities.isNullOrEmpty(currentRowVolumeQty)) {
				volumeQauntity = existingVolumeQty;
			} else {
				volumeQauntity = Double.toString(Double.parseDouble(existingVolumeQty) + Double.parseDouble(currentRowVolumeQty));
			}
		}
		return volumeQauntity;
	}

	/**
	 * The volume branch depends only on this row's category and declared quantity. Otherwise
	 * Quantity values add as integers, so "3" and "2" give "5", and a value such as "2.0" throws
	 * NumberFormatException.
	 */
	private String getQuantityValue(Context context, IEngineeringItem currentRow) {
		String qauntity;
		String existingQauntity = getValue("Quantity");
		String currentRowQauntity = currentRow.getValue("Quantity");
		if (isMaterialCategoryDefined() && isVolumeDefined()) {
			String defaultVolumeUOM = ContentCommonUtilities.getVolumeDefaultUOM(context);
			// A Quantity of "1", or none, is replaced by this row's declared volume, so that the sum
			// counts volume rather than a unit count.
			if ("1".equals(existingQauntity) || ContentCommonUtilities.isNullOrEmpty(existingQauntity)) {
				// Example with default unit u: Quantity "1" and declared "2.5 u" give 2.5. A
				// current declared "1.5 u" adds up to "4.0 u".
				existingQauntity = getValue("ds6wg:MaterialUsageExtension.DeclaredQuantity").replace(defaultVolumeUOM, "").trim();
			}
			// Also strips the unit from a Quantity written by an earlier merge, such as "4.0 u",
			// so later merges can keep adding to it.
			if (ContentCommonUtilities.isNotNullAndNotEmpty(existingQauntity)) {
				existingQauntity = existingQauntity.replace(defaultVolumeUOM, "").trim();
			} else {
				// With neither a Quantity nor a declared quantity, the existing side counts as 1.
				existingQauntity = "1";
			}
			String currentRowDeclaredQty = currentRow.getValue("ds6wg:MaterialUsageExtension.DeclaredQuantity");
			if (!ContentCommonUtilities.isNotNullAndNotEmpty(currentRowDeclaredQty)) {
				currentRowQauntity = "0.0";
			} else {
				currentRowQauntity = currentRowDeclaredQty.replace(defaultVolumeUOM, "").trim();
			}
			qauntity = Double.toString(Double.parseDouble(currentRowQauntity) + Double.parseDouble(existingQauntity)) + " " + defaultVolumeUOM;
		} else {
			if ("".equals(existingQauntity) && "".equals(currentRowQauntity)) {
				qauntity = "";
			} else if ("".equals(existingQauntity)) {
				qauntity = currentRowQauntity;
			} else if ("".equals(currentRowQauntity)) {
				qauntity = existingQauntity;
			} else {
				qauntity = Integer.toString(Integer.parseInt(existingQauntity) + Integer.parseInt(currentRowQauntity));
			}
		}
		return qauntity;
	}

	@Override
	public final String getValue(String attrname) {
		return JsonUtil.getJsonStringValue(jsonRowItem, attrname);
	}

	@Override
	public final String getEntityPhysicalId() {
		return getValue("physicalid");
	}

	@Override
	public final String getPartNumber() {
		return getValue("ds6wg:EnterpriseExtension.V_PartNumber");
	}

	@Override
	public final List<IEngineeringItem> getChildComponents() {
		return this.listChildComponents;
	}

	@Override
	public final void addChildComponent(IEngineeringItem childComponent) {
		listChildComponents.add(childComponent);
	}

	@Override
	public String getVolume() {
		return getValue("ds6wg:MaterialUsageExtension.DeclaredQuantity");
	}

	@Override
	public String getVolumeQuantity() {
		return getValue("ds6wg:DELFmiContQuantity_Volume.V_ContQuantity");
	}

	@Override
	public String getMassQuantity() {
		return getValue("ds6wg:DELFmiContQuantity_Mass.V_ContQuantity");
	}

	@Override
	public String getMaterialCategory() {
		return getValue("CoreMaterialId");
	}

	/**
	 * These checks read only this item's row and never the row being merged in.
	 */
	@Override
	public boolean isMaterialCategoryDefined() {
		return (ContentCommonUtilities.isNotNullAndNotEmpty(getMaterialCategory()));
	}

	@Override
	public boolean isVolumeDefined() {
		return (ContentCommonUtilities.isNotNullAndNotEmpty(getVolume()));
	}

	@Override
	public boolean isVolumeQuantityDefined() {
		return (ContentCommonUtilities.isNotNullAndNotEmpty(getVolumeQuantity()));
	}

	@Override
	public boolean isMassQuantityDefined() {
		return (ContentCommonUtilities.isNotNullAndNotEmpty(getMassQuantity()));
	}

}
