/*
 * Posts a single cvservlet expand request for the configured context object and returns the parsed
 * JSON response. The URL is derived from the web application folder of the "root3DSpaceUrl" entry
 * in the parameter map. The cookie and security token from the same map are forwarded with the
 * request. The payload selects a fixed set of business object attributes plus the configured
 * parametric ones. It also selects fixed relationship attributes and keeps only Document and Part
 * objects while iterating.
 */
package com.lanvebex.content.export.reports.kernel;

import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.content.utilities.RetrieveServerInformation;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;

/**
 * CVServletExpand service generator
 */
public class EngineeringItemCVServletExpand {

    /**
     * CVServletExpand - expands the context object using the cvservlet expand service
     *
     * @param context
     * @param configIntent
     * @param expandIter
     * @param paramMap
     * @return response of the request
     */
    public final JsonObject expand(Context context, IReportConfigurations configIntent, String expandIter,
            Map<String, Object> paramMap) throws Exception {
        // Fails fast before any URL is built or request is sent.
        if (null == paramMap) {
            throw new NullPointerException("paramMap shouldn't be null");
        }

        String root3DSpaceUrl = (String) paramMap.get("root3DSpaceUrl");
        String appName = RetrieveServerInformation.retrieve3DSpaceWebAppFolderName(root3DSpaceUrl);
        // For example, a folder name "app" gives "app/cvservlet/expand" before the tenant is
        // added.
        String cvServletUrl = RetrieveServerInformation.addlocalhostTenantInURL(context, appName + "/cvservlet/expand");
        // The root id comes from configIntent, and the map values are cast to String, so a
        // non-string entry throws ClassCastException.
        String respone = EngineeringItemsReportsKernel.postHttpRequest(context, cvServletUrl,
                getExpandQuery(context, configIntent, configIntent.getContextObjectId(), expandIter).toString(),
                (String) paramMap.get("COOKIE"), (String) paramMap.get("securitytoken"));
        return ContentCommonUtilities.readJsonObjectFromString(context, respone);
    }

    /**
     * Builds the payload for the cvservlet expand service
     *
     * @param context
     * @param configIntent
     * @param objectId
     * @param expandIter
     * @throws Exception
     * @return JsonObject
     */
    private final JsonObject getExpandQuery(Context context, IReportConfigurations configIntent, String objectId,
            String expandIter) throws Exception {

        String vpmRefAttribs[] = { "physicalid", "ds6w:label", "ds6w:description", "ds6w:identifier", "ds6w:modified",
                "ds6w:created", "ds6w:type", "ds6w:responsible", "ds6wg:revision", "ds6w:cadMaster", "ds6w:reserved",
                "ds6w:reservedBy", "ds6w:status", "ds6wg:EnterpriseExtension.V_PartNumber" };
        JsonArrayBuilder selectBusBuilder = Json.createArrayBuilder();
        // The fixed attributes come first and the configured parametric attributes follow them.
        JsonUtil.updateJsonArrayContents(JsonUtil.getJsonArray(vpmRefAttribs), selectBusBuilder);

        JsonUtil.updateJsonArrayContents(configIntent.getParametricAttributes(), selectBusBuilder);
        JsonArray selBO = selectBusBuilder.build();

        // The relationship selects are fixed here and do not use the configured select_rel
        // attributes.
        String selRelAttributes[] = { "physicalid", "ds6w:label", "ds6w:type", "ds6w:globalType",
                "ro.plminstance.V_treeorder", "matrixtxt" };
        JsonArray selRel = JsonUtil.getJsonArray(selRelAttributes);

        JsonObjectBuilder expandJOB = Json.createObjectBuilder();
        expandJOB.add("root_physicalid", objectId);
        expandJOB.add("expand_iter", expandIter);

        JsonArrayBuilder noTypeFilterRelJAB = Json.createArrayBuilder();
        noTypeFilterRelJAB.add("XCADBaseDependency");

        expandJOB.add("no_type_filter_rel", noTypeFilterRelJAB.build());
        // Keeps only business objects whose global type is Document or Part during the iterative
        // expand.
        expandJOB.add("q.iterative_filter_query_bo",
                "[ds6w:globalType]:\"ds6w:Document\" OR [ds6w:globalType]:\"ds6w:Part\"");
        expandJOB.add("select_bo", selBO);
        expandJOB.add("select_rel", selRel);
        // The label takes the form "XEngineer-<user>-<milliseconds>", which varies per call.
        expandJOB.add("label",
                "XEngineer" + "-" + context.getUser() + "-" + Long.toString(System.currentTimeMillis()));

        return expandJOB.build();
    }

}
