/*
 * Consolidates a flat, depth-first list of exported rows, each with a level, by merging sibling
 * rows under the same parent that a subclass judges equal, and then flattens the result back into
 * one array. consolidate walks the rows with a stack of open parents and a list of pending
 * siblings at the current depth. When the depth changes, the pending siblings are merged into the
 * stack top's children. Each parent popped from the stack flattens its children through
 * mergeChildComponentsWithParent. Subclasses supply the equality test and the three quantity
 * hooks.
 */
package com.lanvebex.content.export.consolidate.impl;

import com.lanvebex.content.export.consolidate.services.IConsolidationEngine;
import com.lanvebex.content.export.consolidate.services.IEngineeringItem;

import jakarta.json.Json;
import jakarta.json.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import matrix.db.Context;

public abstract class ConsolidationEngineImplAbstraction implements IConsolidationEngine {

	@Override
	public final JsonArray consolidate(Context context, JsonArray jsonArray) throws Exception {
		// Holds the last item popped. After the final loop this is the bottom of the stack, the
		// first row, whose merged rows form the result.
		IEngineeringItem closedItem = null;
		if (jsonArray == null || jsonArray.size() == 0) {
			return Json.createArrayBuilder().build();
		}
		IEngineeringItem previousRow = new EngineeringItem(jsonArray.getJsonObject(0));
		IEngineeringItem parentComponent;
		// The first row sits at the bottom of the stack and acts as the root for every later row.
		Stack<IEngineeringItem> stackComponent = new Stack<>();
		stackComponent.add(previousRow);
		List<IEngineeringItem> listComponent = null;
		for (int i = 1; i < jsonArray.size(); i++) {
			EngineeringItem currentRow = new EngineeringItem(jsonArray.getJsonObject(i));
			if (previousRow.getLevel() == currentRow.getLevel()) {
				// A second row at the first row's level starts the list here; it follows the first
				// row in the output.
				if (listComponent == null) {
					listComponent = new ArrayList<>();
				}
				// A row equal to one already pending is folded into it and not kept. Otherwise it
				// is appended.
				if (!updateSameLevelList(context, listComponent, currentRow)) {
					listComponent.add(currentRow);
				}
			} else if (previousRow.getLevel() < currentRow.getLevel()) {
				// Example, levels 1,2,2,3: the first descent finds no pending list, so the root
				// stays on top. At level 3, the two level-2 rows are merged into the root's
				// children, the second one is pushed, and a new list holds the level-3 row.
				if (listComponent != null) {
					parentComponent = stackComponent.lastElement();
					updateChildrens(context, parentComponent, listComponent);
					stackComponent.push(previousRow);
				}
				listComponent = new ArrayList<>();
				listComponent.add(currentRow);
			} else if (previousRow.getLevel() > currentRow.getLevel()) {
				// Moving up: pending siblings go to the current parent, a new list starts with
				// currentRow, and one stack item is closed for each level climbed.
				parentComponent = stackComponent.lastElement();
				updateChildrens(context, parentComponent, listComponent);
				listComponent = new ArrayList<>();
				listComponent.add(currentRow);
				int diff = previousRow.getLevel() - currentRow.getLevel();
				for (int l = 0; l < diff; l++) {
					closedItem = stackComponent.pop();
					closedItem.mergeChildComponentsWithParent();
				}
			}
			previousRow = currentRow;
		}
		// Rows still pending at the end are merged into the current stack top.
		if (listComponent != null && !listComponent.isEmpty() && !stackComponent.isEmpty()) {
			parentComponent = stackComponent.lastElement();
			updateChildrens(context, parentComponent, listComponent);
		}
		// Closing the remaining items flattens each one's children. Finishing the example above
		// gives [row1,row2,row3,row4]. A single input row also comes back alone.
		while (!stackComponent.isEmpty()) {
			closedItem = stackComponent.pop();
			closedItem.mergeChildComponentsWithParent();
		}

		return closedItem.getMergedRows();
	}

	/**
	 * Linear scan for the first equal row. On a match, the quantity, volume and mass hooks run on
	 * the existing row in that order, and true tells the caller to drop currentRow.
	 */
	private boolean updateSameLevelList(Context context, List<IEngineeringItem> listComponent, IEngineeringItem currentRow) {
		boolean isFound = false;
		for (int j = 0; j <listComponent.size(); j++) {
			IEngineeringItem existingRow = listComponent.get(j);
			if (isEqual(existingRow, currentRow)) {
				isFound = true;
				incrementQuantity(context, existingRow, currentRow);
				incrementVolumeQuantity(context, existingRow, currentRow);
				incrementMassQuantity(context, existingRow, currentRow);
				break;
			}
		}
		return isFound;

	}

	protected abstract void incrementMassQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow);

	protected abstract void incrementVolumeQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow);

	/**
	 * Works on the parent's own child list, so rows flushed at different times still merge with
	 * matching children already attached.
	 */
	private void updateChildrens(Context context, IEngineeringItem parentComponent, List<IEngineeringItem> listComponent) {
		List<IEngineeringItem> childItemlist = parentComponent.getChildComponents();
		for (int j = 0; j < listComponent.size(); j++) {
			if (!updateSameLevelList(context, childItemlist, listComponent.get(j))) {
				parentComponent.addChildComponent(listComponent.get(j));
			}
		}
	}

	/**
	 * Subclass hooks: isEqual decides whether two rows merge; the increment hooks fold
	 * currentRow's values into existingRow.
	 */
	protected abstract boolean isEqual(IEngineeringItem existingRow, IEngineeringItem currentRow);

	protected abstract void incrementQuantity(Context context, IEngineeringItem existingRow, IEngineeringItem currentRow);

}
