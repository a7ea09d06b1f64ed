/* Stand-in for the host platform's Java API: transactions of a context; they nest inside one already started. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Forwards transaction start, commit and abort to the context, wrapping its MatrixException in a
 * FrameworkException.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static void startTransaction(Context context, boolean update) throws FrameworkException {
        try {
            context.start(update);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public static void commitTransaction(Context context) throws FrameworkException {
        try {
            context.commit();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public static void abortTransaction(Context context) throws FrameworkException {
        try {
            context.abort();
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }
}
