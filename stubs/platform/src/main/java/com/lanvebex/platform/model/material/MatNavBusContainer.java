/* Stand-in for the host platform's Java API: holds the object a material question is about. */
package com.lanvebex.platform.model.material;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class MatNavBusContainer {
    private final INavBusObject object;

    public MatNavBusContainer(INavBusObject object) {
        this.object = object;
    }

    public INavBusObject getObject() {
        return object;
    }
}
