/*
 * Tests deployParameter of the part number parameterization: each call must return 0, and the
 * admin preferences read back through PartNumberParamKernel must hold the expected values.
 * Booleans are stored capitalized, and the generator takes the value of its own named argument.
 * Deploying AllowManualInput as true turns an earlier BlockSetPartNumberForUsers to False, and an
 * unknown id is not stored.
 */
package com.lanvebex.content.parameterization.impl.partnumbermanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.ootbConfiguration.deployment.itf.OtbParameterArgs;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.json.JsonObject;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class PartNumberIOtbParameterizationImplTest {
    private final Context context = new Context("Creator", Locale.ENGLISH);
    private final PartNumberIOtbParameterizationImpl plugin = new PartNumberIOtbParameterizationImpl();

    @BeforeEach
    void fresh() {
        Store.reset();
    }

    /**
     * Takes alternating names and values. The LinkedHashMap keeps them in the order given, so
     * "Argument" stays first, which the generator test depends on. An odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private void deploy(String id, String... namesAndValues) throws Exception {
        Map<String, String> arguments = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // Every deploy in these tests is expected to return 0.
        assertEquals(0, plugin.deployParameter(context, new OtbParameterArgs(id, arguments)));
    }

    @Test
    void eachOptionIsStoredAsDeployed() throws Exception {
        deploy("UniquenessCheckRequired", "Argument", "true");
        deploy("AllRevisionsPartNumberSameCheckRequired", "Argument", "false");
        // "Argument" comes first with false and the generator value comes second, so the assertion
        // shows which of the two is read.
        deploy("PrefferedEINGenerator", "Argument", "false", "GenerationOfEnterpriseItemNumber", "Sequence");
        JsonObject stored = PartNumberParamKernel.getPartNumberMgtAdminPreferences(context);
        assertEquals("True", stored.getString("UniquenessCheckRequired"));
        assertEquals("False", stored.getString("AllRevisionsPartNumberSameCheckRequired"));
        // the generator is the value of its own argument, not of the first one
        assertEquals("Sequence", stored.getString("PrefferedEINGenerator"));
    }

    @Test
    void manualInputLiftsTheBlockOnUsers() throws Exception {
        deploy("BlockSetPartNumberForUsers", "Argument", "true");
        // The order matters: the block is stored as true first, and this later deploy must change
        // it to False.
        deploy("AllowManualInput", "Argument", "true");
        JsonObject stored = PartNumberParamKernel.getPartNumberMgtAdminPreferences(context);
        assertEquals("False", stored.getString("BlockSetPartNumberForUsers"));
        assertEquals("True", stored.getString("AllowManualInput"));
    }

    @Test
    void anUnknownOptionIsLeftUntouched() throws Exception {
        deploy("UniquenessCheckRequired", "Argument", "true");
        deploy("NoSuchOption", "Argument", "true");
        JsonObject stored = PartNumberParamKernel.getPartNumberMgtAdminPreferences(context);
        // A size of 1 shows that the unknown id added nothing beside the one known option.
        assertEquals(1, stored.size());
        assertFalse(stored.containsKey("NoSuchOption"));
    }
}
