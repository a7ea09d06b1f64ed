package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.json.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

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
}
