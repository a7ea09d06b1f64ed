/* Stand-in for the host platform's Java API: one connection reached by an expansion, with its selects and its target's. */
package matrix.db;

import matrix.util.StringList;
import standin.Selects;
import standin.Store;

public class RelationshipWithSelect {
    private final StringList selects;
    private final Store.Rel rel;
    private final BusinessObjectWithSelect target;
    private final Store store;

    RelationshipWithSelect(Store store, Store.Rel rel, StringList relSelects, BusinessObjectWithSelect target) {
        this.store = store;
        this.rel = rel;
        this.selects = relSelects;
        this.target = target;
    }

    /**
     * Connection values are read from the store at each call rather than when the expansion ran,
     * so changes made after the expansion show up here.
     */
    public String getSelectData(String select) {
        if (selects == null || !selects.contains(select)) {
            return null;
        }
        StringList values = Selects.rel(store, rel, select);
        return values.isEmpty() ? "" : values.get(0);
    }

    public BusinessObjectWithSelect getTarget() {
        return target;
    }

    public String getTargetSelectData(String select) {
        return target.getSelectData(select);
    }
}
