/* Stand-in for the host platform's Java API: finds the support of a material. */
package com.lanvebex.platform.model.material.itf;

import com.lanvebex.platform.model.material.MatNavBusContainer;

import java.util.Optional;

import matrix.db.Context;

public interface IMatSupportFactory {
    /** Empty when the object cannot carry a core material. */
    Optional<IMatSupportCore> CreateSupportCore(Context context, MatNavBusContainer container) throws Exception;
}
