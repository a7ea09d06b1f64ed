/*
 * Looks up localized strings by key from a resource catalog in the context's locale; the wrappers
 * fix the catalog to the service or the framework resource.
 */
package com.lanvebex.content.utilities;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;

/**
 * 
 * Add api to access I18N strings.
 *
 */
public class NLSHelper {
    private static final String NLS_CATALOG = "emxENOXEngineerServiceStringResource";
    private static final String NLS_CATALOG_FRAMEWORK = "emxFrameworkStringResource";
    /**
     * The PLMServerActionErrors catalog is redirected to the synchro catalog with a prefixed key,
     * e.g. "X" becomes "emxVPLMSynchro.Failed.X".
     */
    public static String getNLSStringS(String key, String catalog, Context context){
        if (catalog.equals("PLMServerActionErrors")) {
        	catalog = "emxVPLMSynchroStringResource";
        	key = "emxVPLMSynchro.Failed." + key;
        }
        return EnoviaResourceBundle.getProperty(context, catalog, context.getLocale(), key);
    }

    public String getNLSString(String key, Context context){
        return getNLSStringS(key, NLS_CATALOG, context);
    }

    public static String getNLSStringS(String key, Context context){
        return getNLSStringS(key, NLS_CATALOG, context);
    }

    public static String getNLSStringFrameworkS(String key, Context context){
        return getNLSStringS(key, NLS_CATALOG_FRAMEWORK, context);
    }

}
