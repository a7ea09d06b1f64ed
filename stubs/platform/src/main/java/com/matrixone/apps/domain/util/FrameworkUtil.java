/* Stand-in for the host platform's Java API: string helpers and admin aliases. */
package com.matrixone.apps.domain.util;

import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

public final class FrameworkUtil {
    private FrameworkUtil() {
    }

    /** Splits on the literal delimiter, keeping empty pieces. */
    public static StringList split(String text, String delimiter) {
        return new StringList(text.split(Pattern.quote(delimiter), -1));
    }

    public static StringList splitString(String text, String delimiter) {
        return split(text, delimiter);
    }

    public static String join(StringList values, String delimiter) {
        return String.join(delimiter, values);
    }

    public static String findAndReplace(String text, String find, String replace) {
        return text.replace(find, replace);
    }

    /** The symbolic name of an admin object of the schema, "" when the schema has none of that name. */
    public static String getAliasForAdmin(Context context, String kind, String name, boolean cached) throws FrameworkException {
        String symbolic = kind + "_" + name;
        return PropertyUtil.getSchemaProperty(context, symbolic).isEmpty() ? "" : symbolic;
    }
}
