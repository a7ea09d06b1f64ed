/* Stand-in for the host platform's Java API: reads applied core materials. */
package com.lanvebex.platform.model.material.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import matrix.db.Context;

public interface IMatApplyServices {
    /** For each support: the core material applied to it, empty when none. */
    Map<IMatSupportCore, Optional<INavBusObject>> queryMaterialCoreFromSupport_bulk(Context context, List<IMatSupportCore> supports)
            throws Exception;
}
