package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import jakarta.json.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.Host;

class ContentWebServicesTest {

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    @Test
    void commandSettingsReadTheExpressionsAndTheLicence() throws Exception {
        JsonObject settings = Host.get(Host.CONTENT + "commandSettings").json();
        assertEquals(true, settings.getBoolean("isGrantedEnterpriseExtension"));
        assertEquals(true, settings.getBoolean("materialUsageAuthorization"));
        assertEquals(true, settings.getBoolean("exportNoLimit"));
        assertFalse(settings.getBoolean("ActivateReportProducerCommands"));
    }

    @Test
    void exportAllWritesTheTemplateHeaderOnly() throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + "exportAll",
                "{\"SelectedColumns\":\"{\\\"Title\\\":\\\"Title\\\",\\\"Description\\\":\\\"Description\\\"}\",\"FileName\":true,\"ExportFileName\":\"tmpl\"}");
        assertEquals(200, answer.status());
        assertEquals("text/csv", answer.contentType());
        assertEquals("attachment; filename=tmpl.csv", answer.disposition());
        assertEquals("Level,Title,Description", answer.body());
    }
}
