/* Stand-in for the host platform's Java API: the licence checks, which always refuse here. */
package matrix.util;

import java.util.Arrays;

import matrix.db.Context;

public final class LicenseUtil {
    private LicenseUtil() {
    }

    /** One answer per option asked for; no licence is granted. */
    public static String[] validateOptions(Context context, String[] options) throws MatrixException {
        return refuse(options);
    }

    public static String[] validateProducts(Context context, String[] products) throws MatrixException {
        return refuse(products);
    }

    private static String[] refuse(String[] asked) {
        String[] answers = new String[asked.length];
        Arrays.fill(answers, "false");
        return answers;
    }
}
