/* Stand-in for the host platform's Java API: reads and writes the public attributes of an object. */
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Map;

import matrix.db.Context;

public interface IAttributesAccess {
    Map<IPLMDictionaryPublicAttributeItf, String> getAllNavBusPublicAttributes(Context context, INavBusObject object) throws Exception;

    void setNavBusPublicAttributes(Context context, INavBusObject object, Map<IPLMDictionaryPublicAttributeItf, Object> attributes)
            throws Exception;
}
