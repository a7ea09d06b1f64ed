package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;
import standin.server.Host;

class ParameterizationWebServicesTest {

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    @Test
    void getAnswersTheDictionaryAttributesAndNoExpressionYet() throws Exception {
        Host.Answer answer = Host.get(Host.PARAMETERS + "getAdminPartNumberProperties");
        assertEquals(200, answer.status());
        JsonObject json = answer.json();
        assertEquals(0, json.getJsonArray("ExpressionList").size());
        JsonObject attributes = json.getJsonObject("PhysicalProductAttributes");
        assertEquals("Title", attributes.getString("attribute_PLMEntity.V_Name"));
        assertEquals("Color", attributes.getString("attribute_XP_VPMReference_Ext.Color"));
        assertEquals("Priority", attributes.getString("attribute_XP_VPMReference_Ext.Priority"));
        // multi-valued, Double and Boolean attributes of the extension are left out
        assertEquals(4, attributes.size());
        assertEquals("Green", json.getJsonObject("RangeValueAttributes").getJsonObject("attribute_XP_VPMReference_Ext.Color").getString("Green"));
        assertEquals("False", json.getString("AvoidDupCounterUserSelectionRequired"));
    }

    private static final String LIST = "{\"ExpressionList\":["
            + "{\"Type\":\"String\",\"Name\":\"Prefix\",\"Value\":\"PN-\",\"Order\":\"0\",\"UserOperation\":\"Add\"},"
            + "{\"Type\":\"Counter\",\"Name\":\"Counter\",\"Value\":\"7\",\"Order\":\"1\",\"CounterSize\":\"4\",\"UserOperation\":\"Add\"},"
            + "{\"Type\":\"Attribute\",\"Name\":\"Color\",\"AttributeName\":\"XP_VPMReference_Ext.Color\",\"Value\":\"None\",\"Order\":\"2\",\"UserOperation\":\"Add\"}]}";

    private static Host.Answer set(String list) throws Exception {
        return Host.post(Host.PARAMETERS + "setAdminPartNumberProperties", list);
    }

    @Test
    void setStoresTheListAndCreatesTheCounterObjects() throws Exception {
        assertEquals("{\"Action\":\"Success\"}", set(LIST).body());
        Store store = Store.get();
        JsonArray page = Json.createReader(new StringReader(store.pages.get("ENOXENGParameterizationPartNumber"))).readObject()
                .getJsonArray("ExpressionList");
        assertEquals(3, page.size());
        assertFalse(page.getJsonObject(0).containsKey("UserOperation"));
        Store.Bus generator = store.bus("PartNumberGenerator", "type_VPMReference", "type_VPMReference");
        Store.Bus master = store.bus("PartNumberMaster", "type_VPMReference", "type_VPMReference");
        assertEquals("0007", generator.attrs.get("PartNumberGenerator.NextCounter"));
        assertEquals("AA", master.attrs.get("PartNumberMaster.NextSequenceCode"));
        assertEquals(generator.id, store.relsFrom(master.id).get(0).to);

        JsonObject got = Host.get(Host.PARAMETERS + "getAdminPartNumberProperties").json();
        assertEquals(3, got.getJsonArray("ExpressionList").size());
        assertEquals("True", got.getJsonArray("ExpressionList").getJsonObject(1).getString("Deployed"));
        assertEquals("True", got.getString("AvoidDupCounterUserSelectionRequired"));
    }

    @Test
    void aSecondCounterOrAnOrderTakenIsRefused() throws Exception {
        set(LIST);
        assertEquals("{\"status\":\"error\",\"message\":\"Only one counter is allowed.\"}", set("{\"ExpressionList\":[{\"Type\":\"Counter\","
                + "\"Name\":\"Counter2\",\"Value\":\"1\",\"Order\":\"3\",\"CounterSize\":\"2\",\"UserOperation\":\"Add\"}]}").body());
        assertEquals("{\"status\":\"error\",\"message\":\"Two expressions have the same order.\"}", set("{\"ExpressionList\":["
                + "{\"Type\":\"String\",\"Name\":\"Suffix\",\"Value\":\"-X\",\"Order\":\"2\",\"UserOperation\":\"Add\"}]}").body());
        assertEquals(3, Host.get(Host.PARAMETERS + "getAdminPartNumberProperties").json().getJsonArray("ExpressionList").size());
    }

    @Test
    void twoCountersAreRefusedAndTheCounterCanBeReplaced() throws Exception {
        String seq = "{\"Type\":\"Counter\",\"Name\":\"Seq\",\"Value\":\"5\",\"Order\":\"4\",\"CounterSize\":\"3\",\"UserOperation\":\"Add\"}";
        String twoCounters = "{\"ExpressionList\":[" + seq + "," + seq.replace("Seq", "Seq2").replace("\"4\"", "\"5\"") + "]}";
        String refused = "{\"status\":\"error\",\"message\":\"Only one counter is allowed.\"}";
        assertEquals(refused, set(twoCounters).body());
        set("{\"ExpressionList\":[{\"Type\":\"String\",\"Name\":\"Prefix\",\"Value\":\"PN-\",\"Order\":\"0\",\"UserOperation\":\"Add\"}]}");
        assertEquals(refused, set(twoCounters).body());
        set(LIST);
        // the new counter may come before the removal of the old one
        assertEquals("{\"Action\":\"Success\"}", set("{\"ExpressionList\":[" + seq + ",{\"Name\":\"Counter\",\"UserOperation\":\"Remove\"}]}").body());
        JsonArray got = Host.get(Host.PARAMETERS + "getAdminPartNumberProperties").json().getJsonArray("ExpressionList");
        assertEquals(3, got.size());
        assertFalse(got.toString().contains("\"Name\":\"Counter\""));
    }

    @Test
    void aFailedDeployIsAnErrorAndKeepsNothing() throws Exception {
        // a counter without its size fails the deploy
        assertEquals("{\"status\":\"error\",\"message\":\"Error occured\"}", set("{\"ExpressionList\":[{\"Type\":\"Counter\","
                + "\"Name\":\"Counter\",\"Value\":\"1\",\"Order\":\"0\",\"UserOperation\":\"Add\"}]}").body());
        assertEquals(0, Host.get(Host.PARAMETERS + "getAdminPartNumberProperties").json().getJsonArray("ExpressionList").size());
    }

    @Test
    void removingAndResettingKeepWhatIsDeployed() throws Exception {
        set(LIST);
        set("{\"ExpressionList\":[{\"Name\":\"Color\",\"UserOperation\":\"Remove\"}]}");
        JsonArray reset = Host.get(Host.PARAMETERS + "resetAdminPartNumberProperties").json().getJsonArray("ExpressionList");
        assertEquals(2, reset.size());
        assertEquals("True", reset.getJsonObject(0).getString("Deployed"));
    }
}
