/* Stand-in for the host platform's Java API: the change action set on a context's transaction. */
package com.lanvebex.enovia.changeaction.factory;

import matrix.db.Context;

public class ChangeActionFactory {
    private static final String CHANGE_ON_TRANSACTION = "ChangeOnTransaction";

    public static ChangeActionFactory CreateChangeActionFactory() {
        return new ChangeActionFactory();
    }

    public void setChangeOnTransaction(Context context, String changeAction) throws Exception {
        context.setCustomData(CHANGE_ON_TRANSACTION, changeAction);
    }

    public void unsetChangeOnTransaction(Context context) throws Exception {
        context.setCustomData(CHANGE_ON_TRANSACTION, null);
    }

    /** The change action active on the context, "" when none. */
    public String getActiveChangeOnContext(Context context) throws Exception {
        String changeAction = context.getCustomData(CHANGE_ON_TRANSACTION);
        return changeAction == null ? "" : changeAction;
    }
}
