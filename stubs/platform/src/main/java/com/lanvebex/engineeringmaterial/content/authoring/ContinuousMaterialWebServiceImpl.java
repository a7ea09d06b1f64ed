/*
 * Stand-in for a host platform module that is not here: the continuous material web services. A
 * continuous material item is a reference that carries a core material with a declared quantity and its
 * unit (interface MaterialUsageExtension). Create takes {"material", "quantity", "unit", "title"?}, modify
 * {"physicalid", and any of "material", "quantity", "unit"}; both answer the item as the store then holds
 * it. Bad input raises IllegalArgumentException; an unknown object, CommonWebException (404).
 */
package com.lanvebex.engineeringmaterial.content.authoring;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.util.List;
import java.util.Optional;

import matrix.db.Context;
import standin.Nav;
import standin.Store;

public class ContinuousMaterialWebServiceImpl {
    private static final String QUANTITY = "MaterialUsageExtension.DeclaredQuantity", UNIT = "MaterialUsageExtension.DeclaredUnit";

    public ContinuousMaterialWebServiceImpl() {
        // nothing to set up
    }

    public String postContinuousMaterial(Context context, String json) throws Exception {
        JsonObject request = MaterialWebServiceImpl.read(json);
        String material = MaterialWebServiceImpl.required(request, "material");
        String quantity = quantity(MaterialWebServiceImpl.required(request, "quantity"));
        String unit = unit(MaterialWebServiceImpl.required(request, "unit"));
        Store store = Store.get();
        context.start(true);
        try {
            String id;
            synchronized (store) {
                Store.Bus materialBus = material(material);
                Store.Bus item = store.create(context, Nav.REFERENCE_TYPE, "cmi-" + Store.newId().substring(0, 12).toLowerCase(), "A", "vplm",
                        "VPLM_SMB_Definition");
                store.setAttribute(context, item, "PLMEntity.PLM_ExternalID", item.name);
                store.setAttribute(context, item, "PLMEntity.V_Name",
                        request.getString("title", materialBus.attrs.getOrDefault("PLMEntity.V_Name", materialBus.name)));
                store.addInterface(context, item, "MaterialUsageExtension");
                store.setAttribute(context, item, QUANTITY, quantity);
                store.setAttribute(context, item, UNIT, unit);
                Nav.apply(context, item.id, material, Nav.CORE);
                id = item.id;
            }
            context.commit();
            return answer(id);
        } catch (Exception e) {
            context.abort();
            throw e;
        }
    }

    public String editContinuousMaterial(Context context, String json) throws Exception {
        JsonObject request = MaterialWebServiceImpl.read(json);
        String id = MaterialWebServiceImpl.required(request, "physicalid");
        Store store = Store.get();
        context.start(true);
        try {
            synchronized (store) {
                Store.Bus item = store.bus(id);
                if (item == null || !item.interfaces.contains("MaterialUsageExtension")) {
                    throw new CommonWebException(404, CommonWebException.objectNotFound_ErrorCode, "Continuous material item not found",
                            "No continuous material item of physical id " + id, null);
                }
                if (request.containsKey("quantity")) {
                    store.setAttribute(context, item, QUANTITY, quantity(MaterialWebServiceImpl.required(request, "quantity")));
                }
                if (request.containsKey("unit")) {
                    store.setAttribute(context, item, UNIT, unit(MaterialWebServiceImpl.required(request, "unit")));
                }
                if (request.containsKey("material")) {
                    String material = MaterialWebServiceImpl.required(request, "material");
                    material(material);
                    Nav.apply(context, item.id, material, Nav.CORE);
                }
            }
            context.commit();
            return answer(id);
        } catch (Exception e) {
            context.abort();
            throw e;
        }
    }

    private static Store.Bus material(String id) throws CommonWebException {
        Store.Bus bus = Store.get().bus(id);
        if (bus == null || !Store.get().isKindOf(bus.type, Nav.MATERIAL_TYPE)) {
            throw new CommonWebException(404, CommonWebException.objectNotFound_ErrorCode, "Material not found", "No material of physical id " + id,
                    null);
        }
        return bus;
    }

    private static String quantity(String text) {
        try {
            return Double.toString(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("quantity is not a number: " + text);
        }
    }

    /** A unit of one of the store's magnitudes. */
    private static String unit(String unit) {
        for (List<Store.Unit> units : Store.get().magnitudes.values()) {
            for (Store.Unit u : units) {
                if (u.name.equals(unit)) {
                    return unit;
                }
            }
        }
        throw new IllegalArgumentException("unknown unit: " + unit);
    }

    private static String answer(String id) {
        Store store = Store.get();
        synchronized (store) {
            Store.Bus item = store.bus(id);
            Optional<INavBusObject> material = Nav.applied(id, Nav.CORE);
            return Json.createObjectBuilder().add("physicalid", id).add("title", item.attrs.getOrDefault("PLMEntity.V_Name", ""))
                    .add("material", material.isPresent() ? ((Nav.NavObject) material.get()).id() : "")
                    .add("quantity", item.attrs.get(QUANTITY)).add("unit", item.attrs.get(UNIT)).build().toString();
        }
    }
}
