/* Stand-in for the host platform's Java API: the alternates of items, kept in the store. */
package com.lanvebex.alternatemanagement.serviceprovider;

import matrix.db.Context;
import standin.Store;

public final class AlternateServiceProvider {
    private AlternateServiceProvider() {
    }

    public static AlternateItemService getAlternateItemService(Context context) {
        return new AlternateItemService();
    }

    public static final class AlternateItemService {
        /** Removes every alternate of the item. */
        public void deleteAllAlternates(Context context, String itemId, String changeAction) throws Exception {
            Store store = Store.get();
            synchronized (store) {
                store.required(itemId);
                store.put(context, store.alternates, itemId, null);
            }
        }
    }
}
