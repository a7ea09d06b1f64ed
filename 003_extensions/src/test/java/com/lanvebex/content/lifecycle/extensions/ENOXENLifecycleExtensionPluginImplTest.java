/*
 * Tests the lifecycle extension plugin through Preprocess and Postprocess with a two-entry
 * completion table. For Delete, only the alternates of entries whose origin is Input are removed;
 * a failing delete gives a failure JSON and not an exception. For New Revision From, the
 * skip-modify flag is set on the context by Preprocess and cleared by Postprocess, so the two
 * calls must come in that order on the same context.
 */
package com.lanvebex.content.lifecycle.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.partnumbermanagement.content.util.PartNumberUtil;

import java.util.Hashtable;
import java.util.Locale;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class ENOXENLifecycleExtensionPluginImplTest {
    /**
     * Per the assertions, both ids start with alternates after a reset: two keys in all, with
     * exactly one alternate for BOLT.
     */
    private static final String WHEEL = "10000000000000000000000000000002", BOLT = "10000000000000000000000000000004";
    /**
     * Answers are compared as exact strings, so the spacing inside this JSON matters.
     */
    private static final String SUCCESS = "{\"result\": \"success\"}";
    /**
     * JUnit makes a new test instance for each method by default, so custom data set on this
     * context in one test does not carry into the next.
     */
    private final Context context = new Context("Creator", Locale.ENGLISH);
    private final ENOXENLifecycleExtensionPluginImpl plugin = new ENOXENLifecycleExtensionPluginImpl();

    @BeforeEach
    void fresh() {
        Store.reset();
    }

    /**
     * The table is keyed by id, so passing the same id twice would keep only the second origin.
     */
    private static CompletionObject table(String id1, String origin1, String id2, String origin2) {
        Hashtable<String, CompletionData> table = new Hashtable<>();
        table.put(id1, new CompletionData(origin1));
        table.put(id2, new CompletionData(origin2));
        return new CompletionObject(table);
    }

    @Test
    void deleteRemovesTheAlternatesOfInputItemsOnly() {
        // Only WHEEL is marked Input, so its alternates are gone (null) while BOLT keeps its one.
        assertEquals(SUCCESS, plugin.Preprocess(context, "Delete", false, table(WHEEL, "Input", BOLT, "Reached")));
        assertNull(Store.get().alternates.get(WHEEL));
        assertEquals(1, Store.get().alternates.get(BOLT).size());
    }

    @Test
    void deleteWithoutInputEntryKeepsEveryAlternate() {
        assertEquals(SUCCESS, plugin.Preprocess(context, "Delete", false, table(WHEEL, "Reached", BOLT, "Reached")));
        assertEquals(2, Store.get().alternates.size());
    }

    @Test
    void aFailingDeleteAnswersTheFailure() {
        String answer = plugin.Preprocess(context, "Delete", false, table("NOSUCHOBJECT", "Input", BOLT, "Reached"));
        // The failure answer names the object at the start of its message. The third argument
        // prints the whole answer if the check fails.
        assertTrue(answer.startsWith("{\"result\": \"failure\", \"message\": \"Business object 'NOSUCHOBJECT'"), answer);
    }

    @Test
    void newRevisionSetsTheSkipModifyTriggerUntilPostprocess() {
        // The same table goes to both calls. The flag reads "true" between them and null after
        // Postprocess.
        assertEquals(SUCCESS, plugin.Preprocess(context, "New Revision From", false, table(WHEEL, "Input", BOLT, "Reached")));
        assertEquals("true", context.getCustomData(PartNumberUtil.SKIP_MODIFY_TRIGGER));
        assertEquals(SUCCESS, plugin.Postprocess(context, "New Revision From", false, table(WHEEL, "Input", BOLT, "Reached")));
        assertNull(context.getCustomData(PartNumberUtil.SKIP_MODIFY_TRIGGER));
    }
}
