/*
 * Stand-in for the host platform: the navigation, authoring and material services, worked out
 * against the store. A core material is applied to a reference by a CoreMaterial connection from
 * the reference to the material, a covering material by a CoveringMaterial connection.
 */
package standin;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.Oxid;
import com.lanvebex.platform.model.material.itf.IMatSupportCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class Nav {
    public static final String CORE = "CoreMaterial", COVERING = "CoveringMaterial", MATERIAL_TYPE = "Material",
            REFERENCE_TYPE = "VPMReference", INSTANCE = "VPMInstance";

    private Nav() {
    }

    /** An object or a connection of the store, by its physical id. */
    public static final class NavObject implements INavBusObject, INavBusConnection, IOxIdentifiable {
        private final Oxid oxid;

        public NavObject(String physicalId) {
            oxid = new Oxid(physicalId);
        }

        @Override
        public Oxid getOxid() {
            return oxid;
        }

        public String id() {
            return oxid.getPhysicalid();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof NavObject && ((NavObject) other).oxid.equals(oxid);
        }

        @Override
        public int hashCode() {
            return oxid.hashCode();
        }
    }

    /** An instance still to be created from parent to child, with its attributes. */
    public static final class NewConnection implements INavBusConnection {
        final INavBusObject parent, child;
        final Map<IPLMDictionaryPublicAttributeItf, Object> attributes;

        public NewConnection(INavBusObject parent, INavBusObject child, Map<IPLMDictionaryPublicAttributeItf, Object> attributes) {
            this.parent = parent;
            this.child = child;
            this.attributes = attributes;
        }
    }

    /** The reference a material can be applied to. */
    public static final class SupportCore implements IMatSupportCore {
        final NavObject reference;

        SupportCore(NavObject reference) {
            this.reference = reference;
        }

        @Override
        public Optional<INavBusObject> getReference() {
            return Optional.of(reference);
        }
    }

    public static NavObject open(String physicalId) throws CommonWebException {
        if (Store.get().bus(physicalId) == null && Store.get().rel(physicalId) == null) {
            throw new CommonWebException(404, CommonWebException.objectNotFound_ErrorCode, "Object not found",
                    "No object of physical id " + physicalId, null);
        }
        return new NavObject(physicalId);
    }

    static String text(Object value) {
        return value instanceof IKweValue ? ((IKweValue) value).asString() : String.valueOf(value);
    }

    public static final IAttributesAccess ATTRIBUTES = new IAttributesAccess() {
        @Override
        public Map<IPLMDictionaryPublicAttributeItf, String> getAllNavBusPublicAttributes(Context context, INavBusObject object)
                throws MatrixException {
            Store store = Store.get();
            Map<IPLMDictionaryPublicAttributeItf, String> values = new LinkedHashMap<>();
            synchronized (store) {
                // Only NavObject values made by this stub work here, unlike the platform's
                // service, which takes any INavBusObject.
                Store.Bus bus = store.required(((NavObject) object).id());
                for (IPLMDictionaryPublicAttributeItf attr : Dictionary.attributesOf(bus)) {
                    Store.AttrDef def = ((Dictionary.Attr) attr).def;
                    values.put(attr, "name".equals(def.fullName()) ? bus.name : "revision".equals(def.fullName()) ? bus.revision
                            : store.value(bus, def));
                }
            }
            return values;
        }

        @Override
        public void setNavBusPublicAttributes(Context context, INavBusObject object, Map<IPLMDictionaryPublicAttributeItf, Object> attributes)
                throws MatrixException {
            Store store = Store.get();
            synchronized (store) {
                Store.Bus bus = store.required(((NavObject) object).id());
                for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> e : attributes.entrySet()) {
                    store.setAttribute(context, bus, e.getKey().getFullName(context), text(e.getValue()));
                }
            }
        }
    };

    public static final IConnectionAuthoringServices CONNECTIONS = new IConnectionAuthoringServices() {
        @Override
        public List<INavBusConnection> insert(Context context, List<INavBusConnection> connections, String changeAction,
                Hashtable<String, Object> options) throws CommonWebException {
            List<INavBusConnection> created = new ArrayList<>();
            for (INavBusConnection c : connections) {
                // Each element must be a NewConnection of this stub, unlike the platform's
                // service, which takes any INavBusConnection.
                NewConnection n = (NewConnection) c;
                created.add(insert(context, n.parent, n.child, null, null, new Hashtable<>(n.attributes), changeAction, options));
            }
            return created;
        }

        @Override
        public INavBusConnection insert(Context context, INavBusObject parent, INavBusObject child, HashSet<String> parentInterfaces,
                HashSet<String> childInterfaces, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, String changeAction,
                Hashtable<String, Object> options) throws CommonWebException {
            Store store = Store.get();
            synchronized (store) {
                try {
                    // Both ends must be NavObject values of this stub; the interface sets, change
                    // action and options are not used, and each connection is made as a
                    // VPMInstance carrying only the attributes given.
                    Store.Rel rel = store.connect(context, INSTANCE, ((NavObject) parent).id(), ((NavObject) child).id());
                    for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> e : attributes.entrySet()) {
                        store.setAttribute(context, rel, e.getKey().getFullName(context), text(e.getValue()));
                    }
                    return new NavObject(rel.id);
                } catch (MatrixException e) {
                    throw new CommonWebException(500, CommonWebException.insertDoCreateFailed_ErrorCode, e.getMessage(), e.getMessage(), e);
                }
            }
        }
    };

    /** The support of a material: a reference that is not itself a material. */
    public static Optional<IMatSupportCore> support(INavBusObject object) {
        Store.Bus bus = Store.get().bus(((NavObject) object).id());
        return bus != null && Store.get().isKindOf(bus.type, REFERENCE_TYPE) && !Store.get().isKindOf(bus.type, MATERIAL_TYPE)
                ? Optional.of(new SupportCore((NavObject) object)) : Optional.empty();
    }

    /** The material applied to a reference by connections of the given kind, if any. */
    public static Optional<INavBusObject> applied(String referenceId, String kind) {
        for (Store.Rel rel : Store.get().relsFrom(referenceId)) {
            if (rel.type.equals(kind)) {
                return Optional.of(new NavObject(rel.to));
            }
        }
        return Optional.empty();
    }

    /** Applies a material to a reference in place of the one it carried; answers the connection, or empty when it is no material. */
    public static Optional<INavBusObject> apply(Context context, String referenceId, String materialId, String kind) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            Store.Bus material = store.bus(materialId);
            if (material == null || !store.isKindOf(material.type, MATERIAL_TYPE)) {
                return Optional.empty();
            }
            for (Store.Rel rel : store.relsFrom(referenceId)) {
                if (rel.type.equals(kind)) {
                    store.disconnect(context, rel);
                }
            }
            return Optional.of(new NavObject(store.connect(context, kind, referenceId, materialId).id));
        }
    }
}
