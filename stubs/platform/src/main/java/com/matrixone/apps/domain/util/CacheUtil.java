/* Stand-in for the host platform's Java API: the server-wide cache. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import standin.Store;

/**
 * One cache shared by all contexts, read and written under the store's lock.
 */
public final class CacheUtil {
    private CacheUtil() {
    }

    public static Object getCacheObject(Context context, String key) throws FrameworkException {
        synchronized (Store.get()) {
            return Store.get().cache.get(key);
        }
    }

    public static void setCacheObject(Context context, String key, Object value) throws FrameworkException {
        synchronized (Store.get()) {
            Store.get().cache.put(key, value);
        }
    }
}
