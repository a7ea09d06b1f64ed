/* Stand-in for the host platform's Java API: a reference able to carry a core material. */
package com.lanvebex.platform.model.material.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Optional;

public interface IMatSupportCore {
    Optional<INavBusObject> getReference();
}
