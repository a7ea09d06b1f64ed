/* Stand-in for the host platform's Java API: product services: references and their attributes. */
package com.lanvebex.platform.model.product.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import standin.Dictionary;
import standin.Nav;
import standin.Store;

public final class ProductBrowseProvider {
    private ProductBrowseProvider() {
    }

    public static IAttributesAccess getProductAttributesAccessServices() {
        return Nav.ATTRIBUTES;
    }

    public static ReferenceFactory getReferenceFactory() {
        return new ReferenceFactory();
    }

    public static final class ReferenceFactory {
        /** Creates a reference of the class given, named by the store, of revision A, its external id its name. */
        public INavBusObject createProductReferenceFromType(Context context, String name, IPLMDictionaryPublicClassItf type, String revision,
                Map<IPLMDictionaryPublicAttributeItf, Object> attributes, String changeAction) throws CommonWebException {
            Store store = Store.get();
            String typeName = ((Dictionary.Klass) type).admin.name;
            synchronized (store) {
                try {
                    Store.Bus bus = store.create(context, typeName, name == null ? "prd-" + Store.newId().substring(0, 12).toLowerCase() : name,
                            revision == null ? "A" : revision, "vplm", "VPLM_SMB_Definition");
                    store.setAttribute(context, bus, "PLMEntity.PLM_ExternalID", bus.name);
                    return new Nav.NavObject(bus.id);
                } catch (MatrixException e) {
                    throw new CommonWebException(500, CommonWebException.busCreationFailedFromType_ErrorCode, e.getMessage(), e.getMessage(), e);
                }
            }
        }
    }
}
