/* Stand-in for the host platform's Java API: base of the lifecycle plug-ins the host calls around an operation. */
package com.lanvebex.lifecycle.itf;

import matrix.db.Context;

public abstract class ENOLifecycleExtensionAdapter {
    public String Preprocess(Context context, String operation, boolean oldState, CompletionObject state) {
        return "{\"result\": \"success\"}";
    }

    public String Postprocess(Context context, String operation, boolean oldState, CompletionObject state) {
        return "{\"result\": \"success\"}";
    }
}
