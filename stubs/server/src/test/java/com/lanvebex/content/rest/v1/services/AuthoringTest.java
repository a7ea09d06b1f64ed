package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;
import standin.server.Host;

/** The authoring services of the content application, on the store's data. */
class AuthoringTest {
    private static final String BIKE = "10000000000000000000000000000001", WHEEL = "10000000000000000000000000000002", FRAME = "10000000000000000000000000000003",
            BOLT = "10000000000000000000000000000004", ALUMINIUM = "20000000000000000000000000000002";

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    private static List<String> names(JsonArray references, String key) {
        List<String> names = new ArrayList<>();
        references.forEach(r -> names.add(r.asJsonObject().getString(key)));
        return names;
    }

    @Test
    void referencesOwnedByAUserWithinDates() throws Exception {
        JsonArray all = Host.post(Host.CONTENT + "utilities/getReferencesOwned", "{\"userName\":\"alice\"}").json().getJsonArray("references");
        assertEquals(List.of("prd-bike", "prd-wheel", "prd-frame", "prd-wheel-pro"), names(all, "name"));
        assertEquals("Bike", all.getJsonObject(0).getString("attribute[V_Name]"));
        assertEquals("alice", all.getJsonObject(0).getString("owner"));
        JsonArray dated = Host.post(Host.CONTENT + "utilities/getReferencesOwned",
                "{\"userName\":\"alice\",\"createdAfter\":\"01/11/2026\",\"createdBefore\":\"02/28/2026\"}").json().getJsonArray("references");
        assertEquals(List.of("prd-wheel", "prd-frame"), names(dated, "name"));
        for (String request : new String[] { "{}", "{\"userName\":\"\"}" }) {
            Host.Answer missing = Host.post(Host.CONTENT + "utilities/getReferencesOwned", request);
            assertEquals(500, missing.status());
            assertTrue(missing.json().getString("message").endsWith("ERR-NOUSERENTRY"), missing.body());
        }
    }

    @Test
    void partNumbersAreSetThenComputedFromTheAdministratorsExpressions() throws Exception {
        JsonArray set = Host.put(Host.CONTENT + "setPartNumber", "{\"references\":[{\"physicalid\":\"" + WHEEL + "\",\"partNumber\":\"PN-201\"},"
                + "{\"physicalid\":\"" + FRAME + "\",\"partNumber\":\"PN-300\"}]}").json().getJsonArray("references");
        assertEquals(List.of("PN-201", "PN-300"), names(set, "partNumber"));
        Host.post(Host.PARAMETERS + "setAdminPartNumberProperties", "{\"ExpressionList\":["
                + "{\"Type\":\"String\",\"Name\":\"Prefix\",\"Value\":\"PN-\",\"Order\":\"0\",\"UserOperation\":\"Add\"},"
                + "{\"Type\":\"Attribute\",\"Name\":\"Title\",\"AttributeName\":\"PLMEntity.V_Name\",\"Value\":\"\",\"Order\":\"1\",\"UserOperation\":\"Add\"}]}");
        JsonArray retrieved = Host.post(Host.CONTENT + "retrievePartNumber", "{\"references\":[{\"physicalid\":\"" + FRAME + "\"},"
                + "{\"physicalid\":\"" + BIKE + "\"}]}").json().getJsonArray("references");
        assertEquals(2, retrieved.size());
        for (JsonValue value : retrieved) {
            JsonObject reference = value.asJsonObject();
            boolean bike = BIKE.equals(reference.getString("physicalid"));
            assertEquals(bike ? "PN-Bike" : "PN-Frame", reference.getString("computedPartNumber"));
            assertEquals(bike ? "PN-100" : "PN-300", reference.getString("partNumber"));
            assertEquals("Computed", reference.getString("status"));
        }
    }

    @Test
    void aPartNumberForAnUnknownItemChangesNothing() throws Exception {
        Host.Answer answer = Host.put(Host.CONTENT + "setPartNumber", "{\"references\":[{\"physicalid\":\"" + WHEEL + "\",\"partNumber\":\"PN-9\"},"
                + "{\"physicalid\":\"NOSUCHITEM\",\"partNumber\":\"PN-8\"}]}");
        assertEquals(500, answer.status());
        assertEquals("PN-200", Store.get().bus(WHEEL).attrs.get("EnterpriseExtension.V_PartNumber"));
        Host.Answer retrieve = Host.post(Host.CONTENT + "retrievePartNumber", "{}");
        assertEquals(500, retrieve.status());
        assertEquals("error", retrieve.json().getString("status"));
    }

    @Test
    void deployedExpressionValues() throws Exception {
        Store.get().expressions.put("XENHideNewQuantityOfMaterialCommand", "True");
        JsonObject values = Host.get(Host.CONTENT + "getCustomerDeployedExpressionValues").json();
        assertEquals("True", values.getString("DisplaySpecInTab"));
        assertEquals("True", values.getString("HideNewQuantityOfMaterialCommand"));
    }

