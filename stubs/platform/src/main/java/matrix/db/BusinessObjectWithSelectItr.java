/* Stand-in for the host platform's Java API: walks a list of select results: next() moves on, obj() is the current one. */
package matrix.db;

import java.util.Iterator;

public class BusinessObjectWithSelectItr {
    private final Iterator<BusinessObjectWithSelect> iterator;
    private BusinessObjectWithSelect current;

    public BusinessObjectWithSelectItr(BusinessObjectWithSelectList list) {
        iterator = list.iterator();
    }

    public boolean next() {
        current = iterator.hasNext() ? iterator.next() : null;
        return current != null;
    }

    public BusinessObjectWithSelect obj() {
        return current;
    }
}
