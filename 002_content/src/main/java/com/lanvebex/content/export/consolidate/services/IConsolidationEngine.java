/*
 * Declares one operation that turns an export structure array into a consolidated JSON array.
 */
package com.lanvebex.content.export.consolidate.services;

import jakarta.json.JsonArray;

import matrix.db.Context;

public interface IConsolidationEngine {

	public JsonArray consolidate(Context context, JsonArray exportStructure) throws Exception;
}
