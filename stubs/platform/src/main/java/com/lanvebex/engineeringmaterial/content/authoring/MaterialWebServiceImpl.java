/*
 * Stand-in for a host platform module that is not here: the material web services. Written from its
 * callers, it works against the store through the stand-in's material services: a reference (a kind of
 * VPMReference that is no material) can carry one core and one covering material. Requests name
 * references as {"references":[physicalid, ...]}, or {"references":[{"engItem":..., "material":...}, ...]}
 * to apply materials; each write runs in a transaction of its own.
 */
package com.lanvebex.engineeringmaterial.content.authoring;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.Map;
import java.util.Optional;

import matrix.db.Context;
import standin.Nav;

public class MaterialWebServiceImpl {

    public MaterialWebServiceImpl() {
        // nothing to set up
    }

    public String getCoreSupportInformation(Context context, String json) throws Exception {
        return supportInformation(json, Nav.CORE);
    }

    public String getCoveringSupportInformation(Context context, String json) throws Exception {
        return supportInformation(json, Nav.COVERING);
    }

    public String getAppliedCoreMaterial(Context context, String json) throws Exception {
        return appliedMaterial(context, json, Nav.CORE);
    }

    public String getAppliedCoveringMaterial(Context context, String json) throws Exception {
        return appliedMaterial(context, json, Nav.COVERING);
    }

    public String postAppliedCoreMaterial(Context context, String json) throws Exception {
        return applyMaterial(context, json, Nav.CORE);
    }

    public String postAppliedCoveringMaterial(Context context, String json) throws Exception {
        return applyMaterial(context, json, Nav.COVERING);
    }

    /** For each reference: whether it can carry such a material, and the one it carries now ("" when none). */
    private String supportInformation(String json, String kind) throws Exception {
        JsonArrayBuilder references = Json.createArrayBuilder();
        for (JsonValue value : references(json)) {
            String id = ((JsonString) value).getString();
            boolean supported = Nav.support(Nav.open(id)).isPresent();
            Optional<INavBusObject> material = Nav.applied(id, kind);
            references.add(Json.createObjectBuilder().add("engItem", id).add("supported", supported)
                    .add("material", material.isPresent() ? ((Nav.NavObject) material.get()).id() : ""));
        }
        return Json.createObjectBuilder().add("references", references).build().toString();
    }

    /** For each reference that carries such a material: the material's attributes and physical id. */
    private String appliedMaterial(Context context, String json, String kind) throws Exception {
        JsonArrayBuilder references = Json.createArrayBuilder();
        for (JsonValue value : references(json)) {
            String id = ((JsonString) value).getString();
            Nav.open(id);
            Optional<INavBusObject> material = Nav.applied(id, kind);
            if (material.isPresent()) {
                JsonObjectBuilder attributes = Json.createObjectBuilder();
                for (Map.Entry<IPLMDictionaryPublicAttributeItf, String> e : Nav.ATTRIBUTES.getAllNavBusPublicAttributes(context, material.get())
                        .entrySet()) {
                    attributes.add(e.getKey().getName(), e.getValue());
                }
                attributes.add("physicalid", ((Nav.NavObject) material.get()).id());
                references.add(Json.createObjectBuilder().add("engItem", id).add("material", attributes));
            }
        }
        return Json.createObjectBuilder().add("references", references).build().toString();
    }

    /** Applies each material to its reference, in place of the one it carried. */
    private String applyMaterial(Context context, String json, String kind) throws Exception {
        JsonArrayBuilder references = Json.createArrayBuilder();
        context.start(true);
        try {
            for (JsonValue value : references(json)) {
                JsonObject entry = (JsonObject) value;
                String reference = required(entry, "engItem"), material = required(entry, "material");
                if (!Nav.support(Nav.open(reference)).isPresent()) {
                    throw new CommonWebException(400, "NotASupport", "The item cannot carry a material", reference + " is no reference", null);
                }
                Nav.open(material);
                Optional<INavBusObject> applied = Nav.apply(context, reference, material, kind);
                if (!applied.isPresent()) {
                    throw new CommonWebException(400, "NotAMaterial", "The object is no material", material + " is no material", null);
                }
                references.add(Json.createObjectBuilder().add("engItem", reference).add("applied", ((Nav.NavObject) applied.get()).id())
                        .add("material", material));
            }
            context.commit();
        } catch (Exception e) {
            context.abort();
            throw e;
        }
        return Json.createObjectBuilder().add("references", references).build().toString();
    }

    static JsonObject read(String json) {
        try (JsonReader reader = Json.createReader(new StringReader(json))) {
            return reader.readObject();
        }
    }

    private static JsonArray references(String json) {
        JsonObject request = read(json);
        if (!request.containsKey("references")) {
            throw new IllegalArgumentException("references missing");
        }
        return request.getJsonArray("references");
    }

    /** A string entry that must be there and not be empty. */
    static String required(JsonObject entry, String key) {
        String value = entry.containsKey(key) && !entry.isNull(key) ? entry.getString(key).trim() : "";
        if (value.isEmpty()) {
            throw new IllegalArgumentException(key + " missing");
        }
        return value;
    }
}
