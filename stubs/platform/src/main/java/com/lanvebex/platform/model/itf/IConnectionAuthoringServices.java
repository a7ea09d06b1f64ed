/* Stand-in for the host platform's Java API: creates instances between references. */
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public interface IConnectionAuthoringServices {
    /** Creates the connections described, answering those created. */
    List<INavBusConnection> insert(Context context, List<INavBusConnection> connections, String changeAction,
            Hashtable<String, Object> options) throws CommonWebException;

    INavBusConnection insert(Context context, INavBusObject parent, INavBusObject child, HashSet<String> parentInterfaces,
            HashSet<String> childInterfaces, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, String changeAction,
            Hashtable<String, Object> options) throws CommonWebException;
}
