/* Stand-in for the host platform's Java API: finds the identity of an object by physical id. */
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.Oxid;

import matrix.db.Context;

public interface IOxidService {
    Oxid getOxidFromPid(Context context, String physicalId) throws CommonWebException;
}
