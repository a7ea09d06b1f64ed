/* Stand-in for the host platform's Java API: describes an instance to create. */
package com.lanvebex.platform.model.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;

import standin.Nav;

/**
 * Makes a new connection from the parent, child and attributes, ignoring the relation type and
 * change action.
 */
public final class NavBusConnectionWrapperFactoryProvider {
    private NavBusConnectionWrapperFactoryProvider() {
    }

    public static INavBusConnection getNavBusConnectionWrapperInfoProvider(INavBusObject parent, INavBusObject child, String relationType,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, String changeAction) {
        return new Nav.NewConnection(parent, child, attributes);
    }
}
