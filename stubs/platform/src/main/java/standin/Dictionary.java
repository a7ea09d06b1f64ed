/*
 * Stand-in for the host platform: the dictionary of classes, interfaces and relation classes with
 * their attributes, read from the store's schema.
 */
package standin;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public final class Dictionary implements IPLMDictionaryPublicItf {
    public static final Dictionary INSTANCE = new Dictionary();

    private Dictionary() {
    }

    @Override
    public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
        return of(Store.get().types, name);
    }

    @Override
    public IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name) {
        return of(Store.get().interfaces, name);
    }

    @Override
    public IPLMDictionaryPublicClassItf getRelationClass(Context context, String name, boolean withParents) {
        return of(Store.get().relationships, name);
    }

    private static Klass of(Map<String, Store.Admin> admins, String name) {
        Store.Admin admin = admins.get(name);
        return admin == null ? null : new Klass(admin);
    }

    /** The public attributes of an object: name and revision, then those of its type and interfaces. */
    public static List<IPLMDictionaryPublicAttributeItf> attributesOf(Store.Bus bus) {
        List<IPLMDictionaryPublicAttributeItf> list = new ArrayList<>();
        for (String basic : new String[] { "name", "revision" }) {
            Store.AttrDef def = new Store.AttrDef();
            def.name = basic;
            list.add(new Attr(def));
        }
        Store.get().attributesOf(bus).forEach(def -> list.add(new Attr(def)));
        return list;
    }

    public static final class Klass implements IPLMDictionaryPublicInterfaceItf {
        public final Store.Admin admin;

        Klass(Store.Admin admin) {
            this.admin = admin;
        }

        @Override
        public List<IPLMDictionaryPublicAttributeItf> getAttributes(Context context, boolean inherited) {
            List<IPLMDictionaryPublicAttributeItf> list = new ArrayList<>();
            Store store = Store.get();
            ("relationship".equals(admin.kind) ? store.relAttributes(admin.name) : store.attributesOf(admin.name, inherited))
                    .forEach(def -> list.add(new Attr(def)));
            return list;
        }

        /**
         * Language and fallback are ignored: the same stored label comes back for every language,
         * while the platform's dictionary gives the label in the language asked.
         */
        @Override
        public String getNLSValue(Context context, String language, boolean fallback) {
            return admin.label;
        }

        @Override
        public boolean isOOTB(Context context) {
            return admin.ootb;
        }

        @Override
        public boolean isKindOf(Context context, String className) {
            return Store.get().isKindOf(admin.name, className);
        }
    }

    /** An attribute of the dictionary; two are equal when their full names are. */
    public static final class Attr implements IPLMDictionaryPublicAttributeItf {
        public final Store.AttrDef def;

        Attr(Store.AttrDef def) {
            this.def = def;
        }

        @Override
        public String getName() {
            return def.name;
        }

        @Override
        public String getFullName(Context context) {
            return def.fullName();
        }

        @Override
        public boolean isMultiValuated(Context context) {
            return def.multi;
        }

        @Override
        public String getPrimitive(Context context) {
            switch (def.type) {
            case "integer": return "Integer";
            case "real": return "Double";
            case "boolean": return "Boolean";
            case "timestamp": return "Date";
            default: return "String";
            }
        }

        @Override
        public String getDimension(Context context) {
            return def.dimension;
        }

        @Override
        public boolean hasRangeDefined(Context context) {
            return !def.range.isEmpty();
        }

        @Override
        public List<String> getRange(Context context) {
            return def.range.isEmpty() ? null : def.range;
        }

        @Override
        public List<String> getAuthorizedValues(Context context) {
            return def.range;
        }

        /**
         * The language is ignored: the label comes from the schema's range labels, or is the value
         * itself when none is defined.
         */
        @Override
        public String getNLSValueForRange(Context context, String rangeValue, String language) {
            return def.rangeLabels.getOrDefault(rangeValue, rangeValue);
        }

        /**
         * Both getNLSValue overloads ignore their type name, language and fallback here and return
         * the one stored label.
         */
        @Override
        public String getNLSValue(Context context, String typeName, String language, boolean fallback) {
            return def.label();
        }

        @Override
        public String getNLSValue(Context context, String name) {
            return def.label();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Attr && ((Attr) other).def.fullName().equals(def.fullName());
        }

        @Override
        public int hashCode() {
            return def.fullName().hashCode();
        }
    }
}
