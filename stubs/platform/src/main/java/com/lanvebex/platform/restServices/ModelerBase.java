/* Stand-in for the host platform's Java API: a JAX-RS application publishing the resource classes its subclass lists. */
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ModelerBase extends Application {
    public abstract Class<?>[] getServices();

    @Override
    public Set<Class<?>> getClasses() {
        return new LinkedHashSet<>(List.of(getServices()));
    }
}
