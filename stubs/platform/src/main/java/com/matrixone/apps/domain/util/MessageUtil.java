/* Stand-in for the host platform's Java API: message formatting. */
package com.matrixone.apps.domain.util;

import java.text.MessageFormat;
import java.util.Locale;

import matrix.db.Context;

/**
 * Formats with java.text.MessageFormat; the locale comes from the context.
 */
public final class MessageUtil {
    private MessageUtil() {
    }

    public static String substituteMessageArgs(Context context, String message, Object[] args, Locale locale) {
        return new MessageFormat(message, locale).format(args);
    }

    public static Locale getLocale(Context context) {
        return context.getLocale();
    }
}
