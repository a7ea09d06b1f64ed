/*
 * Exposes three JSON endpoints that read, replace or reset the part-number parameterization
 * expressions. Each handler gets a database context with an open transaction from establishContext
 * and does its work. It commits if a transaction is still active, and on any exception aborts and
 * returns an error JSON built by ParamUtil. The finally block shuts the context down on every
 * path, so no context outlives its request. The update endpoint passes the submitted list through
 * the IParamPartNumber implementation before wrapping each entry for storing and deploying.
 */
package com.lanvebex.content.rest.v1.services;

import com.lanvebex.content.parameterization.factory.ParamPartNumberFactory;
import com.lanvebex.content.parameterization.handler.PartNumberXPHandler;
import com.lanvebex.content.parameterization.handler.PartNumberXPParameter;
import com.lanvebex.content.parameterization.services.IParamPartNumber;
import com.lanvebex.content.parameterization.util.ParamUtil;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * The <code>ParameterizationWebServices</code> class provides implementation of
 * REST methods for Parameterization.
 * 
 */

@Path("/")
public final class ParameterizationWebServices extends RestService {

	/**
	 * REST method accepts Admin Part Number/Range values and
	 * attempts to store on server.
	 * 
	 * @param iServletRequest - contains request to store values on server.
	 * @param adminProperty - JSON text holding the expression list.
	 * @return Response
	 * 
	 */

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/setAdminPartNumberProperties")
	public final Response setAdminPartNumberProperties(@Context HttpServletRequest iServletRequest, String adminProperty)
			throws Exception {

		// Declared outside the try so the catch and finally blocks can abort and shut it down; it
		// stays null if establishContext throws, hence their null checks.
		matrix.db.Context context = null;

		try {
			final String ACTION_SUCCESS = "Success";
			context = establishContext(iServletRequest);

			JsonObject jsonAdminProperty = ParamUtil.readJsonObjectFromString(adminProperty);

			IParamPartNumber iParamPartNumber = ParamPartNumberFactory.getPartNumberImpl(context);

			// The body must carry an "ExpressionList" array, but what gets stored is the list
			// returned by getFinalExpressionListForUpdating, not the raw request list.
			JsonArray expressionList = jsonAdminProperty.getJsonArray("ExpressionList");
			JsonArray expressionListForUpdating = iParamPartNumber.getFinalExpressionListForUpdating(context,
					expressionList);
			// One parameter object per entry, in the same order; an empty final list yields an
			// empty array handed to storeAndDeploy.
			IXPParameter[] xpParams = new IXPParameter[expressionListForUpdating.size()];
			for (int i = 0; i < expressionListForUpdating.size(); i++) {
				PartNumberXPParameter partNumberXPParameter = new PartNumberXPParameter();
				partNumberXPParameter.setArguments(expressionListForUpdating.getJsonObject(i));
				xpParams[i] = partNumberXPParameter;
			}
			// Any nonzero result counts as failure, and the bare exception routes control to the
			// catch block, so the client gets the error JSON with status 200.
			if (new PartNumberXPHandler(context).storeAndDeploy(xpParams) != 0) {
				throw new Exception();
			}

			// Commit is guarded so it only runs while a transaction is still active on this
			// context.
			if (context.isTransactionActive()) {
				context.commit();
			}
			return Response.status(200)
					.entity(Json.createObjectBuilder().add("Action", ACTION_SUCCESS).build())
					.build();

		} catch (Exception e) {

			// Abort only when a context was obtained and its transaction is still open.
			if (context != null && context.isTransactionActive()) {
				context.abort();
			}
			return Response.status(200).entity(ParamUtil.createErrorJson(e)).build();

		} finally {
			// Runs after either return, releasing the context whether the request succeeded or
			// failed.
			if (context != null) {
				context.shutdown();
			}
		}
	}

