/* Stand-in for the host platform's Java API: metadata of the customer extension attributes of VPMReference. */
package com.lanvebex.enong.foundation;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import standin.Store;

public final class ParametrizationAttributesReader {
    private ParametrizationAttributesReader() {
    }

    /** Full name to the attribute's name, type, dimension, unit, default, authorized values, 6W tag and read-only flag. */
    public static Map<String, Map<String, String>> getVMPReferenceExtensionAttributesMetadata(Context context) {
        Map<String, Map<String, String>> metadata = new LinkedHashMap<>();
        for (Store.AttrDef def : Store.get().attributesOf("XP_VPMReference_Ext", true)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("attributeName", def.name);
            m.put("attributeFullName", def.fullName());
            m.put("attributeType", def.type);
            m.put("attributeSixw", def.sixw);
            m.put("isReadOnly", Boolean.toString(def.readOnly));
            m.put("attributeDimension", def.dimension);
            m.put("attributePreferredUnit", def.unit);
            m.put("attributeDefaultValue", def.defaultValue);
            m.put("attributeAuthorizedValues", String.join(",", def.range));
            metadata.put(def.fullName(), m);
        }
        return metadata;
    }
}
