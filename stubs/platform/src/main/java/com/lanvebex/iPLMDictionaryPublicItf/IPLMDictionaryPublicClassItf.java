/* Stand-in for the host platform's Java API: a class (type) of the dictionary. */
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public interface IPLMDictionaryPublicClassItf {
    /** The attributes of the class, with those it inherits when inherited is true. */
    List<IPLMDictionaryPublicAttributeItf> getAttributes(Context context, boolean inherited);

    String getNLSValue(Context context, String language, boolean fallback);

    boolean isOOTB(Context context);

    boolean isKindOf(Context context, String className);
}
