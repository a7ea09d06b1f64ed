/*
 * Lifecycle callbacks that set or remove a skip-modify-trigger parameter on the context and, for
 * delete operations, remove alternates of input objects. Preprocess and Postprocess both call the
 * remove step first, so the parameter set during a "New Revision From" preprocess lasts only until
 * the next callback on that context. Every path returns a small JSON result string, and a delete
 * failure is returned as a failure result instead of being thrown.
 */
package com.lanvebex.content.lifecycle.extensions;

import com.lanvebex.alternatemanagement.serviceprovider.AlternateServiceProvider;
import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.lifecycle.itf.ENOLifecycleExtensionAdapter;
import com.lanvebex.partnumbermanagement.content.util.PartNumberUtil;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Lifecycle extension holding the pre/post processing callbacks.
 */
public final class ENOXENLifecycleExtensionPluginImpl extends ENOLifecycleExtensionAdapter {
    private static final String OBJECT_ORIGIN_INPUT = "Input";

    /**
     * Post processing callback; clears the skip-modify-trigger parameter.
     */
    public final String Postprocess(Context context, String operation, boolean oldState, CompletionObject state) {
        removeContextParams(context);
        return getSuccessMsg();
    }

    /**
     * Pre processing callback; deletes alternates of input objects on "Delete"
     * and sets the skip-modify-trigger parameter on "New Revision From".
     */
    public final String Preprocess(Context context, String operation, boolean oldState, CompletionObject state) {
        // Removing first means a parameter left by an earlier call never carries into this
        // operation, Delete included.
        removeContextParams(context);
        // The match ignores case, and any other operation name does nothing and reports success.
        if ("Delete".equalsIgnoreCase(operation)) {
            return completeDeleteProcess(context, state);
        } else if ("New Revision From".equalsIgnoreCase(operation)) {
            setContextParams(context);
        }
        return getSuccessMsg();
    }

    private String completeDeleteProcess(final Context ctx, final CompletionObject state) {
        // A null table means there is nothing to process, so it counts as success.
        final Hashtable table = state.getCompletionTable();
        if (table == null) {
            return getSuccessMsg();
        }
        try {
            for (Object obj : table.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                final CompletionData data = (CompletionData) entry.getValue();
                // Only entries whose origin is exactly "Input" are handled, and the entry key,
                // cast to String, names the object whose alternates are deleted.
                if (OBJECT_ORIGIN_INPUT.equals(data.getObjectOrigin())) {
                    AlternateServiceProvider.getAlternateItemService(ctx).deleteAllAlternates(ctx, (String) entry.getKey(), null);
                }
            }
        } catch (Exception ex) {
            // The first exception ends the loop, so later entries are skipped while deletions
            // already made remain.
            return getFailureMsg(ex.getMessage());
        }
        return getSuccessMsg();
    }

    private String getSuccessMsg() {
        return "{\"result\": \"success\"}";
    }

    private String getFailureMsg(final String message) {
        // Escape the message so it stays a valid JSON string value
        final String escaped = message == null ? null
                : message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
        // For a null message this produces "message": "null", with the word in quotes.
        return "{\"result\": \"failure\", \"message\": \"" + escaped + "\"}";
    }

    private void setContextParams(final Context ctx) {
        // A MatrixException is ignored here, so preprocessing still reports success.
        try {
            PartNumberUtil.setSkipModifyTriggerParam(ctx);
        } catch (MatrixException e) {
        }
    }

    private void removeContextParams(final Context ctx) {
        try {
            PartNumberUtil.removeSkipModifyTriggerParam(ctx);
        } catch (MatrixException e) {
        }
    }
}
