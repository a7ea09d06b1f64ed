/*
 * Merges rows that refer to the same entity, judged by equal physicalid, and combines their
 * quantities, attributes, mass and volume through the item's increment methods.
 */
package com.lanvebex.content.export.consolidate.impl;

import com.lanvebex.content.export.consolidate.services.IEngineeringItem;

import matrix.db.Context;

public final class ReferenceConsolidation extends ConsolidationEngineImplAbstraction {

	@Override
	protected final boolean isEqual(IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// Assumes every row carries a physicalid. A null id on existingRow throws NullPointerException.
		return existingRow.getEntityPhysicalId().equals(currentRow.getEntityPhysicalId());
	}

	@Override
	protected final void incrementQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// As with part-number consolidation, the merged row also gathers the comma-separated union
		// of the other attribute values.
		existingRow.incrementQuantityWithOtherAttributes(context, currentRow);
	}

	@SuppressWarnings("unused")
	private boolean isMaterialCategoryAndVolumeDefined(IEngineeringItem importRowItem) {
		return importRowItem.isMaterialCategoryDefined() && (importRowItem.isVolumeDefined() || importRowItem.isMassQuantityDefined() || importRowItem.isVolumeQuantityDefined());
	}

	@SuppressWarnings("unused")
	private boolean isMaterialCategoryReused(IEngineeringItem existingrow, IEngineeringItem currentRow) {
		return existingrow.getMaterialCategory().equals(currentRow.getMaterialCategory());
	}

	@Override
	protected void incrementMassQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// Mass is summed as a double only when the existing row defines a material category and a
		// mass quantity. Otherwise a blank side yields the other side.
		existingRow.incrementMassQuantity(context, currentRow);
	}

	@Override
	protected void incrementVolumeQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// Volume follows the same rule, keyed on the existing row's volume quantity.
		existingRow.incrementVolumeQuantity(context, currentRow);
	}
}
