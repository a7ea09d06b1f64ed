/* Stand-in for the host platform's Java API: an interface on an object. */
package matrix.db;

public class BusinessInterface {
    private final String name;

    public BusinessInterface(String name, String vault) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
