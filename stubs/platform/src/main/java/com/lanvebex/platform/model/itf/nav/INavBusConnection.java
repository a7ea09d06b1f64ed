/* Stand-in for the host platform's Java API: a connection seen through the navigation services. */
package com.lanvebex.platform.model.itf.nav;

public interface INavBusConnection {
}
