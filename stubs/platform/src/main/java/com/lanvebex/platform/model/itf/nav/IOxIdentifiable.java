/* Stand-in for the host platform's Java API: something with an identity. */
package com.lanvebex.platform.model.itf.nav;

public interface IOxIdentifiable {
    Oxid getOxid();
}
