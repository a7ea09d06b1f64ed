/*
 * Expands the configured context object either through the authoring expand service or through
 * cvservlet expand. The "Authored" flag in the parameter map chooses the endpoint and the payload
 * shape. The payload carries configured select lists and locale and tenant from the context. When
 * authored, it also carries the configured extensions and types. A config filter is added when the
 * filter expression has a non-empty filterBinary. The request is sent twice, and only the second
 * response is parsed and returned.
 */
package com.lanvebex.content.export.reports.kernel;

import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.content.utilities.RetrieveServerInformation;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * ENOPAD expand service generator
 */
public final class EngineeringItemENOPadExpand {
    /**
     * Constant for XLogger
     */
    public final static XLogger _log = XLoggerFactory.getXLogger(EngineeringItemENOPadExpand.class);

    /**
     * ENOPad Expand - expands using the authoring expand service or the cvservlet expand service
     *
     * @param context
     * @param configIntent
     * @param objectId
     * @param expandIter
     * @param paramMap
     * @return response of the request
     */
    public final JsonObject expand(Context context, IReportConfigurations configIntent, String objectId, String expandIter,
            Map<String, Object> paramMap) throws Exception {

        // Fails fast before any URL is built or request is sent.
        if (null == paramMap) {
            throw new NullPointerException("paramMap shouldn't be null");
        }

        String root3DSpaceUrl = (String) paramMap.get("root3DSpaceUrl");
        String appName = RetrieveServerInformation.retrieve3DSpaceWebAppFolderName(root3DSpaceUrl);
        String expandUrl;
        // "Authored" must be a Boolean entry; a missing entry throws NullPointerException on
        // unboxing. True selects the authoring v1 endpoint and false selects cvservlet expand.
        if ((Boolean) paramMap.get("Authored"))
            expandUrl = RetrieveServerInformation.addlocalhostTenantInURL(context,
                    appName + "/resources/enoauthoring/expand/v1");
        else
            expandUrl = RetrieveServerInformation.addlocalhostTenantInURL(context, appName + "/cvservlet/expand");

        // The root id is taken from configIntent, not from the objectId parameter; this first
        // response is only written to the trace log.
        String enopadAuthoringResponse = EngineeringItemsReportsKernel.postHttpRequest(context, expandUrl,
                getExpandQuery(context, configIntent, configIntent.getContextObjectId(), expandIter, (Boolean) paramMap.get("Authored")).toString(),
                (String) paramMap.get("COOKIE"), (String) paramMap.get("securitytoken"));

        _log.trace("response from enopad Expand service :: " + enopadAuthoringResponse);
        // The identical payload is posted again, and this response is the one returned.
        String respone = EngineeringItemsReportsKernel.postHttpRequest(context, expandUrl,
                getExpandQuery(context, configIntent, configIntent.getContextObjectId(), expandIter, (Boolean) paramMap.get("Authored")).toString(),
                (String) paramMap.get("COOKIE"), (String) paramMap.get("securitytoken"));

        return ContentCommonUtilities.readJsonObjectFromString(context, respone);
    }

    /**
     * ENOPADExpand payload creation
     *
     * @param context
     * @param configIntent
     * @param objectId
     * @param expandIter
     * @param isAuthored
     * @return enopad expand payload
     */
    public final JsonObject getExpandQuery(Context context, IReportConfigurations configIntent, String objectId,
            String expandIter, boolean isAuthored) {

        JsonObjectBuilder cvQueryJOB = Json.createObjectBuilder();
        // Tells the service whether the expand is authored, matching the chosen endpoint.
        cvQueryJOB.add("authored", isAuthored);
        cvQueryJOB.add("compute_select_bo",
                Json.createArrayBuilder().add("icon").add("thumbnail_2d").build());
        cvQueryJOB.add("fcs_url_mode", "REDIRECT");
        cvQueryJOB.add("include_param_Attributes", true);
        cvQueryJOB.add("intent", "XEN_attributes");
        cvQueryJOB.add("expand_iter", expandIter);
        // The label takes the form "XEngineer_Alternate_Substitute-<user>-<milliseconds>".
        cvQueryJOB.add("label",
                "XEngineer_Alternate_Substitute" + "-" + context.getUser() + "-" + Long.toString(System.currentTimeMillis()));
        // Sends only the language code of the context locale, e.g. "en" for an English locale.
        cvQueryJOB.add("locale", context.getLocale().getLanguage());


        JsonArrayBuilder noTypeFilterRelJAB = Json.createArrayBuilder();
        noTypeFilterRelJAB.add("XCADBaseDependency");

        cvQueryJOB.add("no_type_filter_rel", noTypeFilterRelJAB.build());
        cvQueryJOB.add("q.iterative_filter_query_bo",
                "[ds6w:globalType]:\"ds6w:Document\" OR [ds6w:globalType]:\"ds6w:Part\"");
        cvQueryJOB.add("root_physicalid", objectId);
        // The root path is a list of paths, here a single path holding only the root, e.g.
        // [["id"]].
        cvQueryJOB.add("root_path_physicalid", Json.createArrayBuilder().add(Json.createArrayBuilder().add(objectId).build())
                .build());
        // Restricts the relationship type filter to PLMInstance.
        cvQueryJOB.add("type_filter_rel", Json.createArrayBuilder().add("PLMInstance").build());
        cvQueryJOB.add("source", "cstorage");
        cvQueryJOB.add("tenant", context.getTenant());

        // Both select arrays must already be set, because JsonObjectBuilder.add throws
        // NullPointerException for a null value.
        cvQueryJOB.add("select_bo", configIntent.getSelectBusAttributes());
        cvQueryJOB.add("select_rel", configIntent.getSelectRelAttributes());

        // Extensions and types are added only for the authoring service, and both must be
        // non-null.
        if (isAuthored) {
            cvQueryJOB.add("extensions", configIntent.getExtenstions());
            cvQueryJOB.add("types", configIntent.getExportTypes());
        }
        // Omitted when the filter is empty, so unfiltered expands send no config_filter key.
        String filter = getConfigurationFilter(configIntent);
        if (ContentCommonUtilities.isNotNullAndNotEmpty(filter)) {
            cvQueryJOB.add("config_filter", filter);
        }

        return cvQueryJOB.build();
    }

    /**
     * Gets the Config filter from the given input
     *
     * @param configIntent
     * @return filter inforamtion for expand call
     */
    private String getConfigurationFilter(IReportConfigurations configIntent) {
        // Any exception, such as a missing filter expression or filterData, falls through to an
        // empty string.
        try {
            return JsonUtil.getJsonStringValue(configIntent.getFilterExpression().getJsonObject("filterData"),
                    "filterBinary") ;
        } catch (Exception e) {
            // no filter available
        }
        return "";
    }


}
