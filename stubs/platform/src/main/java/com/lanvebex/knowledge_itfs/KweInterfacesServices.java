/* Stand-in for the host platform's Java API: the knowledge services: magnitudes and units from the store, plain string values,
 * and business rules, of which the store holds none. */
package com.lanvebex.knowledge_itfs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import standin.Store;

public final class KweInterfacesServices {
    private KweInterfacesServices() {
    }

    public static IKweValueFactory getKweValueFactory() {
        return (context, value) -> () -> value;
    }

    public static IKweDictionary getKweDictionary() {
        return new IKweDictionary() {
            @Override
            public IKweType findType(Context context, String name) {
                return type(name);
            }

            @Override
            public IKweMagnitude findMagnitude(Context context, String name) {
                List<Store.Unit> units = Store.get().magnitudes.get(name);
                if (units == null) {
                    return null;
                }
                return () -> units.stream().map(KweInterfacesServices::unit).toArray(IKweUnit[]::new);
            }
        };
    }

    public static Object getBRServicesWithCacheForCtx(Context context) {
        return new IKweBRServices() {
            @Override
            public IKweInstance generateContext(Context ctx, String name, String openingId, String user, String role, String project,
                    String organization) {
                Map<String, String> values = new HashMap<>();
                return (c, key) -> () -> values.getOrDefault(key, "");
            }

            @Override
            public int hasOpening(Context ctx, String openingId, IKweType type, IKweInstance ruleContext) {
                return -1;
            }

            @Override
            public int executeRuleService(Context ctx, String openingId, com.lanvebex.i3dx.lwc.LWCKweKernelObjectWrapper object,
                    IKweInstance ruleContext) {
                return -1;
            }
        };
    }

    private static IKweType type(String name) {
        return new IKweType() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public IKweType[] listSupportedTypes() {
                return new IKweType[] { this };
            }
        };
    }

    private static IKweUnit unit(Store.Unit unit) {
        return new IKweUnit() {
            @Override
            public String getName() {
                return unit.name;
            }

            @Override
            public double convert(double value) {
                return value * unit.factor + unit.offset;
            }

            @Override
            public double value(double baseValue) {
                return (baseValue - unit.offset) / unit.factor;
            }
        };
    }
}
