/*
 * Stand-in for the host platform: the one in-memory store behind every stand-in class
 * (business objects, connections, admin objects, schema, persons, alternates), filled at start
 * from the data file standin-data.json. Writes made inside a context's transaction are undone
 * when that transaction aborts.
 */
package standin;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class Store {

    /** Date form of originated and modified, as the platform prints them. */
    public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

    /** An attribute of the schema; its full name is owner.name, or name alone when it has no owner. */
    public static final class AttrDef {
        public String name, owner = "", ownerKind = "", type = "string", label, sixw = "", dimension = "", unit = "",
                defaultValue = "";
        public boolean multi, readOnly;
        public List<String> range = new ArrayList<>();
        public Map<String, String> rangeLabels = new LinkedHashMap<>();
        public Map<String, String> properties = new LinkedHashMap<>();

        public String fullName() {
            return owner.isEmpty() ? name : owner + "." + name;
        }

        public String label() {
            return label == null ? name : label;
        }
    }

    /** A type, interface or relationship of the schema. */
    public static final class Admin {
        public String name, kind, parent, label;
        public boolean ootb = true;
        public List<String> attributes = new ArrayList<>();
    }

    public static final class Bus {
        public String id, type, name, revision, vault, policy, owner, current, reservedBy = "", project = "Default";
        public Date originated, modified;
        public final Map<String, String> attrs = new LinkedHashMap<>();
        public final Set<String> interfaces = new LinkedHashSet<>();
    }

    public static final class Rel {
        public String id, type, from, to;
        public Date originated;
        public final Map<String, String> attrs = new LinkedHashMap<>();
    }

    /** A unit of a magnitude: value in the base unit = value in this unit * factor + offset. */
    public static final class Unit {
        public String name;
        public double factor = 1, offset;
    }

    private static Store instance;

    public final Map<String, Admin> types = new LinkedHashMap<>(), interfaces = new LinkedHashMap<>(),
            relationships = new LinkedHashMap<>();
    public final Map<String, AttrDef> attributes = new LinkedHashMap<>();
    public final Map<String, List<Unit>> magnitudes = new LinkedHashMap<>();
    public final Map<String, JsonObject> persons = new LinkedHashMap<>();
    public final Map<String, String> expressions = new LinkedHashMap<>(), pages = new LinkedHashMap<>();
    /** Programs a background job can run: name to the class that holds its methods. */
    public final Map<String, String> programs = new LinkedHashMap<>();
    public final Map<String, Bus> objects = new LinkedHashMap<>();
    public final Map<String, Rel> connections = new LinkedHashMap<>();
    public final Map<String, List<String>> alternates = new LinkedHashMap<>();
    /** Stored and deployed parameter sets, by key. */
    public final Map<String, Object> settings = new HashMap<>();
    public final Map<String, Object> cache = new HashMap<>();
    private final Map<Context, Deque<Runnable>> transactions = new IdentityHashMap<>();
    private final Map<Context, Integer> depths = new IdentityHashMap<>();
    private final Map<Context, List<Runnable>> afterCommit = new IdentityHashMap<>();

    public static synchronized Store get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Reloads the data file, dropping everything written since. */
    public static synchronized void reset() {
        instance = load();
    }

    private static Store load() {
        String path = System.getProperty("standin.data");
        try (InputStream in = path == null ? Store.class.getResourceAsStream("/standin-data.json")
                : new FileInputStream(path); JsonReader reader = Json.createReader(in)) {
            Store store = new Store();
            store.fill(reader.readObject());
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in data file: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ loading

    private void fill(JsonObject data) throws ParseException {
        readAdmins(data.getJsonArray("types"), "type", types);
        readAdmins(data.getJsonArray("interfaces"), "interface", interfaces);
        readAdmins(data.getJsonArray("relationships"), "relationship", relationships);
        for (JsonValue value : data.getJsonArray("attributes")) {
            readAttribute((JsonObject) value, "", "");
        }
        for (Map.Entry<String, JsonValue> m : data.getJsonObject("magnitudes").entrySet()) {
            List<Unit> units = new ArrayList<>();
            for (JsonValue u : (JsonArray) m.getValue()) {
                Unit unit = new Unit();
                unit.name = ((JsonObject) u).getString("name");
                unit.factor = ((JsonObject) u).getJsonNumber("factor").doubleValue();
                unit.offset = ((JsonObject) u).containsKey("offset") ? ((JsonObject) u).getJsonNumber("offset").doubleValue() : 0;
                units.add(unit);
            }
            magnitudes.put(m.getKey(), units);
        }
        data.getJsonObject("persons").forEach((k, v) -> persons.put(k, (JsonObject) v));
        data.getJsonObject("expressions").forEach((k, v) -> expressions.put(k, ((JsonString) v).getString()));
        data.getJsonObject("pages").forEach((k, v) -> pages.put(k, ((JsonString) v).getString()));
        data.getJsonObject("programs").forEach((k, v) -> programs.put(k, ((JsonString) v).getString()));
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        for (JsonValue value : data.getJsonArray("objects")) {
            JsonObject o = (JsonObject) value;
            Bus bus = new Bus();
            bus.id = o.getString("id");
            bus.type = o.getString("type");
            bus.name = o.getString("name");
            bus.revision = o.getString("revision", "");
            bus.vault = o.getString("vault", "vplm");
            bus.policy = o.getString("policy", "VPLM_SMB_Definition");
            bus.owner = o.getString("owner", "Creator");
            bus.current = o.getString("current", "IN_WORK");
            bus.reservedBy = o.getString("reservedby", "");
            bus.originated = format.parse(o.getString("originated", "01/05/2026 09:00:00 AM"));
            bus.modified = bus.originated;
            o.getJsonArray("interfaces").forEach(i -> bus.interfaces.add(((JsonString) i).getString()));
            o.getJsonObject("attributes").forEach((k, v) -> bus.attrs.put(k, ((JsonString) v).getString()));
            objects.put(bus.id, bus);
        }
        for (JsonValue value : data.getJsonArray("connections")) {
            JsonObject o = (JsonObject) value;
            Rel rel = new Rel();
            rel.id = o.getString("id");
            rel.type = o.getString("type");
            rel.from = o.getString("from");
            rel.to = o.getString("to");
            rel.originated = objects.get(rel.from).originated;
            o.getJsonObject("attributes").forEach((k, v) -> rel.attrs.put(k, ((JsonString) v).getString()));
            connections.put(rel.id, rel);
        }
        data.getJsonObject("alternates").forEach((k, v) -> {
            List<String> list = new ArrayList<>();
            ((JsonArray) v).forEach(a -> list.add(((JsonString) a).getString()));
            alternates.put(k, list);
        });
    }

    private void readAdmins(JsonArray array, String kind, Map<String, Admin> into) {
        for (JsonValue value : array) {
            JsonObject o = (JsonObject) value;
            Admin admin = new Admin();
            admin.name = o.getString("name");
            admin.kind = kind;
            admin.parent = o.getString("parent", null);
            admin.label = o.getString("label", admin.name);
            admin.ootb = o.getBoolean("ootb", true);
            if (o.containsKey("attributes")) {
                for (JsonValue a : o.getJsonArray("attributes")) {
                    if (a instanceof JsonString) {
                        admin.attributes.add(((JsonString) a).getString());
                    } else {
                        admin.attributes.add(readAttribute((JsonObject) a, admin.name, kind).fullName());
                    }
                }
            }
            into.put(admin.name, admin);
        }
    }

    private AttrDef readAttribute(JsonObject o, String owner, String ownerKind) {
        AttrDef def = new AttrDef();
        def.name = o.getString("name");
        def.owner = owner;
        def.ownerKind = ownerKind;
        def.type = o.getString("type", "string");
        def.label = o.getString("label", null);
        def.sixw = o.getString("sixw", "");
        def.dimension = o.getString("dimension", "");
        def.unit = o.getString("unit", "");
        def.defaultValue = o.getString("default", "");
        def.multi = o.getBoolean("multi", false);
        def.readOnly = o.getBoolean("readOnly", false);
        if (o.containsKey("range")) {
            o.getJsonObject("range").forEach((k, v) -> {
                def.range.add(k);
                def.rangeLabels.put(k, ((JsonString) v).getString());
            });
        }
        if (o.containsKey("properties")) {
            o.getJsonObject("properties").forEach((k, v) -> def.properties.put(k, ((JsonString) v).getString()));
        }
        attributes.put(def.fullName(), def);
        return def;
    }

    // ------------------------------------------------------------------ schema

    public Admin admin(String name) {
        Admin admin = types.get(name);
        if (admin == null) admin = interfaces.get(name);
        if (admin == null) admin = relationships.get(name);
        return admin;
    }

    /** True when the type, interface or relationship named is name or derives from kind. */
    public boolean isKindOf(String name, String kind) {
        for (Admin a = admin(name); a != null; a = a.parent == null ? null : admin(a.parent)) {
            if (a.name.equals(kind)) {
                return true;
            }
        }
        return false;
    }

    /** True when name matches a pattern of comma-separated names or "*", by kind. */
    public boolean matches(String name, String pattern) {
        if (pattern == null || pattern.isEmpty() || "*".equals(pattern)) {
            return true;
        }
        for (String p : pattern.split(",")) {
            if (isKindOf(name, p.trim()) || name.equals(p.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The attributes of an admin and of those it derives from, inherited ones first. */
    public List<AttrDef> attributesOf(String adminName, boolean inherited) {
        List<AttrDef> list = new ArrayList<>();
        Admin a = admin(adminName);
        if (a == null) {
            return list;
        }
        if (inherited && a.parent != null) {
            list.addAll(attributesOf(a.parent, true));
        }
        for (String full : a.attributes) {
            list.add(attributes.get(full));
        }
        return list;
    }

    /** The attributes an object carries: those of its type and of its interfaces. */
    public List<AttrDef> attributesOf(Bus bus) {
        List<AttrDef> list = attributesOf(bus.type, true);
        for (String i : bus.interfaces) {
            list.addAll(attributesOf(i, true));
        }
        return list;
    }

    /** Finds an attribute among those given by full name, then by name. */
    public static AttrDef find(List<AttrDef> defs, String name) {
        for (AttrDef d : defs) {
            if (d.fullName().equals(name)) return d;
        }
        for (AttrDef d : defs) {
            if (d.name.equals(name)) return d;
        }
        return null;
    }

    public String value(Bus bus, AttrDef def) {
        String v = bus.attrs.get(def.fullName());
        return v == null ? def.defaultValue : v;
    }

    /** The attributes of a relationship and of those it derives from. */
    public List<AttrDef> relAttributes(String relType) {
        List<AttrDef> list = new ArrayList<>();
        for (Admin a = relationships.get(relType); a != null; a = a.parent == null ? null : relationships.get(a.parent)) {
            List<AttrDef> own = new ArrayList<>();
            a.attributes.forEach(full -> own.add(attributes.get(full)));
            list.addAll(0, own);
        }
        return list;
    }

    public String value(Rel rel, AttrDef def) {
        String v = rel.attrs.get(def.fullName());
        return v == null ? def.defaultValue : v;
    }

    // ------------------------------------------------------------------ transactions

    public synchronized void begin(Context ctx) {
        depths.merge(ctx, 1, Integer::sum);
        transactions.computeIfAbsent(ctx, c -> new ArrayDeque<>());
    }

    public synchronized boolean inTransaction(Context ctx) {
        return depths.containsKey(ctx);
    }

    /** Ends one level of the context's transaction; its writes stay once the outer level ends. */
    public synchronized void commit(Context ctx) throws MatrixException {
        Integer depth = depths.get(ctx);
        if (depth == null) {
            throw new MatrixException("no transaction active");
        }
        if (depth > 1) {
            depths.put(ctx, depth - 1);
        } else {
            depths.remove(ctx);
            transactions.remove(ctx);
            List<Runnable> actions = afterCommit.remove(ctx);
            if (actions != null) {
                actions.forEach(Runnable::run);
            }
        }
    }

    /** Runs the action once the context's transaction commits, at once when it has none; an abort drops it. */
    public synchronized void afterCommit(Context ctx, Runnable action) {
        if (inTransaction(ctx)) {
            afterCommit.computeIfAbsent(ctx, c -> new ArrayList<>()).add(action);
        } else {
            action.run();
        }
    }

    /** Undoes every write of the context's transaction, at all levels. */
    public synchronized void abort(Context ctx) {
        Deque<Runnable> undo = transactions.remove(ctx);
        depths.remove(ctx);
        afterCommit.remove(ctx);
        if (undo != null) {
            while (!undo.isEmpty()) {
                undo.pop().run();
            }
        }
    }

    private void logUndo(Context ctx, Runnable undo) {
        Deque<Runnable> log = ctx == null ? null : transactions.get(ctx);
        if (log != null) {
            log.push(undo);
        }
    }

    // ------------------------------------------------------------------ reads

    public synchronized Bus bus(String id) {
        return id == null ? null : objects.get(id);
    }

    public synchronized Bus bus(String type, String name, String revision) {
        for (Bus b : objects.values()) {
            if (b.type.equals(type) && b.name.equals(name) && b.revision.equals(revision == null ? "" : revision)) {
                return b;
            }
        }
        return null;
    }

    public synchronized Bus required(String id) throws MatrixException {
        Bus bus = bus(id);
        if (bus == null) {
            throw new MatrixException("Business object '" + id + "' does not exist");
        }
        return bus;
    }

    public synchronized Rel rel(String id) {
        return id == null ? null : connections.get(id);
    }

    public synchronized List<Rel> relsFrom(String busId) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : connections.values()) {
            if (r.from.equals(busId)) list.add(r);
        }
        return list;
    }

    public synchronized List<Rel> relsTo(String busId) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : connections.values()) {
            if (r.to.equals(busId)) list.add(r);
        }
        return list;
    }

    public synchronized List<Bus> allObjects() {
        return new ArrayList<>(objects.values());
    }

    // ------------------------------------------------------------------ writes

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    public synchronized Bus create(Context ctx, String type, String name, String revision, String vault, String policy) throws MatrixException {
        if (types.get(type) == null) {
            throw new MatrixException("Type '" + type + "' does not exist");
        }
        if (bus(type, name, revision) != null) {
            throw new MatrixException("Business object '" + type + " " + name + " " + revision + "' already exists");
        }
        Bus bus = new Bus();
        bus.id = newId();
        bus.type = type;
        bus.name = name;
        bus.revision = revision == null ? "" : revision;
        bus.vault = vault == null ? "vplm" : vault;
        bus.policy = policy == null ? "" : policy;
        bus.owner = ctx == null ? "" : ctx.getUser();
        // New objects always start in IN_WORK in this stub, whatever policy is given, whereas the
        // host platform puts a new object in the first state of its policy.
        bus.current = "IN_WORK";
        bus.originated = new Date();
        bus.modified = bus.originated;
        objects.put(bus.id, bus);
        logUndo(ctx, () -> objects.remove(bus.id));
        return bus;
    }

    public synchronized void setBasic(Context ctx, Bus bus, String current) {
        String old = bus.current;
        bus.current = current;
        logUndo(ctx, () -> bus.current = old);
    }

    public synchronized void setAttribute(Context ctx, Bus bus, String name, String value) throws MatrixException {
        AttrDef def = find(attributesOf(bus), name);
        if (def == null) {
            throw new MatrixException("Attribute '" + name + "' is not on " + bus.type + " " + bus.name + " " + bus.revision);
        }
        String key = def.fullName();
        String old = bus.attrs.get(key);
        Date oldModified = bus.modified;
        // The value is stored without checking it against the attribute's type, range or read-only
        // flag, whereas the host platform rejects a value outside an attribute's range.
        bus.attrs.put(key, value);
        bus.modified = new Date();
        logUndo(ctx, () -> {
            if (old == null) bus.attrs.remove(key); else bus.attrs.put(key, old);
            bus.modified = oldModified;
        });
    }

    public synchronized void addInterface(Context ctx, Bus bus, String name) throws MatrixException {
        if (interfaces.get(name) == null) {
            throw new MatrixException("Interface '" + name + "' does not exist");
        }
        if (bus.interfaces.add(name)) {
            logUndo(ctx, () -> bus.interfaces.remove(name));
        }
    }

    public synchronized Rel connect(Context ctx, String type, String from, String to) throws MatrixException {
        if (relationships.get(type) == null) {
            throw new MatrixException("Relationship '" + type + "' does not exist");
        }
        required(from);
        required(to);
        Rel rel = new Rel();
        rel.id = newId();
        rel.type = type;
        rel.from = from;
        rel.to = to;
        rel.originated = new Date();
        connections.put(rel.id, rel);
        logUndo(ctx, () -> connections.remove(rel.id));
        return rel;
    }

    public synchronized void setAttribute(Context ctx, Rel rel, String name, String value) throws MatrixException {
        AttrDef def = find(relAttributes(rel.type), name);
        if (def == null) {
            throw new MatrixException("Attribute '" + name + "' is not on connection " + rel.type);
        }
        String key = def.fullName();
        String old = rel.attrs.get(key);
        rel.attrs.put(key, value);
        logUndo(ctx, () -> {
            if (old == null) rel.attrs.remove(key); else rel.attrs.put(key, old);
        });
    }

    public synchronized void disconnect(Context ctx, Rel rel) {
        connections.remove(rel.id);
        logUndo(ctx, () -> connections.put(rel.id, rel));
    }

    /** Sets an entry of one of the store's named maps (expressions, pages, settings, alternates); null removes it. */
    public synchronized <V> void put(Context ctx, Map<String, V> map, String key, V value) {
        boolean had = map.containsKey(key);
        V old = map.get(key);
        if (value == null) map.remove(key); else map.put(key, value);
        logUndo(ctx, () -> {
            if (had) map.put(key, old); else map.remove(key);
        });
    }
}
