/* Stand-in for the host platform's Java API: the platform's checked exception. */
package matrix.util;

public class MatrixException extends Exception {
    private static final long serialVersionUID = 1L;

    public MatrixException(String message) {
        super(message);
    }

    public MatrixException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
