/* Stand-in for the host platform's Java API: an object seen through the navigation services. */
package com.lanvebex.platform.model.itf.nav;

public interface INavBusObject {
}
