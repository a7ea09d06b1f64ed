/* Stand-in for the host platform's Java API: a list of strings. */
package matrix.util;

import java.util.Arrays;
import java.util.Collection;

public class StringList extends List<String> {
    private static final long serialVersionUID = 1L;

    public StringList() {
    }

    public StringList(int size) {
        super(size);
    }

    public StringList(String value) {
        add(value);
    }

    public StringList(String[] values) {
        super(Arrays.asList(values));
    }

    public StringList(Collection<String> values) {
        super(values);
    }
}
