/*
 * Checks that the alternate and substitute parameterization stores each option it knows, with
 * "true" and "false" stored as "True" and "False", in the values read back through
 * AltSubParamKernel. An option id it does not handle adds no entry.
 */
package com.lanvebex.content.parameterization.impl.alternatesubstitutemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.ootbConfiguration.deployment.itf.OtbParameterArgs;

import java.util.Locale;
import java.util.Map;

import jakarta.json.JsonObject;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class AltSubIOtbParameterizationImplTest {
    private final Context context = new Context("Creator", Locale.ENGLISH);

    @BeforeEach
    void fresh() {
        Store.reset();
    }

    @Test
    void optionsAreStoredAndUnknownOnesIgnored() throws Exception {
        AltSubIOtbParameterizationImpl plugin = new AltSubIOtbParameterizationImpl();
        plugin.deployParameter(context, new OtbParameterArgs("AlternateCarryOver", Map.of("Argument", "true")));
        plugin.deployParameter(context, new OtbParameterArgs("AlternateForbidParentRevision", Map.of("Argument", "false")));
        // This id leaves no entry, which is why only two values are stored after three deploys.
        plugin.deployParameter(context, new OtbParameterArgs("SubstituteCarryOver", Map.of("Argument", "true")));
        JsonObject stored = AltSubParamKernel.getAltSubUserSelectedParamValues(context);
        assertEquals("True", stored.getString("AlternateCarryOver"));
        assertEquals("False", stored.getString("AlternateForbidParentRevision"));
        assertEquals(2, stored.size());
    }
}
