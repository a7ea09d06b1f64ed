package com.lanvebex.content.export.consolidate.impl;

import com.lanvebex.content.export.consolidate.services.IEngineeringItem;

import matrix.db.Context;

/**
 * Rows match only when their physical ids are equal. Quantity merging also combines the rows'
 * other attribute values.
 */
public final class ReferenceConsolidation extends ConsolidationEngineImplAbstraction {

	@Override
	protected final boolean isEqual(IEngineeringItem tpt, IEngineeringItem currentRow) {
		// Assumes every row carries a physicalid. A null id on tpt throws NullPointerException.
		return tpt.getEntityPhysicalId().equals(currentRow.getEntityPhysicalId());
	}

	@Override
	protected final void incrementQuantity(Context context, IEngineeringItem tpt, IEngineeringItem currentRow) {
		tpt.incrementQuantityWithOtherAttributes(context, currentRow);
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
	protected void incrementMassQuantity(Context context, IEngineeringItem tpt, IEngineeringItem currentRow) {
		tpt.incrementMassQuantity(context, currentRow);
	}

	@Override
	protected void incrementVolumeQuantity(Context context, IEngineeringItem tpt, IEngineeringItem currentRow) {
		tpt.incrementVolumeQuantity(context, currentRow);
	}
}
