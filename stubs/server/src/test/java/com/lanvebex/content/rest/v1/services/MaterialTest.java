package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.Host;

/** The material web services: the store's Frame carries Steel as core material, the Wheel nothing. */
class MaterialTest {
    private static final String WHEEL = "10000000000000000000000000000002", FRAME = "10000000000000000000000000000003",
            STEEL = "20000000000000000000000000000001", ALUMINIUM = "20000000000000000000000000000002";

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    private static JsonArray references(String service, String json) throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + service, json);
        assertEquals(200, answer.status(), answer.body());
        return answer.json().getJsonArray("references");
    }

    private static String three(String first, String second, String third) {
        return "{\"references\":[\"" + first + "\",\"" + second + "\",\"" + third + "\"]}";
    }

    @Test
    void supportInfoTellsWhatCanCarryAMaterialAndWhatItCarries() throws Exception {
        JsonArray core = references("getCoreMaterialSupportInfo", three(WHEEL, FRAME, STEEL));
        assertEquals("", core.getJsonObject(0).getString("material"));
        assertEquals(STEEL, core.getJsonObject(1).getString("material"));
        assertEquals(false, core.getJsonObject(2).getBoolean("supported"));
        assertEquals("", references("getCoveringMaterialSupportInfo", three(WHEEL, FRAME, STEEL)).getJsonObject(1).getString("material"));
    }

    @Test
    void appliedMaterialsArePostedThenRead() throws Exception {
        assertEquals("Steel", references("getAppliedCoreMaterial", three(WHEEL, FRAME, FRAME)).getJsonObject(0).getJsonObject("material")
                .getString("V_Name"));
        JsonArray posted = references("postAppliedCoveringMaterial", "{\"references\":[{\"engItem\":\"" + WHEEL + "\",\"material\":\""
                + ALUMINIUM + "\"},{\"engItem\":\"" + FRAME + "\",\"material\":\"" + STEEL + "\"}]}");
        assertEquals(2, posted.size());
        JsonArray covering = references("getAppliedCoveringMaterial", three(WHEEL, FRAME, STEEL));
        assertEquals(ALUMINIUM, covering.getJsonObject(0).getJsonObject("material").getString("physicalid"));
        assertEquals("mat-steel", covering.getJsonObject(1).getJsonObject("material").getString("name"));
        references("postAppliedCoreMaterial", "{\"references\":[{\"engItem\":\"" + FRAME + "\",\"material\":\"" + ALUMINIUM + "\"}]}");
        assertEquals(ALUMINIUM, references("getCoreMaterialSupportInfo", three(FRAME, FRAME, FRAME)).getJsonObject(0).getString("material"));
    }

    @Test
    void anUnknownMaterialAnswersItsCodeAndUndoesThePost() throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + "postAppliedCoreMaterial", "{\"references\":[{\"engItem\":\"" + WHEEL + "\",\"material\":\""
                + STEEL + "\"},{\"engItem\":\"" + FRAME + "\",\"material\":\"NOSUCHMATERIAL\"}]}");
        assertEquals(404, answer.status());
        assertEquals("No object of physical id NOSUCHMATERIAL", answer.json().getString("internal"));
        assertEquals("", references("getCoreMaterialSupportInfo", three(WHEEL, WHEEL, WHEEL)).getJsonObject(0).getString("material"));
    }

    @Test
    void continuousMaterialItemIsCreatedThenModified() throws Exception {
        Host.Answer created = Host.post(Host.CONTENT + "createContinousMaterialItemReference",
                "{\"material\":\"" + STEEL + "\",\"quantity\":\"12.5\",\"unit\":\"m\",\"title\":\"Steel tube\"}");
        assertEquals(200, created.status(), created.body());
        JsonObject item = created.json();
        assertEquals("12.5", item.getString("quantity"));
        assertEquals("Steel tube", item.getString("title"));
        JsonObject modified = Host.post(Host.CONTENT + "modifyContinousMaterialItemReference", "{\"physicalid\":\"" + item.getString("physicalid")
                + "\",\"material\":\"" + ALUMINIUM + "\",\"quantity\":\"3\",\"unit\":\"cm\"}").json();
        assertEquals(ALUMINIUM, modified.getString("material"));
        assertEquals("3.0", modified.getString("quantity"));
        assertEquals("cm", modified.getString("unit"));
    }

    @Test
    void badInputAnswers400AndAnUnknownItem404() throws Exception {
        String wrong = "{\"status\":\"error\",\"message\":\"The inputs are wrong.\"}";
        Host.Answer notANumber = Host.post(Host.CONTENT + "createContinousMaterialItemReference", "{\"material\":\"" + STEEL
                + "\",\"quantity\":\"a lot\",\"unit\":\"m\"}");
        assertEquals(400, notANumber.status());
        assertEquals(wrong, notANumber.body());
        Host.Answer noMaterial = Host.post(Host.CONTENT + "createContinousMaterialItemReference", "{\"quantity\":\"1\",\"unit\":\"m\"}");
        assertEquals(400, noMaterial.status());
        Host.Answer unknown = Host.post(Host.CONTENT + "modifyContinousMaterialItemReference", "{\"physicalid\":\"" + FRAME + "\",\"quantity\":\"1\"}");
        assertEquals(404, unknown.status());
    }
}
