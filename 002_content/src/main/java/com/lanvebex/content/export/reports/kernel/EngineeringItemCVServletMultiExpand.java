/*
 * Posts a cvservlet multiexpand request whose payload is the CVQuery stored in the configured
 * filter expression. The builder copies that query, sets its expand_iter to the requested depth,
 * gives it a fresh label and replaces its select lists with the configured ones. It then wraps the
 * result under a "CVQuery" key. The response text is parsed into a JSON object. Free heap before
 * and after the call and the raw response are logged at trace level.
 */
package com.lanvebex.content.export.reports.kernel;

import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.content.utilities.RetrieveServerInformation;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * CVServletMultiExpand service generator
 */
public final class EngineeringItemCVServletMultiExpand {

    /**
     * Constant for XLogger
     */
    public final static XLogger _log = XLoggerFactory.getXLogger(EngineeringItemCVServletMultiExpand.class);
    /**
     * The key the adjusted query is nested under in the posted payload.
     */
    public final static String CVQUERY = "CVQuery";
    /**
     * CVServletMultiExpand - expands using the cvservlet multiexpand service
     *
     * @param context
     * @param configIntent
     * @param expandIter
     * @param requestParamMap
     * @return JsonObject
     */
    public final JsonObject expand(Context context, IReportConfigurations configIntent, String expandIter,
            Map<String, Object> requestParamMap) throws Exception {

        // Fails fast before any URL is built or request is sent.
        if (null == requestParamMap) {
            throw new NullPointerException("paramMap shouldn't be null");
        }

        String root3DSpaceUrl = (String) requestParamMap.get("root3DSpaceUrl");
        String appName = RetrieveServerInformation.retrieve3DSpaceWebAppFolderName(root3DSpaceUrl);
        String cvServletUrl = RetrieveServerInformation.addlocalhostTenantInURL(context,
                appName + "/cvservlet/multiexpand");
        long freeMemoryBefore = Runtime.getRuntime().freeMemory();
        _log.trace("heapsize before expand call :: " + freeMemoryBefore);
        String respone = EngineeringItemsReportsKernel.postHttpRequest(context, cvServletUrl,
                getMultiExpandQuery(context, configIntent, expandIter).toString(), (String) requestParamMap.get("COOKIE"),
                (String) requestParamMap.get("securitytoken"));

        // Logs the whole response at trace level, which can be large for deep expands.
        _log.trace("Responce from expand service :: " + respone);

        long freeMemoryAfter = Runtime.getRuntime().freeMemory();
        _log.trace("heapsize after expand call :: " + freeMemoryAfter);
        return ContentCommonUtilities.readJsonObjectFromString(context, respone);
    }


    /**
     * Builds the multiexpand payload from the CVQuery of the filter expression
     *
     * @param context
     * @param configIntent
     * @param expandIter
     * @return JsonObject
     * @throws Exception
     */
    public final JsonObject getMultiExpandQuery(Context context, IReportConfigurations configIntent, String expandIter)
            throws Exception {
        // This empty object is replaced before return, so the method always returns the wrapped
        // query.
        JsonObject cvQueryJO = Json.createObjectBuilder().build();

        JsonArray selectBus = configIntent.getSelectBusAttributes();

        JsonArray selectRel = configIntent.getSelectRelAttributes();

        // Requires filterData.CVQuery in the filter expression; if it is absent, getJsonObject
        // returns null and toString throws NullPointerException. The text replacement only matches
        // "expand_iter":"-1" written without spaces, so expandIter "1" turns it into
        // "expand_iter":"1". Any other stored value is left unchanged.
        JsonObject cvQuery = ContentCommonUtilities.readJsonObjectFromString(context, configIntent.getFilterExpression()
                .getJsonObject("filterData").getJsonObject("CVQuery").toString().replaceAll("\"expand_iter\":\"-1\"",
                        "\"expand_iter\":\"" + expandIter + "\""));
        // Each update is reassigned, so the later select_bo and select_rel updates apply to the
        // relabelled query.
        cvQuery = JsonUtil.updateJsonObject(cvQuery, "label", "XEngineer" + "-" + context.getUser()
                + "-" + Long.toString(System.currentTimeMillis()));
        // The configured select lists replace whatever select lists the stored query carried.
        cvQuery = JsonUtil.updateJsonObject(cvQuery, "select_bo", selectBus);
        cvQuery = JsonUtil.updateJsonObject(cvQuery, "select_rel", selectRel);

        JsonObjectBuilder localJob = Json.createObjectBuilder();
        localJob.add(CVQUERY, cvQuery);
        cvQueryJO = localJob.build();
        _log.trace("Expand payload on Multi Expand:: " + cvQueryJO);
        return cvQueryJO;
    }

}
