/* Stand-in for the host platform's Java API: an attribute of the dictionary. */
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public interface IPLMDictionaryPublicAttributeItf {
    String getName();

    String getFullName(Context context);

    boolean isMultiValuated(Context context);

    /** String, Integer, Double, Boolean or Date. */
    String getPrimitive(Context context);

    String getDimension(Context context);

    boolean hasRangeDefined(Context context);

    List<String> getRange(Context context);

    List<String> getAuthorizedValues(Context context);

    String getNLSValueForRange(Context context, String rangeValue, String language);

    String getNLSValue(Context context, String typeName, String language, boolean fallback);

    String getNLSValue(Context context, String name);
}
