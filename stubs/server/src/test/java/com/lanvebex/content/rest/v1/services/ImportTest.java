package com.lanvebex.content.rest.v1.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;
import standin.server.Host;

/** Import of a structure from CSV or XLSX: validate, author, or both. */
class ImportTest {
    private static final String CAR = "Level,Type,Name,Revision,Title,Description,Instance Name,Color\n"
            + "0,VPMReference,,,Car,A car,,Red\n"
            + "1,VPMReference,,,Engine,The engine,Eng.1,\n"
            + "2,VPMReference,,,Piston,,,\n"
            + "1,VPMReference,prd-wheel,A,Wheel,,,\n";

    @BeforeEach
    void fresh() throws Exception {
        Host.fresh();
    }

    private static JsonObject importCsv(String operation, String csv) throws Exception {
        Host.Answer answer = Host.upload(Host.CONTENT + "importitem", operation == null ? "{}" : "{\"operation\":\"" + operation + "\"}",
                "car.csv", csv.getBytes(StandardCharsets.UTF_8), "alice");
        assertEquals(200, answer.status(), answer.body());
        return answer.json();
    }

    private static int storeSize() {
        return Store.get().objects.size() + Store.get().connections.size();
    }

    /** Title of each reference below the root, depth first, with its level and instance name. */
    private static List<String> structure(String id, int level) {
        List<String> lines = new ArrayList<>();
        for (Store.Rel rel : Store.get().relsFrom(id)) {
            lines.add(level + " " + Store.get().bus(rel.to).attrs.get("PLMEntity.V_Name") + " " + rel.attrs.get("PLMInstance.PLM_ExternalID"));
            lines.addAll(structure(rel.to, level + 1));
        }
        return lines;
    }

    private static void assertCarAuthored(JsonObject answer) {
        assertEquals("Success", answer.getString("Action"));
        Store.Bus root = Store.get().bus(answer.getString("ROOT_PHYSICALID"));
        assertEquals("Car", root.attrs.get("PLMEntity.V_Name"));
        assertEquals("Red", root.attrs.get("XP_VPMReference_Ext.Color"));
        assertEquals("alice", root.owner);
        assertEquals(List.of("1 Engine Eng.1", "2 Piston Piston.1", "1 Wheel Wheel.1"), structure(root.id, 1));
    }

    @Test
    void validateChangesNothingThenImportAuthors() throws Exception {
        int before = storeSize();
        JsonObject validated = importCsv("Validate", CAR);
        assertEquals("Success", validated.getString("Action"));
        assertEquals("2", validated.getString("COUNT_ADDNEWINSTANCE"));
        assertEquals("1", validated.getString("COUNT_ADDEXISTINGINSTANCE"));
        assertEquals("Title", validated.getJsonObject("MappedSpreadSheetColumns").getString("PLMEntity.V_Name"));
        assertEquals(before, storeSize());
        assertCarAuthored(importCsv(null, CAR));
    }

    @Test
    void anXlsxSheetAuthorsTheSame() throws Exception {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            String[] lines = CAR.split("\n");
            for (int r = 0; r < lines.length; r++) {
                Row row = sheet.createRow(r);
                String[] cells = lines[r].split(",", -1);
                for (int c = 0; c < cells.length; c++) {
                    row.createCell(c).setCellValue(cells[c]);
                }
            }
            workbook.write(xlsx);
        }
        Host.Answer answer = Host.upload(Host.CONTENT + "importitem", "{\"operation\":\"Author\"}", "car.xlsx", xlsx.toByteArray(), "alice");
        assertCarAuthored(answer.json());
    }

    @Test
    void headerAndColumnChecks() throws Exception {
        JsonObject noRevision = importCsv("Validate", "Level,Type,Name,Title\n0,,,Car\n");
        assertEquals("Revision", noRevision.getString("MandColumnsMissing"));
        assertEquals("The mandatory columns (Revision) are missing.", noRevision.getString("ErrorMessage"));
        JsonObject unmapped = importCsv("Validate", "Level,Type,Name,Revision,Title,Colour\n0,,,,Car,x\n");
        assertEquals("Colour", unmapped.getString("UnmappedSpreadsheetColumns"));
        assertEquals("Error", unmapped.getString("Action"));
        assertEquals("The spreadsheet has no header row.", importCsv("Validate", "Title,Name\nCar,x\n").getString("ErrorMessage"));
    }

    private static JsonObject firstError(String csv) throws Exception {
        JsonObject answer = importCsv(null, csv);
        assertEquals("Error", answer.getString("Action"));
        return answer.getJsonArray("ReportedErrors").getJsonObject(0);
    }

    @Test
    void levelAndRowRulesNameTheRowAndColumn() throws Exception {
        int before = storeSize();
        JsonObject secondRoot = firstError("Level,Type,Name,Revision,Title\n0,,,,Car\n0,,,,Truck\n");
        assertEquals("3", secondRoot.getString("RowNumber"));
        assertEquals("Only one root item (level 0) is allowed.", secondRoot.getString("Error Description"));
        JsonObject jump = firstError("Level,Type,Name,Revision,Title\n0,,,,Car\n2,,,,Engine\n");
        assertEquals("Level", jump.getString("Column Name"));
        assertEquals("The level is more than one below the row before.", jump.getString("Error Description"));
        JsonObject noRevision = firstError("Level,Type,Name,Revision,Title\n0,,,,Car\n1,,prd-wheel,,Wheel\n");
        assertEquals("Revision", noRevision.getString("Column Name"));
        assertEquals("A name is given without a revision.", noRevision.getString("Error Description"));
        JsonObject unknown = firstError("Level,Type,Name,Revision,Title\n0,,,,Car\n1,,nosuch,A,X\n");
        assertEquals("No item exists with this name and revision.", unknown.getString("Error Description"));
        assertEquals(before, storeSize());
    }

    @Test
    void theModificationLimitKeepsTheRowErrors() throws Exception {
        StringBuilder csv = new StringBuilder("Level,Type,Name,Revision,Title\n0,,,,Car\n1,,prd-wheel,,Wheel\n");
        for (int i = 0; i < 301; i++) {
            csv.append("1,,,,Part\n");
        }
        JsonObject answer = importCsv("Validate", csv.toString());
        assertEquals("The spreadsheet changes more than 300 rows.", answer.getString("ErrorMessage"));
        assertEquals("1", answer.getString("ErrorCount"));
        assertEquals("3", answer.getJsonArray("ReportedErrors").getJsonObject(0).getString("RowNumber"));
    }

    @Test
    void aFailedAuthorLeavesTheStoreUnchanged() throws Exception {
        int before = storeSize();
        Host.Answer answer = Host.upload(Host.CONTENT + "importitem", "{\"operation\":\"Author\"}", "car.csv",
                "Level,Type,Name,Revision,Title\n0,,,,Car\n1,,nosuch,A,X\n".getBytes(StandardCharsets.UTF_8), null);
        assertEquals(500, answer.status());
        assertEquals("Object does not exists with :  nosuch A", answer.body());
        assertEquals(before, storeSize());
    }
}
