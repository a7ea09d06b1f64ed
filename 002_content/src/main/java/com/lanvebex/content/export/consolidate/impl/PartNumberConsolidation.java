/*
 * Merges rows that share a part number, and compares physical ids only when both rows lack one.
 * Merged rows combine their quantities, their other attribute values, and their mass and volume
 * amounts through the item's own increment methods.
 */
package com.lanvebex.content.export.consolidate.impl;

import com.lanvebex.content.export.consolidate.services.IEngineeringItem;
import com.lanvebex.content.utilities.ContentCommonUtilities;

import matrix.db.Context;

public final class PartNumberConsolidation extends ConsolidationEngineImplAbstraction {

	public PartNumberConsolidation() {
		super();
	}

	protected final boolean isEqual(IEngineeringItem existingRow, IEngineeringItem currentRow) {
		if (ContentCommonUtilities.isNullOrEmpty(existingRow.getPartNumber()) && ContentCommonUtilities.isNullOrEmpty(currentRow.getPartNumber())) {
			// Example: two rows with blank part numbers merge only if their physicalid values are
			// equal.
			return existingRow.getEntityPhysicalId().equals(currentRow.getEntityPhysicalId());
		}
		// If only one of the two rows has a part number, the rows differ: a missing part number
		// reads as "", never null.
		return existingRow.getPartNumber().equals(currentRow.getPartNumber());
	}

	protected final void incrementQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// Uses the attribute-union variant, so identifiers, types and revisions of merged parts
		// are also combined as comma lists.
		existingRow.incrementQuantityWithOtherAttributes(context, currentRow);

	}

	@Override
	protected void incrementMassQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		// Mass and volume sums follow the item's rules, which depend on the existing row's
		// material category.
		existingRow.incrementMassQuantity(context, currentRow);

	}

	@Override
	protected void incrementVolumeQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow) {
		existingRow.incrementVolumeQuantity(context, currentRow);

	}

}
