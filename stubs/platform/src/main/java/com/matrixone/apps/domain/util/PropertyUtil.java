/* Stand-in for the host platform's Java API: symbolic names of the schema: kind_Name answers Name when the store's schema has it. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import standin.Store;

public final class PropertyUtil {
    private PropertyUtil() {
    }

    public static String getSchemaProperty(Context context, String symbolicName) {
        int underscore = symbolicName.indexOf('_');
        if (underscore < 0) {
            return "";
        }
        String kind = symbolicName.substring(0, underscore), name = symbolicName.substring(underscore + 1);
        Store store = Store.get();
        boolean known;
        switch (kind) {
        case "type": known = store.types.containsKey(name); break;
        case "interface": known = store.interfaces.containsKey(name); break;
        case "relationship": known = store.relationships.containsKey(name); break;
        case "attribute": known = store.attributes.containsKey(name); break;
        case "policy": known = true; break;
        default: known = false;
        }
        return known ? name : "";
    }
}
