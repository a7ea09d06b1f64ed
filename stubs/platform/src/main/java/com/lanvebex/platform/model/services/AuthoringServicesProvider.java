/* Stand-in for the host platform's Java API: authoring services. */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;

import standin.Nav;

public final class AuthoringServicesProvider {
    private AuthoringServicesProvider() {
    }

    public static IConnectionAuthoringServices getConnectionAuthoringServices() {
        return Nav.CONNECTIONS;
    }
}
