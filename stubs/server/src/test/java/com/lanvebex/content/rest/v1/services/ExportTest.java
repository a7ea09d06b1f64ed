package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.server.Host;

/** Export, qualified-as-final report and final-item attributes, on the store's Bike: two Wheels, a Frame holding two Bolts. */
class ExportTest {
    static final String BIKE = "10000000000000000000000000000001";
    private static final String URL = "?root3DSpaceUrl=" + Host.ROOT + "&timezoneOffset=0";

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    static String request(String components, String grouping, String extra) {
        return "{\"physicalid\":\"" + BIKE + "\",\"Components\":\"" + components + "\",\"GroupingConsolidatedQuantity\":\"" + grouping + "\","
                + "\"SelectedColumns\":\"{\\\"ds6w:label\\\":\\\"Title\\\",\\\"Quantity\\\":\\\"Quantity\\\"}\","
                + "\"select_bo\":[\"ds6w:label\",\"ds6wg:EnterpriseExtension.V_PartNumber\",\"XP_VPMReference_Ext.IsFinalItem\"],"
                + "\"select_rel\":[\"ds6w:label\"],\"appendInstanceColumnKeyword\":\"-Instance\"" + extra + "}";
    }

    /** The CSV lines after the column header. */
    static List<String> rows(String csv) {
        List<String> lines = Arrays.asList(csv.split("\n"));
        return lines.subList(lines.indexOf("Level,Title,Quantity") + 1, lines.size());
    }

    @Test
    void directExportConsolidatesByReference() throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + "export" + URL, request("Direct", "Reference",
                ",\"ExportedBy\":true,\"FileName\":true,\"ExportFileName\":\"bom\",\"NoOfExportedItems\":true,\"ExportSettings\":true"));
        assertEquals(200, answer.status());
        assertEquals("attachment; filename=bom.csv", answer.disposition());
        assertTrue(answer.body().startsWith("File Name,bom\nExported By,Creator Admin\nNumber of Exported Items,=\"3\"\nComponents,Direct\n"),
                answer.body());
        assertEquals(List.of("0,Bike,1", "1,Wheel,2", "1,Frame,1"), rows(answer.body()));
    }

    @Test
    void qualifiedAsFinalKeepsFinalItemsAndLeaves() throws Exception {
        String finalItem = ",\"PreferredFinalItem\":\"XP_VPMReference_Ext.IsFinalItem\",\"PreferredFinalItemValue\":\"true\"";
        assertEquals(List.of("0,Bike,1", "-,Wheel,2", "-,Bolt,2"),
                rows(Host.post(Host.CONTENT + "export" + URL, request("QualifiedAsFinal", "Reference", finalItem)).body()));
        assertEquals(List.of("0,Bike,1", "1,Wheel,2", "1,Frame,1", "2,Bolt,2"), rows(Host.post(Host.CONTENT + "export" + URL,
                request("QualifiedAsFinal", "Reference", finalItem + ",\"IncludeIntermediateComponent\":true")).body()));
    }

    @Test
    void partNumberGroupingMergesReferencesOfOnePartNumber() throws Exception {
        Host.put(Host.CONTENT + "setPartNumber", "{\"references\":[{\"physicalid\":\"10000000000000000000000000000003\",\"partNumber\":\"PN-200\"}]}");
        assertEquals(List.of("0,Bike,1", "1,\"Wheel,Frame\",3"),
                rows(Host.post(Host.CONTENT + "export" + URL, request("Direct", "Part Number", "")).body()));
    }

    /** The CSV of a Direct export of one selected attribute. */
    static String exportOf(String id, String select, String extra) throws Exception {
        return Host.post(Host.CONTENT + "export" + URL, "{\"physicalid\":\"" + id + "\",\"Components\":\"Direct\",\"SelectedColumns\":\"{\\\"" + select
                + "\\\":\\\"Value\\\"}\",\"select_bo\":[\"" + select + "\"],\"select_rel\":[]" + extra + "}").body();
    }

    @Test
    void datesShowTheirOwnYearAndTime() throws Exception {
        // the Wheel's release date, midnight in the last days of December
        String release = "ds6wg:VPMReference.V_ReleaseDate";
        assertEquals("Level,Value\n0,\n1,\"Dec 29,2025\"\n1,\"Dec 29,2025\"\n1,\n",
                exportOf(BIKE, release, ",\"ds6wAttributeMapping\":{\"V_ReleaseDate\":\"" + release + "\"}"));
        // on a server with summer time, a winter and a summer creation date both in the client's time (UTC)
        TimeZone server = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            assertEquals("Level,Value\n0,02/20/2026 08:00:00 AM\n", exportOf("10000000000000000000000000000004", "ds6w:created", ""));
            assertEquals("Level,Value\n0,04/15/2026 04:45:00 PM\n", exportOf("10000000000000000000000000000007", "ds6w:created", ""));
        } finally {
            TimeZone.setDefault(server);
        }
    }

    @Test
    void qualifiedAsFinalReportCarriesTheSelects() throws Exception {
        JsonArray report = Host.post(Host.CONTENT + "qualifiedAsFinal" + URL, request("", "", ",\"PreferredFinalItem\":\"Not Selected(Leaf Item)\"")).array();
        assertEquals(5, report.size());
        assertEquals("Bolt.3", report.getJsonObject(4).getString("InstanceName"));
        assertEquals("Bolt", report.getJsonObject(4).getString("ds6w:label"));
    }

    @Test
    void finalItemAttributesAreTheQualifiedBooleans() throws Exception {
        JsonObject attributes = Host.get(Host.CONTENT + "finalItemAttributes").json();
        assertEquals("Not Selected (Leaf Item)", attributes.getString("Not Selected(Leaf Item)"));
        assertEquals("V isVPLMControlled", attributes.getString("V_isVPLMControlled"));
        assertEquals("IsFinalItem", attributes.getString("XP_VPMReference_Ext.IsFinalItem"));
        assertEquals(3, attributes.size());
    }

    @Test
    void exportWithoutPhysicalIdAnswersTheErrorJson() throws Exception {
        Host.Answer answer = Host.post(Host.CONTENT + "export" + URL, "{\"Components\":\"Direct\"}");
        assertEquals(500, answer.status());
        assertEquals("{\"status\":\"error\",\"message\":\"Object ID cannot be null OR Empty\"}", answer.body());
    }
}
