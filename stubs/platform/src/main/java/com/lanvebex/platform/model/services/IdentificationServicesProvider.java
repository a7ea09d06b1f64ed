/* Stand-in for the host platform's Java API: identification services. */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IOxidService;

import standin.Nav;

public final class IdentificationServicesProvider {
    private IdentificationServicesProvider() {
    }

    public static IOxidService getOxidService() {
        return (context, physicalId) -> Nav.open(physicalId).getOxid();
    }
}
