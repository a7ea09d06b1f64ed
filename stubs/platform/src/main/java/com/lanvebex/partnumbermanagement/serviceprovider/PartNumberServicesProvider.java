/* Stand-in for the host platform's Java API: the part-number service sets the references'
 * EnterpriseExtension.V_PartNumber in the store. The admin preferences are read from the expression that
 * the part-number options deploy. */
package com.lanvebex.partnumbermanagement.serviceprovider;

import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import standin.Store;

public final class PartNumberServicesProvider {
    private static final String PART_NUMBER = "EnterpriseExtension.V_PartNumber";

    private PartNumberServicesProvider() {
    }

    public static PartNumberService getService(Context context, String changeAction) {
        return new PartNumberService();
    }

    public static AdminPreferenceService getAdminPreferenceService(Context context) {
        return new AdminPreferenceService();
    }

    public static final class PartNumberService {
        /** Sets each reference's part number (physical id to part number), answering what the store then holds. */
        public JsonObject setPartNumbers(Context context, JsonObject partNumbers, String changeAction) {
            Store store = Store.get();
            JsonArrayBuilder references = Json.createArrayBuilder();
            synchronized (store) {
                for (Map.Entry<String, ?> entry : partNumbers.entrySet()) {
                    try {
                        Store.Bus bus = store.required(entry.getKey());
                        store.addInterface(context, bus, "EnterpriseExtension");
                        store.setAttribute(context, bus, PART_NUMBER, partNumbers.getString(entry.getKey()));
                        references.add(Json.createObjectBuilder().add("physicalid", bus.id).add("partNumber", bus.attrs.get(PART_NUMBER)));
                    } catch (MatrixException e) {
                        references.add(Json.createObjectBuilder().add("physicalid", entry.getKey()).add("status", "error")
                                .add("message", e.getMessage()));
                    }
                }
            }
            return Json.createObjectBuilder().add("references", references).build();
        }
    }

    public static final class AdminPreferenceService {
        public boolean blockSetPartNumberForUsers(Context context) throws MatrixException {
            return "True".equalsIgnoreCase(preferences(context).getString("BlockSetPartNumberForUsers", ""));
        }

        public boolean isManualInputSetForEIN(Context context) throws MatrixException {
            return "True".equalsIgnoreCase(preferences(context).getString("AllowManualInput", ""));
        }

        private JsonObject preferences(Context context) throws MatrixException {
            String value = MqlUtil.mqlCommand(context, "list expression $1 select value dump", "ENOXENGPartNumberMgtAdminConfigurations");
            return value.isEmpty() ? Json.createObjectBuilder().build() : read(value);
        }
    }

    private static JsonObject read(String json) {
        try (JsonReader reader = Json.createReader(new StringReader(json))) {
            return reader.readObject();
        }
    }
}
