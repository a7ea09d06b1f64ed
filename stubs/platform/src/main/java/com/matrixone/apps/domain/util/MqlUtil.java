/*
 * Stand-in for the host platform's Java API: the MQL command forms the project sends, worked out
 * against the store. $1, $2, ... each stand for one whole argument. Results are trimmed; listing a
 * missing admin object answers "".
 */
package com.matrixone.apps.domain.util;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import matrix.db.Context;
import matrix.util.MatrixException;
import standin.Selects;
import standin.Store;

/**
 * Splits a command on whitespace, replaces each $n word with argument n, then carries out a few
 * verb and kind forms against the store under its lock; any other form throws.
 */
public final class MqlUtil {
    private MqlUtil() {
    }

    public static String mqlCommand(Context context, String command, boolean historyOff, String... args) throws FrameworkException {
        return mqlCommand(context, command, args);
    }

    public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
        List<String> words = new ArrayList<>();
        for (String word : command.trim().split("\\s+")) {
            // Arguments are put in after splitting, so an argument that contains spaces stays one
            // word.
            words.add(word.matches("\\$\\d+") ? args[Integer.parseInt(word.substring(1)) - 1] : word);
        }
        Store store = Store.get();
        try {
            synchronized (store) {
                return run(context, store, words).trim();
            }
        } catch (MatrixException e) {
            throw e instanceof FrameworkException ? (FrameworkException) e : new FrameworkException(e);
        }
    }

    private static String run(Context ctx, Store store, List<String> w) throws MatrixException {
        String verb = w.get(0), kind = w.size() > 1 ? w.get(1) : "", name = w.size() > 2 ? w.get(2) : "";
        Map<String, String> map = "page".equals(kind) ? store.pages : store.expressions;
        switch (verb + " " + kind) {
        case "list expression":
        case "list page": {
            if (!map.containsKey(name)) {
                return "";
            }
            if (w.size() == 3) {
                return name;
            }
            String value = map.get(name);
            // With a fifth word, as in "list page P select content", this answers "page P" and
            // then "content = value" on an indented line; any dump word returns the raw value
            // instead.
            return w.contains("dump") ? value : kind + " " + name + "\n    " + w.get(4) + " = " + value;
        }
        case "add expression":
        case "add page": {
            if (map.containsKey(name)) {
                throw new FrameworkException(kind + " '" + name + "' already exists");
            }
            store.put(ctx, map, name, "");
            return "";
        }
        case "modify expression":
        case "modify page": {
            if (!map.containsKey(name)) {
                throw new FrameworkException(kind + " '" + name + "' does not exist");
            }
            store.put(ctx, map, name, w.get(4));
            return "";
        }
        case "list property":
            // list property to attribute NAME on program PROGRAM: the symbolic name registered for it
            return store.attributes.containsKey(w.get(4)) ? "attribute_" + w.get(4) + " on program " + w.get(7) + " to attribute " + w.get(4) : "";
        case "print attribute": {
            Store.AttrDef def = store.attributes.get(name);
            if (def == null) {
                throw new FrameworkException("Attribute '" + name + "' does not exist");
            }
            return attributeSelect(def, w.get(4));
        }
        case "print connection": {
            Store.Rel rel = store.rel(name);
            if (rel == null) {
                throw new FrameworkException("Connection '" + name + "' does not exist");
            }
            return String.join(",", Selects.rel(store, rel, w.get(4)));
        }
        case "list attribute":
            // The selects run from the fifth word up to "dump", and the last word is the
            // separator, so this form needs a dump word.
            return listAttribute(store, name, w.subList(4, w.indexOf("dump")), w.get(w.size() - 1));
        case "list type":
        case "list interface":
        case "print type":
            return printAdmin(store, "interface".equals(kind) ? store.interfaces : store.types, name, w);
        case "modify bus":
            // modify bus ID add interface NAME
            store.addInterface(ctx, store.required(name), w.get(5));
            return "";
        default:
            throw new FrameworkException("MQL command not known to the stand-in: " + String.join(" ", w));
        }
    }

    /** dimension, type, owner, ownerkind, name or property[P].value of an attribute. */
    private static String attributeSelect(Store.AttrDef def, String select) {
        switch (select) {
        case "dimension": return def.dimension;
        case "type": return def.type;
        case "owner": return def.owner;
        case "ownerkind": return def.ownerKind;
        case "name": return def.name;
        default:
            return select.startsWith("property[") ? def.properties.getOrDefault(select.substring(9, select.indexOf(']')), "") : "";
        }
    }

    /** One line per attribute of that name, whatever its owner: the selects joined by the dump separator. */
    private static String listAttribute(Store store, String name, List<String> selects, String separator) {
        StringJoiner lines = new StringJoiner("\n");
        for (Store.AttrDef def : store.attributes.values()) {
            if (def.name.equals(name)) {
                StringJoiner line = new StringJoiner(separator);
                selects.forEach(s -> line.add(attributeSelect(def, s)));
                lines.add(line.toString());
            }
        }
        return lines.toString();
    }

    /**
     * attribute.X selects on the attributes of a type (with those it derives) or an interface: as
     * "attribute[name].X = value" lines, or with "dump json" as {"name":..., "selectdata":{...}}.
     */
    private static String printAdmin(Store store, Map<String, Store.Admin> admins, String name, List<String> w) throws MatrixException {
        Store.Admin admin = admins.get(name);
        if (admin == null) {
            if ("list".equals(w.get(0))) {
                return "";
            }
            throw new FrameworkException(w.get(1) + " '" + name + "' does not exist");
        }
        int dump = w.indexOf("dump");
        List<String> selects = w.subList(4, dump < 0 ? w.size() : dump);
        JsonObjectBuilder json = Json.createObjectBuilder();
        StringJoiner lines = new StringJoiner("\n");
        lines.add(admin.kind + " " + admin.name);
        for (Store.AttrDef def : store.attributesOf(admin.name, true)) {
            for (String select : selects) {
                String rest = select.substring("attribute.".length());
                if (rest.startsWith("property[") && !def.properties.containsKey(rest.substring(9, rest.indexOf(']')))) {
                    continue;
                }
                String key = "attribute[" + def.name + "]." + rest;
                json.add(key, attributeSelect(def, rest));
                lines.add("    " + key + " = " + attributeSelect(def, rest));
            }
        }
        // Only a command ending in "dump json" gets JSON; other dumps still get the line form.
        return dump >= 0 && "json".equals(w.get(w.size() - 1))
                ? Json.createObjectBuilder().add("name", admin.name).add("selectdata", json).build().toString()
                : lines.toString();
    }
}
