/*
 * Deploys the same MSM parameter twice, each call returning 0. It then reads back, through an MQL
 * list command, the value of the expression named after the parameter, to check that the later
 * deploy replaced the earlier one.
 */
package com.lanvebex.content.parameterization.impl.msmparamsmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.ootbConfiguration.deployment.itf.OtbParameterArgs;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class MSMIOtbParameterizationImplTest {
    private final Context context = new Context("Creator", Locale.ENGLISH);

    @BeforeEach
    void fresh() {
        Store.reset();
    }

    @Test
    void theExpressionNamedAfterTheParameterHoldsTheLastDeployedArgument() throws Exception {
        MSMIOtbParameterizationImpl plugin = new MSMIOtbParameterizationImpl();
        assertEquals(0, plugin.deployParameter(context, new OtbParameterArgs("MSM_Default_Classification", Map.of("Argument", "Class-A"))));
        assertEquals(0, plugin.deployParameter(context, new OtbParameterArgs("MSM_Default_Classification", Map.of("Argument", "Class-B"))));
        // $1 is filled with the parameter name. Expecting "Class-B" shows that the second deploy
        // overwrote the value and did not keep the first.
        assertEquals("Class-B", MqlUtil.mqlCommand(context, "list expression $1 select value dump", "MSM_Default_Classification"));
    }
}
