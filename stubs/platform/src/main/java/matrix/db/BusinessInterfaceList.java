/* Stand-in for the host platform's Java API: the interfaces of an object. */
package matrix.db;

import java.util.ArrayList;

public class BusinessInterfaceList extends ArrayList<BusinessInterface> {
    private static final long serialVersionUID = 1L;

    public Iterable<BusinessInterface> getIterator() {
        return this;
    }
}
