/* Stand-in for the host platform's Java API: navigation services. */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.Oxid;

import matrix.db.BusinessObject;
import matrix.db.Context;
import standin.Nav;

/**
 * Opens objects by the oxid's physical id or by the business object's id; the context is unused.
 */
public final class NavigationServicesProvider {
    private NavigationServicesProvider() {
    }

    public static INavBusProvider getNavBusProvider() {
        return new INavBusProvider() {
            @Override
            public INavBusObject createNavBusObject(Context context, Oxid oxid) throws CommonWebException {
                return Nav.open(oxid.getPhysicalid());
            }

            @Override
            public INavBusObject createNavBusObject(Context context, BusinessObject object) throws CommonWebException {
                return Nav.open(object.getObjectId());
            }
        };
    }
}
