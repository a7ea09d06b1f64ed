/* Stand-in for the host platform's Java API: an object's selected values seen as knowledge values. */
package com.lanvebex.i3dx.lwc;

import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;

public class LWCKweKernelObjectWrapper {
    private final BusinessObjectWithSelect object;
    private final Context context;

    public LWCKweKernelObjectWrapper(Context context, BusinessObjectWithSelect object) {
        this.context = context;
        this.object = object;
    }

    /** A basic of the object, or the value of the attribute of that name. */
    public IKweValue getValue(Context context, String name) {
        String value = object.getSelectData(name);
        if (value == null) {
            for (String key : object.getHashtable().keySet()) {
                if (key.startsWith("attribute[") && (key.endsWith("." + name + "]") || key.equals("attribute[" + name + "]"))) {
                    value = object.getSelectData(key);
                }
            }
        }
        return KweInterfacesServices.getKweValueFactory().createString(context, value == null ? "" : value);
    }

    public IKweType getType() {
        return KweInterfacesServices.getKweDictionary().findType(context, object.getSelectData("type"));
    }

    /** The interfaces of the object. */
    public List<IKweType> getExtensions() {
        List<IKweType> list = new ArrayList<>();
        for (String name : object.getSelectDataList("interface")) {
            list.add(KweInterfacesServices.getKweDictionary().findType(context, name));
        }
        return list;
    }
}
