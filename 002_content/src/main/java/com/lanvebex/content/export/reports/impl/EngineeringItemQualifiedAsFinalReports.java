/*
 * Decides, for reports that qualify items as final, whether an item counts as final by comparing
 * one configured attribute of the item against a configured value. It does not fetch effectivity
 * at all. The attribute name and expected value both come from the report configuration. The
 * item's value is passed through the inherited generateNLSValue before it is compared.
 */
package com.lanvebex.content.export.reports.impl;

import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;

import jakarta.json.JsonObject;

import java.util.Arrays;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Engineering items final reports generator
 */
public final class EngineeringItemQualifiedAsFinalReports extends
        EngineeringItemReportsAbstraction {
    /**
     * Constant value for XLogger
     */
    public final static XLogger _log = XLoggerFactory
            .getXLogger(EngineeringItemQualifiedAsFinalReports.class);

    public EngineeringItemQualifiedAsFinalReports(Context context) {
        // do nothing
    }

    @Override
    protected final String getLevel() {
        return "-1";
    }

    @Override
    protected final String getLevelInfo() {
        return "-";
    }

    @Override
    protected final boolean isFinalItem(Context context, JsonObject item, IReportConfigurations configIntent)
            throws MatrixException {

        boolean isFinalItem = false;
        String finalItemAttr = configIntent.getPreferredFinalItem();
        String attrValueEntered = configIntent.getPreferredFinalItemValue();

        _log.trace("Final Item Attribute :: " + finalItemAttr);
        _log.trace("Final Item Attribute Value:: " + attrValueEntered);

        // This selection turns final-item matching off, so no item is treated as final, whatever
        // its attributes hold.
        if ("Not Selected(Leaf Item)".equalsIgnoreCase(finalItemAttr))
            return false;

        String attrValue = JsonUtil.getJsonStringValue(item, finalItemAttr);
        // The comparison uses the value returned by generateNLSValue rather than the raw JSON
        // value.
        attrValue = generateNLSValue(context, finalItemAttr, attrValue);

        // If either the item value or the entered value is null, the item is not final.
        if (ContentCommonUtilities.isNotNull(attrValue) && ContentCommonUtilities.isNotNull(attrValueEntered)) {
            // Multi-valued attributes need an exact, case-sensitive element match: "A,B" matches
            // "B" but not "b" or " B". A single value is compared ignoring case.
            if (attrValue.contains(","))
                isFinalItem = Arrays.asList(attrValue.split(",")).contains(attrValueEntered);
            else
                isFinalItem = attrValue.equalsIgnoreCase(attrValueEntered);
        }

        return isFinalItem;
    }

    /**
     * Intentionally empty, so effectivityInfo is never filled for this report type.
     */
    @Override
    protected void getEffectivityInfo(Context context, final IReportConfigurations configIntent,
            Map<String, Object> requestParamMap) {
        // No effectivity info required in case of Engineering items Qualify As Final reports
    }

}
