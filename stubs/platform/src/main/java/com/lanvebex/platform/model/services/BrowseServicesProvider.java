/* Stand-in for the host platform's Java API: browse services. */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IAttributesAccess;

import standin.Nav;

public final class BrowseServicesProvider {
    private BrowseServicesProvider() {
    }

    public static IAttributesAccess getAttributesAccessServices() {
        return Nav.ATTRIBUTES;
    }
}
