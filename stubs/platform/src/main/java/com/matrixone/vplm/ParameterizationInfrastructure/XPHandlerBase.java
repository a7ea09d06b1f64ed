/* Stand-in for the host platform's Java API: a parameterization handler. Its stored and deployed parameter sets are
 * kept in the store under the handler's class, so every handler instance reads what an earlier one wrote:
 * store() replaces the stored set, deploy() makes the stored set the deployed one, reset() clears both. */
package com.matrixone.vplm.ParameterizationInfrastructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import standin.Store;

/**
 * Saves each parameter as its class name and a copy of its arguments, and rebuilds it on every
 * read by reflection through a no-argument constructor and setArguments.
 */
public abstract class XPHandlerBase {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int deploy();

    public abstract int getData();

    public abstract IXPParameter[] read();

    public abstract int reset();

    public abstract int store(IXPParameter[] parameters);

    protected int deploy(XPHandlerBase handler) {
        Store.get().put(context, Store.get().settings, key(handler, "deployed"), Store.get().settings.get(key(handler, "stored")));
        return 0;
    }

    protected int getData(XPHandlerBase handler) {
        return 0;
    }

    protected IXPParameter[] read(XPHandlerBase handler) {
        return parameters(key(handler, "stored"));
    }

    protected int reset(XPHandlerBase handler) {
        Store.get().put(context, Store.get().settings, key(handler, "stored"), null);
        Store.get().put(context, Store.get().settings, key(handler, "deployed"), null);
        return 0;
    }

    protected int store(XPHandlerBase handler, IXPParameter[] parameters) {
        List<Object[]> saved = new ArrayList<>();
        for (IXPParameter p : parameters) {
            saved.add(new Object[] { p.getClass().getName(), p.getArguments().clone() });
        }
        Store.get().put(context, Store.get().settings, key(handler, "stored"), saved);
        return 0;
    }

    public IXPParameter[] getDeployedParameters() {
        return parameters(key(this, "deployed"));
    }

    /** The stored parameters that are not deployed as they are. */
    public IXPParameter[] getNotDeployedParameters() {
        List<IXPParameter> list = new ArrayList<>(Arrays.asList(read(this)));
        for (IXPParameter deployed : getDeployedParameters()) {
            // Parameters are matched by their arguments alone, so a stored parameter of another
            // class with equal arguments also counts as deployed, and every duplicate is removed.
            list.removeIf(p -> Arrays.equals(p.getArguments(), deployed.getArguments()));
        }
        return list.toArray(new IXPParameter[0]);
    }

    private static String key(XPHandlerBase handler, String set) {
        return "xp:" + handler.getClass().getName() + ":" + set;
    }

    @SuppressWarnings("unchecked")
    private static IXPParameter[] parameters(String key) {
        List<Object[]> saved = (List<Object[]>) Store.get().settings.get(key);
        List<IXPParameter> list = new ArrayList<>();
        if (saved != null) {
            for (Object[] entry : saved) {
                try {
                    IXPParameter p = (IXPParameter) Class.forName((String) entry[0]).getConstructor().newInstance();
                    p.setArguments(((String[]) entry[1]).clone());
                    list.add(p);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot rebuild parameter " + entry[0], e);
                }
            }
        }
        return list.toArray(new IXPParameter[0]);
    }
}