    @Test
    void materialQuantityIsDeclaredOnEachReference() throws Exception {
        JsonArray set = Host.put(Host.CONTENT + "setMaterialQuantity", "{\"references\":[{\"physicalid\":\"" + WHEEL + "\"},{\"physicalid\":\""
                + BOLT + "\"}],\"quantity\":\"2.5\"}").json().getJsonArray("references");
        assertEquals(List.of("2.5", "2.5"), names(set, "quantity"));
        assertTrue(Store.get().bus(BOLT).interfaces.contains("MaterialUsageExtension"));
    }

    @Test
    void materialQuantityMistakesAnswerTheirErrorAndChangeNothing() throws Exception {
        String[][] cases = { { "{\"quantity\":\"1\"}", "ERR-INVALIDREFENTRY" }, { "{\"references\":[],\"quantity\":\"1\"}", "ERR-EMPTYREFARRAY" },
                { "{\"references\":[{\"physicalid\":\"" + WHEEL + "\"},{}],\"quantity\":\"1\"}", "ERR-INVALIDREFPHYID" },
                { "{\"references\":[{\"physicalid\":\"" + WHEEL + "\"}],\"quantity\":\"much\"}", "much" } };
        for (String[] c : cases) {
            Host.Answer answer = Host.put(Host.CONTENT + "setMaterialQuantity", c[0]);
            assertEquals(500, answer.status());
            assertTrue(answer.json().getString("message").endsWith(c[1]) || answer.body().contains(c[1]), answer.body());
        }
        assertEquals(false, Store.get().bus(WHEEL).interfaces.contains("MaterialUsageExtension"));
    }

    @Test
    void coreMaterialIsAppliedThenRead() throws Exception {
        JsonArray applied = Host.put(Host.CONTENT + "applyCoreMaterial", "{\"references\":[{\"engItem\":\"" + WHEEL + "\",\"material\":\""
                + ALUMINIUM + "\"},{\"engItem\":\"" + FRAME + "\",\"material\":\"" + ALUMINIUM + "\"}]}").json().getJsonArray("references");
        assertEquals(List.of(WHEEL, FRAME), names(applied, "engItem"));
        JsonArray read = Host.post(Host.CONTENT + "getAppliedMaterial", "{\"references\":[\"" + WHEEL + "\",\"" + FRAME + "\",\"" + BOLT + "\"]}")
                .json().getJsonArray("references");
        assertEquals(2, read.size());
        assertEquals("Aluminium", read.getJsonObject(1).getJsonObject("material").getString("V_Name"));
        assertEquals(ALUMINIUM, read.getJsonObject(1).getJsonObject("material").getString("physicalid"));
        Host.Answer noMaterial = Host.put(Host.CONTENT + "applyCoreMaterial", "{\"references\":[{\"engItem\":\"" + WHEEL + "\"}]}");
        assertEquals(500, noMaterial.status());
        assertTrue(noMaterial.body().contains("ERR-INVALIDREFPHYID"), noMaterial.body());
        assertEquals(ALUMINIUM, Host.post(Host.CONTENT + "getAppliedMaterial", "{\"references\":[\"" + WHEEL + "\"]}").json()
                .getJsonArray("references").getJsonObject(0).getJsonObject("material").getString("physicalid"));
    }

    @Test
    void unitConversionLeavesOutUnknownUnitsAndKeepsASameUnitEntry() throws Exception {
        JsonArray converted = Host.post(Host.CONTENT + "convertValues", "[{\"dimension\":\"MASS\",\"fromUnit\":\"g\",\"toUnit\":\"kg\","
                + "\"values\":[\"1\",\"2.5\"]},{\"dimension\":\"MASS\",\"fromUnit\":\"stone\",\"toUnit\":\"kg\",\"values\":[\"1\"]},"
                + "{\"dimension\":\"TEMPERATURE\",\"fromUnit\":\"degC\",\"toUnit\":\"K\",\"values\":[\"20\"]},"
                + "{\"dimension\":\"MASS\",\"fromUnit\":\"kg\",\"toUnit\":\"kg\",\"values\":[\"2.5\"]}]").array();
        assertEquals(3, converted.size());
        assertEquals(List.of("0.001", "0.0025"), names(converted.getJsonObject(0).getJsonArray("values"), "to"));
        assertEquals("293.15", converted.getJsonObject(1).getJsonArray("values").getJsonObject(0).getString("to"));
        assertEquals("2.5", converted.getJsonObject(2).getJsonArray("values").getJsonObject(0).getString("to"));
    }

    @Test
    void customerAttributesWithLabels() throws Exception {
        JsonArray attributes = Host.get(Host.CONTENT + "customer/attributes?lang=en").json().getJsonArray("VPMReference");
        assertEquals(List.of("Color", "Supplier", "Priority", "Weight", "Final Item", "Tags"), names(attributes, "attrNls"));
        JsonObject weight = attributes.getJsonObject(3);
        assertEquals("XP_VPMReference_Ext.Weight", weight.getString("attrName"));
        assertEquals("MASS", weight.getString("dimensionNls"));
        assertEquals("Red,Blue,Green", attributes.getJsonObject(0).getString("authorizedValues"));
        assertEquals(true, attributes.getJsonObject(5).getBoolean("isReadOnly"));
    }
}
