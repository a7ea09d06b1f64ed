/*
 * Builds a JSON effectivity query from a list of instance ids, posts it to the configuration
 * navigation service under the given root web app URL, and parses the reply into a JsonObject.
 * getEffectivityExpression calls getEffectivityQuery for the request body and
 * EngineeringItemsReportsKernel.postHttpRequest for the transfer, taking the root URL, cookie and
 * token from paramMap.
 */
package com.lanvebex.content.export.reports.kernel;

import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.content.utilities.RetrieveServerInformation;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EngineeringItemEffectivityExpression
{
	public static final XLogger _log = XLoggerFactory.getXLogger(EngineeringItemEffectivityExpression.class);
	/**
	 * Posts the effectivity query for the given instance ids to the 3DSpace navigation service
	 * and returns its JSON response.
	 * @param context
	 * @param pidList
	 * @param paramMap must contain "root3DSpaceUrl", "COOKIE" and "securitytoken"
	 * @throws Exception
	 */
	public final JsonObject getEffectivityExpression(Context context, List< String > pidList,Map<String,Object> paramMap)
			throws Exception {
		// Checked first so that a null map fails before any URL is built or any request is sent.
		if (null == paramMap) {
			throw new NullPointerException("paramMap shouldn't be null");
		}
		String effectivityUrl = RetrieveServerInformation.retrieve3DSpaceWebAppFolderName((String)paramMap.get("root3DSpaceUrl"))
				+ "/resources/modeler/configuration/navigationServices/getMultipleFilterableObjectInfo";
		effectivityUrl = RetrieveServerInformation.addlocalhostTenantInURL(context, effectivityUrl);
		String queryForEffectivity = this.getEffectivityQuery(context, pidList).toString();
		// An empty or absent COOKIE makes postHttpRequest build a JSESSIONID cookie from the
		// context session id, and an empty token just leaves out the securitytoken header.
		String responceJson = EngineeringItemsReportsKernel.postHttpRequest(context, effectivityUrl, queryForEffectivity,
				(String)paramMap.get("COOKIE"), (String)paramMap.get("securitytoken"));
		_log.trace("Responce from effectivity service :: " + responceJson);
		// postHttpRequest joins the response lines without separators, so the text parsed here is
		// the whole reply on one line.
		return ContentCommonUtilities.readJsonObjectFromString(context, responceJson);
	}
	/**
	 * Builds the effectivity query body for the given instance ids.
	 * @param context
	 * @param pidList
	 * @throws Exception
	 */
	public final JsonObject getEffectivityQuery(Context context, List< String > pidList) throws Exception
	{
		JsonObjectBuilder jsonObjBuilder = Json.createObjectBuilder();
		JsonArrayBuilder pidListArrBuilder = Json.createArrayBuilder();

		// A null list throws NullPointerException here, while an empty one still yields a query
		// with an empty pidList array.
		for (String pid : pidList)
			pidListArrBuilder.add(pid);

		// The version is sent as the string 1.3, not as a number.
		jsonObjBuilder.add("version", "1.3");

		JsonObjectBuilder outputBuilder = Json.createObjectBuilder();
		outputBuilder.add("targetFormat", "TXT");
		outputBuilder.add("view", "ALL");
		outputBuilder.add("domains", "ALL");
		outputBuilder.add("withDescription", "YES");

		jsonObjBuilder.add("output", outputBuilder.build());
		jsonObjBuilder.add("pidList", pidListArrBuilder.build());
		JsonObject effectivityQuery = jsonObjBuilder.build();
		_log.trace("Query for effectivity on instances :: " + effectivityQuery);
		return effectivityQuery;
	}
}
