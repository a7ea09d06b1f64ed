/* Stand-in for the host platform's Java API: opens objects for navigation. */
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.CommonWebException;

import matrix.db.BusinessObject;
import matrix.db.Context;

public interface INavBusProvider {
    INavBusObject createNavBusObject(Context context, Oxid oxid) throws CommonWebException;

    INavBusObject createNavBusObject(Context context, BusinessObject object) throws CommonWebException;
}
