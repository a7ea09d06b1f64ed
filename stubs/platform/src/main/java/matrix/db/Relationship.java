/* Stand-in for the host platform's Java API: a connection of the store. */
package matrix.db;

import matrix.util.MatrixException;
import standin.Store;

public class Relationship {
    private final String id;

    public Relationship(String id) {
        this.id = id;
    }

    public String getName() {
        return id;
    }

    public void setAttributes(Context context, AttributeList attributes) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            Store.Rel rel = store.rel(id);
            if (rel == null) {
                throw new MatrixException("Connection '" + id + "' does not exist");
            }
            for (Attribute a : attributes) {
                store.setAttribute(context, rel, a.getName(), a.getValue());
            }
        }
    }
}
