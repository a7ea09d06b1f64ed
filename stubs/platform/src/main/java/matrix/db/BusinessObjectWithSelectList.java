/* Stand-in for the host platform's Java API: the select results of several objects. */
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
    private static final long serialVersionUID = 1L;
}
