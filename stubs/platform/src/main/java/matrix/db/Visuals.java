/* Stand-in for the host platform's Java API: display settings of a new connection, unused here. */
package matrix.db;

public class Visuals {
}
