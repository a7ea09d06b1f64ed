/* Stand-in for the host platform's Java API: a list of select maps, one per object. */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map<String, String>> {
    private static final long serialVersionUID = 1L;
}
