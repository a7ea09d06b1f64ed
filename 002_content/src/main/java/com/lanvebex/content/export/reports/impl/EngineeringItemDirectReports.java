/*
 * Supplies the level settings for direct (single-level) engineering item reports and fetches
 * effectivity expressions for the instance ids gathered by the base class. Ids are sent in batches
 * of twenty, one service call per batch. Each batch's "expressions" entries are merged into one
 * JSON object stored in the inherited effectivityInfo field. Any failure clears that field and
 * records a display message on the configuration.
 */
package com.lanvebex.content.export.reports.impl;

import com.lanvebex.content.export.reports.kernel.EngineeringItemEffectivityExpression;
import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.ExportUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Engineering items direct reports generator
 */
public final class EngineeringItemDirectReports extends EngineeringItemReportsAbstraction {
    /**
     * Constant value for XLogger
     */
    public final static XLogger _log = XLoggerFactory.getXLogger(EngineeringItemDirectReports.class);

    /**
     * The context is ignored; no state is set up here.
     */
    public EngineeringItemDirectReports(Context context) {
        // do nothing
    }

    @Override
    protected final String getLevel() {
        return "1";
    }

    @Override
    protected final String getLevelInfo() {
        return "1";
    }

    @Override
    protected void getEffectivityInfo(Context context, final IReportConfigurations configIntent,
            Map<String, Object> requestParamMap) {
        try {
            long freeMemoryBefore = Runtime.getRuntime().freeMemory();
            _log.trace("getEffectivityInfo API before service hit :: " + freeMemoryBefore);
            // Effectivity is fetched only in configured mode with at least one instance id;
            // otherwise effectivityInfo keeps whatever value it already had.
            if (configIntent.isConfiguredModeActive() && instanceIdList.size() > 0) {
                JsonObjectBuilder effExpressionsBuilder = Json.createObjectBuilder();
                // Divide the instance ids into batches of size 20.
                int index = 0;
                int batchSize = 20;

                while (index < instanceIdList.size()) {
                    // Clamps the last batch, e.g. 45 ids give the ranges [0,20), [20,40) and
                    // [40,45).
                    int endIndex = Math.min(index + batchSize, instanceIdList.size());
                    List<String> sublist = instanceIdList.subList(index, endIndex);

                    // Perform an independent service call for each batch.
                    EngineeringItemEffectivityExpression effExpression = new EngineeringItemEffectivityExpression();
                    JsonObject effExpressionsJO = effExpression.getEffectivityExpression(context, sublist,
                            requestParamMap);
                    // Requires an "expressions" object in every response; if a key repeats across
                    // batches, the builder keeps the later value.
                    effExpressionsJO.getJsonObject("expressions").entrySet()
                            .forEach(x -> effExpressionsBuilder.add(x.getKey(), x.getValue()));
                    index += batchSize;
                }

                // Built only after every batch succeeds, so a failure partway leaves no partially
                // merged result.
                effectivityInfo = effExpressionsBuilder.build();
            }
            long freeMemoryAfter = Runtime.getRuntime().freeMemory();
            _log.trace("getEffectivityInfo API after service hit :: " + freeMemoryAfter);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from any batch is reported through the configuration's error message
            // instead of being rethrown.
            configIntent.setErrorMessage(ExportUtil.getDisplayPropertyValue(context,
                    "XEngineer.Export.EffectivityExpressionFailureMessage"));
            effectivityInfo = null;
        }
    }
}
