/* Stand-in for the host platform's Java API: the objects of a lifecycle operation: object id to CompletionData. */
package com.lanvebex.lifecycle.itf;

import java.util.Hashtable;

public class CompletionObject {
    private final Hashtable<String, CompletionData> completionTable;

    public CompletionObject(Hashtable<String, CompletionData> completionTable) {
        this.completionTable = completionTable;
    }

    public Hashtable<String, CompletionData> getCompletionTable() {
        return completionTable;
    }
}
