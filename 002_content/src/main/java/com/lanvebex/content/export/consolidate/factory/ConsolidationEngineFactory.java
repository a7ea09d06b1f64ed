/*
 * Chooses a consolidation engine from a criteria string, matched exactly and case-sensitively
 * against "Reference" or "Part Number".
 */
package com.lanvebex.content.export.consolidate.factory;

import com.lanvebex.content.export.consolidate.impl.PartNumberConsolidation;
import com.lanvebex.content.export.consolidate.impl.ReferenceConsolidation;
import com.lanvebex.content.export.consolidate.services.IConsolidationEngine;

public final class ConsolidationEngineFactory {

	public final static IConsolidationEngine getConsolidationImpl(String consolidationCriteria) throws Exception {
		if ("Reference".equals(consolidationCriteria)) {
			return new ReferenceConsolidation();
		} else if ("Part Number".equals(consolidationCriteria)) {
			return new PartNumberConsolidation();
		} else {
			// Any other value, including null, raises a plain Exception whose message repeats the
			// value given.
			throw new Exception("Consolidation Criteria " + consolidationCriteria
					+ " is not supported, only Reference and Part Number is supported. please pass either one as param to this api");
		}

	}
}
