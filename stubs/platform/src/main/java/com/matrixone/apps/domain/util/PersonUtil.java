/* Stand-in for the host platform's Java API: what the store knows of persons. */
package com.matrixone.apps.domain.util;

import jakarta.json.JsonObject;

import matrix.db.Context;
import standin.Store;

/**
 * Reads the user's person record from the store; missing fields fall back to the user name or an
 * empty string.
 */
public final class PersonUtil {
    private PersonUtil() {
    }

    public static String getFullName(Context context) throws FrameworkException {
        JsonObject person = Store.get().persons.get(context.getUser());
        return person == null ? context.getUser() : person.getString("fullName", context.getUser());
    }

    public static String getActiveSecurityContext(Context context) throws FrameworkException {
        JsonObject person = Store.get().persons.get(context.getUser());
        return person == null ? "" : person.getString("securityContext", "");
    }
}
