/* Stand-in for the host platform's Java API: applies core materials. */
package com.lanvebex.platform.model.material.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import matrix.db.Context;

public interface IMatApplyFactory {
    /** For each (material, support): the application made, empty when the material could not be applied. */
    Map<Pair<INavBusObject, IMatSupportCore>, Optional<INavBusObject>> applyMaterialCoreOnSupport_bulk(Context context,
            List<Pair<INavBusObject, IMatSupportCore>> materialsOnSupports) throws Exception;
}