	/**
	 * 
	 * REST method to deploy default pre-build properties/Range.
	 * 
	 * @param iServletRequest to deploy default pre-build properties/Range.
	 * @return Response an Error or a JsonObject containing pre-build
	 *         properties/Range
	 * 
	 */
	@GET
	@Path("/resetAdminPartNumberProperties")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public final Response resetAdminPartNumberProperties(@Context HttpServletRequest iServletRequest) throws Exception {

		matrix.db.Context context = null;
		try {
			context = establishContext(iServletRequest);
			PartNumberXPHandler partNumberXPHandler = new PartNumberXPHandler(context);
			// A nonzero code from resetAndDeploy is routed to the catch block like a thrown error,
			// aborting the transaction.
			if (partNumberXPHandler.resetAndDeploy() != 0) {
				throw new Exception();
			}

			// Read back after the reset so the response lists the parameters now stored and
			// deployed.
			JsonArray xpArrayList = partNumberXPHandler.getStoredAndDeployedParameters();

			JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
			responseBuilder.add("ExpressionList", xpArrayList);
			JsonObject jsonObjExpressionList = responseBuilder.build();

			if (context.isTransactionActive()) {
				context.commit();
			}
			return Response.status(200).entity(jsonObjExpressionList).build();

		} catch (Exception e) {
			if (context != null && context.isTransactionActive()) {
				context.abort();
			}
			return Response.status(200).entity(ParamUtil.createErrorJson(e)).build();

		} finally {

			if (context != null) {
				context.shutdown();
			}
		}

	}

	/**
	 * 
	 * REST method to fetch user defined properties/Range.
	 * 
	 * @param iServletRequest to fetch properties/Range for deployed part numbering
	 *                parameter.
	 * @return Response an Error or a JsonObject containing Attribute List and
	 *         expression List.
	 * 
	 */
	@GET
	@Path("/getAdminPartNumberProperties")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public final Response getAdminPartNumberProperties(@Context HttpServletRequest iServletRequest) throws Exception {

		matrix.db.Context context = null;
		try {
			context = establishContext(iServletRequest);

			PartNumberXPHandler xpHandler = new PartNumberXPHandler(context);
			JsonArray xpArrayList = xpHandler.getStoredAndDeployedParameters();

			IParamPartNumber iParamPartNumber = ParamPartNumberFactory.getPartNumberImpl(context);
			// The response copies two members out of this object; JsonObjectBuilder.add throws
			// NullPointerException for a null value, so a missing member fails the request through
			// the catch.
			JsonObject jsPhysicalProductParamsNode = iParamPartNumber.getPhysicalProductAttributes(context);

			JsonObjectBuilder responseBuilder = Json.createObjectBuilder();
			responseBuilder.add("ExpressionList", xpArrayList);
			responseBuilder.add("PhysicalProductAttributes",
					jsPhysicalProductParamsNode.get("PhysicalProductAttributes"));
			responseBuilder.add("RangeValueAttributes",
					jsPhysicalProductParamsNode.get("RangeValueAttributes"));
			// Sent as the strings "True" or "False", not as a JSON boolean.
			responseBuilder.add("AvoidDupCounterUserSelectionRequired",
					iParamPartNumber.isAvoidDupCounterUserSelectionRequired(context) ? "True" : "False");

			JsonObject jsonObjExpressionList = responseBuilder.build();

			if (context.isTransactionActive()) {
				context.commit();
			}
			return Response.status(200).entity(jsonObjExpressionList).build();

		} catch (Exception e) {
			if (context != null && context.isTransactionActive()) {
				context.abort();
			}
			// Unlike the other two endpoints, failures here return HTTP 500 along with the error
			// JSON.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ParamUtil.createErrorJson(e))
					.build();

		} finally {
			if (context != null) {
				context.shutdown();
			}
		}

	}

	/**
	 * Establish the context.
	 */
	protected final matrix.db.Context establishContext(HttpServletRequest iServletRequest) throws Exception {
		matrix.db.Context context = this.getAuthenticatedContext(iServletRequest, false);

		// Starts a transaction only if none is active, so every handler can rely on one being open
		// before it reads or writes.
		if (!context.isTransactionActive()) {
			context.start(true);
		}
		return context;
	}
}
