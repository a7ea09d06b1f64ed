/* Stand-in for the host platform's Java API: the values of the selectables asked for on one object. */
package matrix.db;

import java.util.Hashtable;

import matrix.util.StringList;
import standin.Selects;
import standin.Store;

public class BusinessObjectWithSelect {
    private final Hashtable<String, Object> values = new Hashtable<>();

    BusinessObjectWithSelect(Store store, Store.Bus bus, StringList selects) {
        if (selects != null) {
            for (String sel : selects) {
                values.put(sel, Selects.bus(store, bus, sel));
            }
        }
    }

    /** The first value of a selectable asked for ("" when it has none), null when it was not asked for. */
    public String getSelectData(String select) {
        StringList list = getSelectDataList(select);
        return list == null ? null : list.isEmpty() ? "" : list.get(0);
    }

    public StringList getSelectDataList(String select) {
        return (StringList) values.get(select);
    }

    public Hashtable<String, Object> getHashtable() {
        return values;
    }
}
