/* Stand-in for the host platform's Java API: material services. */
package com.lanvebex.platform.model.material.services;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.material.itf.IMatApplyFactory;
import com.lanvebex.platform.model.material.itf.IMatApplyServices;
import com.lanvebex.platform.model.material.itf.IMatSupportCore;
import com.lanvebex.platform.model.material.itf.IMatSupportFactory;
import com.lanvebex.platform.model.services.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import standin.Nav;

public final class MaterialBrowseProvider {
    private MaterialBrowseProvider() {
    }

    public static IMatSupportFactory getMatSupportFactory() {
        return (context, container) -> Nav.support(container.getObject());
    }

    public static IMatApplyFactory getMatApplyFactory() {
        return (context, pairs) -> {
            Map<Pair<INavBusObject, IMatSupportCore>, Optional<INavBusObject>> result = new LinkedHashMap<>();
            for (Pair<INavBusObject, IMatSupportCore> pair : pairs) {
                String reference = ((Nav.NavObject) pair.getValue().getReference().get()).id();
                result.put(pair, Nav.apply(context, reference, ((Nav.NavObject) pair.getKey()).id(), Nav.CORE));
            }
            return result;
        };
    }

    public static IMatApplyServices getMatApplyServices() {
        return (context, supports) -> {
            Map<IMatSupportCore, Optional<INavBusObject>> result = new LinkedHashMap<>();
            for (IMatSupportCore support : supports) {
                result.put(support, Nav.applied(((Nav.NavObject) support.getReference().get()).id(), Nav.CORE));
            }
            return result;
        };
    }
}
