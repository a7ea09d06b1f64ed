/* Stand-in for the host platform's Java API: the platform's list. */
package matrix.util;

import java.util.ArrayList;
import java.util.Collection;

public class List<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public List() {
    }

    public List(int size) {
        super(size);
    }

    public List(Collection<? extends E> values) {
        super(values);
    }
}
