/* Stand-in for the host platform's Java API: the connections an expansion reached, in the order reached. */
package matrix.db;

import java.util.Iterator;
import java.util.List;

import matrix.util.MatrixException;

public class ExpansionIterator {
    private final Iterator<RelationshipWithSelect> iterator;

    ExpansionIterator(List<RelationshipWithSelect> reached) {
        iterator = reached.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public RelationshipWithSelect next() {
        return iterator.next();
    }

    public void close() throws MatrixException {
        // nothing to release
    }
}
