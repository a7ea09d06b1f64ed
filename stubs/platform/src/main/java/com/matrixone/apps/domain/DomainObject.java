/* Stand-in for the host platform's Java API: business objects, their selects and queries on the store. */
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;
import standin.Selects;
import standin.Store;

/**
 * Answers selects by reading objects from the shared store, locking the store for reads of several
 * objects and for searches; a select with no value gives an empty string.
 */
public class DomainObject extends BusinessObject {
    public static final String SELECT_NAME = "name";
    public static final String SELECT_REVISION = "revision";
    public static final String SELECT_OWNER = "owner";
    public static final String SELECT_CURRENT = "current";
    public static final String SELECT_ORIGINATED = "originated";
    public static final String SELECT_MODIFIED = "modified";

    public DomainObject(String id) {
        super(id);
    }

    public static DomainObject newInstance(Context context, String id) throws FrameworkException {
        return new DomainObject(id);
    }

    public String getInfo(Context context, String select) throws FrameworkException {
        try {
            StringList values = Selects.bus(Store.get(), bus(), select);
            return values.isEmpty() ? "" : values.get(0);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public String getAttributeValue(Context context, String attribute) throws FrameworkException {
        try {
            return getAttributeValues(context, attribute).getValue();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /** One map of select values per object named; an object that does not exist makes it fail. */
    public static MapList getInfo(Context context, String[] ids, StringList selects) throws FrameworkException {
        Store store = Store.get();
        MapList list = new MapList();
        synchronized (store) {
            for (String id : ids) {
                try {
                    list.add(row(store, store.required(id), selects));
                } catch (MatrixException e) {
                    throw new FrameworkException(e);
                }
            }
        }
        return list;
    }

    public static MapList findObjects(Context context, String type, String vault, String where, StringList selects)
            throws FrameworkException {
        return findObjects(context, type, "*", "*", "*", vault, where, false, selects);
    }

    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault,
            String where, boolean expandType, StringList selects) throws FrameworkException {
        return findObjects(context, type, name, revision, owner, vault, where, null, expandType, selects, (short) 0, null, null, null);
    }

    /** The objects whose type (and kinds of it), name, revision and owner match the patterns and the where clause. */
    public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault,
            String where, String queryName, boolean expandType, StringList selects, short limit, String searchFormat,
            String searchText, String filter) throws FrameworkException {
        Store store = Store.get();
        MapList list = new MapList();
        try {
            synchronized (store) {
                for (Store.Bus bus : store.allObjects()) {
                    // An empty type pattern matches nothing; name, revision and owner match only
                    // "*", null or the exact value, with no wildcards inside a pattern.
                    if (!type.isEmpty() && store.matches(bus.type, type) && glob(bus.name, name) && glob(bus.revision, revision)
                            && glob(bus.owner, owner) && Selects.where(store, bus, where)) {
                        // The limit is checked before adding, so a limit of 0 means no limit and a
                        // limit of 3 stops at the fourth match.
                        if (limit > 0 && list.size() >= limit) {
                            break;
                        }
                        list.add(row(store, bus, selects));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            throw new FrameworkException(e.getMessage());
        }
        return list;
    }

    private static boolean glob(String value, String pattern) {
        return pattern == null || "*".equals(pattern) || value.equals(pattern);
    }

    private static Map<String, String> row(Store store, Store.Bus bus, StringList selects) {
        Map<String, String> row = new HashMap<>();
        for (String select : selects) {
            StringList values = Selects.bus(store, bus, select);
            row.put(select, values.isEmpty() ? "" : values.get(0));
        }
        return row;
    }
}
