/*
 * Stand-in for the host platform's own web services that the export calls back over HTTP, answered
 * from the store: the structure expand (cvservlet expand and multiexpand, authoring expand) and the
 * effectivity of instances. An expand answers "results": one entry of "attributes" per reference
 * (ds6w:Part) and per instance (ds6w:Instance) reached, with a value for each select_bo / select_rel
 * entry the store can answer, then one "path" per leaf: root, instance, reference, instance, ...
 * An instance has effectivity when its PLMInstance.V_Effectivity attribute holds one (as JSON).
 */
package standin.server;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import matrix.util.StringList;
import standin.Selects;
import standin.Store;

public final class PlatformServices extends HttpServlet {
    private static final long serialVersionUID = 1L;

    static final String[] PATHS = { "/cvservlet/expand", "/cvservlet/multiexpand", "/resources/enoauthoring/expand/v1",
            "/resources/modeler/configuration/navigationServices/getMultipleFilterableObjectInfo" };

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        JsonObject query;
        try (JsonReader reader = Json.createReader(request.getInputStream())) {
            query = reader.readObject();
        }
        JsonObject answer;
        Store store = Store.get();
        synchronized (store) {
            if (request.getServletPath().endsWith("getMultipleFilterableObjectInfo")) {
                answer = effectivity(store, query.getJsonArray("pidList"));
            } else {
                answer = expand(store, query.containsKey("CVQuery") ? query.getJsonObject("CVQuery") : query);
            }
        }
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(answer.toString());
    }

    private static JsonObject expand(Store store, JsonObject query) {
        String root = query.getString("root_physicalid");
        String iter = query.getString("expand_iter", "1");
        int depth = "-1".equals(iter) || "all".equalsIgnoreCase(iter) ? Integer.MAX_VALUE : Integer.parseInt(iter);
        List<String> selectBo = strings(query.getJsonArray("select_bo")), selectRel = strings(query.getJsonArray("select_rel"));
        JsonArrayBuilder results = Json.createArrayBuilder();
        Set<String> described = new LinkedHashSet<>();
        List<List<String>> paths = new ArrayList<>();
        Store.Bus top = store.bus(root);
        if (top != null) {
            describe(store, top, null, selectBo, results, described);
            walk(store, top, new ArrayList<>(List.of(root)), depth, selectBo, selectRel, results, described, paths);
        }
        for (List<String> path : paths) {
            JsonArrayBuilder p = Json.createArrayBuilder();
            path.forEach(p::add);
            results.add(Json.createObjectBuilder().add("path", p));
        }
        return Json.createObjectBuilder().add("results", results).build();
    }

    /** Walks the instances below an object; a path ending where nothing more is reached is a leaf path. */
    private static void walk(Store store, Store.Bus bus, List<String> path, int depth, List<String> selectBo, List<String> selectRel,
            JsonArrayBuilder results, Set<String> described, List<List<String>> paths) {
        List<Store.Rel> instances = new ArrayList<>();
        if (depth > 0) {
            for (Store.Rel rel : store.relsFrom(bus.id)) {
                if (store.isKindOf(rel.type, "PLMInstance") && !path.contains(rel.to)) {
                    instances.add(rel);
                }
            }
        }
        if (instances.isEmpty()) {
            paths.add(path);
            return;
        }
        for (Store.Rel rel : instances) {
            Store.Bus child = store.bus(rel.to);
            describe(store, null, rel, selectRel, results, described);
            describe(store, child, null, selectBo, results, described);
            List<String> longer = new ArrayList<>(path);
            longer.add(rel.id);
            longer.add(child.id);
            walk(store, child, longer, depth - 1, selectBo, selectRel, results, described, paths);
        }
    }

    private static void describe(Store store, Store.Bus bus, Store.Rel rel, List<String> selects, JsonArrayBuilder results, Set<String> described) {
        String id = bus != null ? bus.id : rel.id;
        if (!described.add(id)) {
            return;
        }
        JsonArrayBuilder attributes = Json.createArrayBuilder();
        attributes.add(pair("did", id));
        attributes.add(pair("ds6w:globalType",
                bus == null ? "ds6w:Instance" : store.isKindOf(bus.type, "VPMReference") ? "ds6w:Part" : "ds6w:Document"));
        attributes.add(pair("physicalid", id));
        attributes.add(pair("resourceid", id));
        for (String select : selects) {
            String value = bus != null ? value(store, bus, select) : value(store, rel, select);
            if (value != null && !"physicalid".equals(select)) {
                attributes.add(pair(select, value));
            }
        }
        results.add(Json.createObjectBuilder().add("attributes", attributes));
    }

    private static JsonObjectBuilder pair(String name, String value) {
        return Json.createObjectBuilder().add("name", name).add("value", value);
    }

    /** The value of a select_bo entry on a reference: a 6W tag, a basic, an attribute, or a selectable. */
    private static String value(Store store, Store.Bus bus, String select) {
        switch (select) {
        case "ds6w:type": return bus.type;
        case "ds6w:identifier": return bus.name;
        case "ds6wg:revision": return bus.revision;
        case "ds6w:modified": return iso(bus.modified);
        case "ds6w:created": return iso(bus.originated);
        case "ds6w:responsible": return bus.owner;
        case "ds6w:status": return bus.current;
        case "ds6w:reserved": return bus.reservedBy.isEmpty() ? "FALSE" : "TRUE";
        case "ds6w:reservedBy": return bus.reservedBy;
        default:
        }
        Store.AttrDef def = attribute(store.attributesOf(bus), select);
        if (def != null) {
            return store.value(bus, def);
        }
        StringList values = select.contains("[") || select.matches("[a-z]+") ? Selects.bus(store, bus, select) : new StringList();
        return values.isEmpty() ? null : String.join(",", values);
    }

    private static String value(Store store, Store.Rel rel, String select) {
        if ("ds6w:type".equals(select)) {
            return rel.type;
        }
        Store.AttrDef def = attribute(store.relAttributes(rel.type), select);
        if (def != null) {
            return store.value(rel, def);
        }
        StringList values = select.contains("[") || select.matches("[a-z]+") ? Selects.rel(store, rel, select) : new StringList();
        return values.isEmpty() ? null : String.join(",", values);
    }

    /** The attribute a select names: by its 6W tag, as ds6wg:Full.Name, or by its full name. */
    private static Store.AttrDef attribute(List<Store.AttrDef> defs, String select) {
        String name = select.startsWith("ds6wg:") ? select.substring(6) : select;
        for (Store.AttrDef def : defs) {
            if (select.equals(def.sixw) || name.equals(def.fullName())) {
                return def;
            }
        }
        return null;
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static JsonObject effectivity(Store store, JsonArray pids) {
        JsonObjectBuilder expressions = Json.createObjectBuilder();
        for (String pid : strings(pids)) {
            Store.Rel rel = store.rel(pid);
            String content = rel == null ? "" : rel.attrs.getOrDefault("PLMInstance.V_Effectivity", "");
            JsonObjectBuilder info = Json.createObjectBuilder().add("hasEffectivity", content.isEmpty() ? "NO" : "YES");
            if (!content.isEmpty()) {
                try (JsonReader reader = Json.createReader(new StringReader(content))) {
                    info.add("content", reader.readObject());
                }
            }
            expressions.add(pid, info);
        }
        return Json.createObjectBuilder().add("expressions", expressions).build();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonValue value : array) {
                if (value instanceof JsonString) {
                    list.add(((JsonString) value).getString());
                }
            }
        }
        return list;
    }
}
