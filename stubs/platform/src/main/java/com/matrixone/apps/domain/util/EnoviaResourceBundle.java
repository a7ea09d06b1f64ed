/* Stand-in for the host platform's Java API: message catalogs read from the classpath
 * (a suite name such as XEngineer is read from XEngineerStringResource), and labels of the schema.
 * A key missing from its catalog is answered with the key itself. */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;
import standin.Store;

public final class EnoviaResourceBundle {
    private EnoviaResourceBundle() {
    }

    public static String getProperty(Context context, String catalog, Locale locale, String key) {
        for (String name : new String[] { catalog, catalog + "StringResource" }) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(name, locale == null ? Locale.ENGLISH : locale,
                        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
                return bundle.containsKey(key) ? bundle.getString(key) : key;
            } catch (MissingResourceException e) {
                // try the suite's string resource name
            }
        }
        return key;
    }

    public static String getProperty(Context context, String catalog, String key, String language) {
        return getProperty(context, catalog, language == null ? Locale.ENGLISH : new Locale(language), key);
    }

    /** The label of an attribute named by full name or name, or its emxFramework key when it has none. */
    public static String getAttributeI18NString(Context context, String attribute, String language) {
        Store store = Store.get();
        Store.AttrDef def = store.attributes.get(attribute);
        if (def == null) {
            def = Store.find(new java.util.ArrayList<>(store.attributes.values()), attribute);
        }
        return def != null && def.label != null ? def.label : "emxFramework.Attribute." + attribute;
    }

    /** Dimensions carry no label in the store: the emxFramework key is answered. */
    public static String getDimensionI18NString(Context context, String dimension, String language) {
        return "emxFramework.Dimension." + dimension;
    }
}
