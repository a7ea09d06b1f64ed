/* Stand-in for the host platform's Java API: a business object of the store, named by id or by type, name and revision. */
package matrix.db;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;
import standin.Selects;
import standin.Store;

public class BusinessObject {
    private String id;
    private final String type, name, revision;

    public BusinessObject(String id) {
        this.id = id;
        this.type = this.name = this.revision = null;
    }

    /**
     * The vault is dropped in this stub, so the object is found by type, name and revision alone,
     * while the platform's class looks for it in the vault given.
     */
    public BusinessObject(String type, String name, String revision, String vault) {
        this.type = type;
        this.name = name;
        this.revision = revision;
    }

    public String getObjectId() {
        return id;
    }

    private Store.Bus find() {
        Store store = Store.get();
        if (id != null) {
            return store.bus(id);
        }
        return store.bus(type, name, revision);
    }

    protected Store.Bus bus() throws MatrixException {
        Store.Bus bus = find();
        if (bus == null) {
            throw new MatrixException("Business object '" + (id != null ? id : type + " " + name + " " + revision) + "' does not exist");
        }
        return bus;
    }

    public boolean exists(Context context) throws MatrixException {
        return find() != null;
    }

    public void open(Context context) throws MatrixException {
        bus();
    }

    public void open(Context context, boolean update) throws MatrixException {
        bus();
    }

    public void close(Context context) throws MatrixException {
        // nothing to release
    }

    public BusinessObjectWithSelect select(Context context, StringList selects) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            return new BusinessObjectWithSelect(store, bus(), selects);
        }
    }

    public BusinessObjectWithSelect select(Context context, StringList selects, boolean usePhysicalId) throws MatrixException {
        return select(context, selects);
    }

    /** The select results of the objects that exist among those named, in the order named. */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids, StringList selects)
            throws MatrixException {
        Store store = Store.get();
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        synchronized (store) {
            for (String objectId : ids) {
                Store.Bus bus = store.bus(objectId);
                if (bus != null) {
                    list.add(new BusinessObjectWithSelect(store, bus, selects));
                }
            }
        }
        return list;
    }

    public ExpansionIterator getExpansionIterator(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseToLevel, String busWhere, String relWhere,
            short limit, boolean checkHidden, boolean preventDuplicates, short pageSize) throws MatrixException {
        return getExpansionIterator(context, relPattern, typePattern, busSelects, relSelects, getTo, getFrom, recurseToLevel,
                busWhere, relWhere, limit, checkHidden, preventDuplicates, pageSize, false);
    }

    /**
     * Follows the connections matching relPattern from this object (getFrom) or to it (getTo), to objects
     * matching typePattern and busWhere, recurseToLevel levels deep (0 or less: all levels), at most limit
     * connections when limit is above 0.
     */
    public ExpansionIterator getExpansionIterator(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseToLevel, String busWhere, String relWhere,
            short limit, boolean checkHidden, boolean preventDuplicates, short pageSize, boolean useCache) throws MatrixException {
        // checkHidden, preventDuplicates, pageSize and useCache are ignored here, and every
        // connection reached is gathered under the store's lock before the iterator is built,
        // whereas the platform's iterator fetches its results page by page.
        Store store = Store.get();
        List<RelationshipWithSelect> reached = new ArrayList<>();
        synchronized (store) {
            List<String> level = List.of(bus().id);
            Set<String> seen = new HashSet<>();
            for (int depth = 1; !level.isEmpty() && (recurseToLevel <= 0 || depth <= recurseToLevel); depth++) {
                List<String> next = new ArrayList<>();
                for (String current : level) {
                    List<Store.Rel> rels = new ArrayList<>();
                    if (getFrom) rels.addAll(store.relsFrom(current));
                    if (getTo) rels.addAll(store.relsTo(current));
                    for (Store.Rel rel : rels) {
                        Store.Bus target = store.bus(rel.from.equals(current) ? rel.to : rel.from);
                        if (!seen.add(rel.id) || !store.matches(rel.type, relPattern) || !store.matches(target.type, typePattern)
                                || !Selects.where(store, target, busWhere) || !Selects.where(store, rel, relWhere)) {
                            continue;
                        }
                        if (limit > 0 && reached.size() >= limit) {
                            return new ExpansionIterator(reached);
                        }
                        reached.add(new RelationshipWithSelect(store, rel, relSelects, new BusinessObjectWithSelect(store, target, busSelects)));
                        next.add(target.id);
                    }
                }
                level = next;
            }
        }
        return new ExpansionIterator(reached);
    }

    public BusinessInterfaceList getBusinessInterfaces(Context context) throws MatrixException {
        BusinessInterfaceList list = new BusinessInterfaceList();
        for (String name : bus().interfaces) {
            list.add(new BusinessInterface(name, null));
        }
        return list;
    }

    public void addBusinessInterface(Context context, BusinessInterface businessInterface) throws MatrixException {
        Store.get().addInterface(context, bus(), businessInterface.getName());
    }

    public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            Store.Bus bus = bus();
            for (Attribute a : attributes) {
                store.setAttribute(context, bus, a.getName(), a.getValue());
            }
        }
    }

    public void setAttributeValue(Context context, String attribute, String value) throws MatrixException {
        Store.get().setAttribute(context, bus(), attribute, value);
    }

    public Attribute getAttributeValues(Context context, String attribute) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            Store.Bus bus = bus();
            Store.AttrDef def = Store.find(store.attributesOf(bus), attribute);
            if (def == null) {
                throw new MatrixException("Attribute '" + attribute + "' is not on " + bus.type + " " + bus.name + " " + bus.revision);
            }
            return new Attribute(new AttributeType(def.fullName()), store.value(bus, def));
        }
    }

    /** Creates the object named by type, name and revision, with the attribute values given. */
    public void create(Context context, String policy, String vault, AttributeList attributes) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            Store.Bus bus = store.create(context, type, name, revision, vault, policy);
            id = bus.id;
            if (attributes != null) {
                for (Attribute a : attributes) {
                    store.setAttribute(context, bus, a.getName(), a.getValue());
                }
            }
        }
    }

    /** Connects this object to another, from this one when isFrom, with the attribute values given. */
    public Relationship connect(Context context, Visuals visuals, RelationshipType relType, boolean isFrom, BusinessObject other,
            BusinessInterfaceList interfaces, AttributeList attributes, String name, String revision, String vault, String policy,
            String owner) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            String me = bus().id, them = other.bus().id;
            // Visuals, the interfaces, name, revision, vault, policy and owner are ignored: the
            // stub stores only the type, both ends and the attributes, while the platform's
            // connect also applies the interfaces given.
            Store.Rel rel = store.connect(context, relType.getName(), isFrom ? me : them, isFrom ? them : me);
            for (Attribute a : attributes) {
                store.setAttribute(context, rel, a.getName(), a.getValue());
            }
            return new Relationship(rel.id);
        }
    }
}
