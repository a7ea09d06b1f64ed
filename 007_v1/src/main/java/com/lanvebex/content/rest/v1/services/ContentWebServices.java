/*
 * Serves REST endpoints for engineering item content: references owned by a user, part numbers,
 * core material, unit conversion, deployment switches, customer attribute metadata,
 * qualified-as-final reports, CSV export and templates, spreadsheet import, and background
 * instance creation. Each endpoint opens an authenticated matrix context from the request in
 * try-with-resources, starts a transaction if none is active, hands the body to a service class,
 * then commits or aborts before returning. Failures become 500 responses, with 401 for
 * ENOXEngActiveCSException and 400 for ParseException where caught. Error bodies are built by
 * createErrorJson, by genError, or from the bare message. The private helpers getCookieStr and
 * getDimensionNls are shared by the report and attribute endpoints.
 */
package com.lanvebex.content.rest.v1.services;

import com.lanvebex.content.authoring.ContentAuthoringServices;
import com.lanvebex.content.authoring.PartNumberServices;
import com.lanvebex.content.exception.ENOXEngActiveCSException;
import com.lanvebex.content.export.reports.kernel.EngineeringItemsReportsKernel;
import com.lanvebex.content.export.reports.services.IReportConfigurations;
import com.lanvebex.content.export.util.EngineeringItemExportRestServices;
import com.lanvebex.content.export.util.JsonUtil;
import com.lanvebex.content.importitem.common.factory.ImportStructureFactory;
import com.lanvebex.content.importitem.common.services.IImportStructure;
import com.lanvebex.content.importitem.common.util.ImportUtil;
import com.lanvebex.content.utilities.BackgroudJobServices;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.enong.foundation.ParametrizationAttributesReader;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.partnumbermanagement.content.util.PartNumberUtil;
import com.lanvebex.partnumbermanagement.serviceprovider.PartNumberServicesProvider;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Endpoints resolve against the root path, and each resource method adds its own subpath.
 */
@Path("/")
public class ContentWebServices extends RestService {

    /**
     * Every endpoint writes its trace-level entry and exit messages through this one logger, which
     * is created under the ContentAuthoringServices class name, so its output is filtered by that
     * name.
     */
    public static final XLogger _log = XLoggerFactory.getXLogger(ContentAuthoringServices.class);

    /**
     * The raw request body goes to getRefsOwnedByUser without being parsed here, and that
     * service's text is returned as the 200 body.
     */
    @POST
    @Path("/utilities/getReferencesOwned")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response getReferencesOwnedByUser(@Context HttpServletRequest httpServletRequest, String userInformation) throws Exception {
        _log.trace("Web service getReferencesOwnedByUser to get references owned by given user/person-Entered");
        String refRetrieved = "";
        // The context is closed when the try block ends, including on the early returns, so each
        // commit or abort must happen inside the block. The isTransactionActive checks keep commit
        // and abort from running when no transaction is open.
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            refRetrieved = new ContentAuthoringServices().getRefsOwnedByUser(ctx, userInformation);
            // Failure is detected textually: a result containing both substrings status and error
            // anywhere, e.g. {"status":"error","message":"..."}, rolls the transaction back and is
            // returned unchanged as a 500.
            if (refRetrieved.contains("status") && refRetrieved.contains("error") && ctx.isTransactionActive()) {
                ctx.abort();
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(refRetrieved).build();
            } else if (ctx.isTransactionActive()) {
                ctx.commit();
            }
        } catch (Exception e) {
            // This catch runs after try-with-resources has already closed the context. The
            // exception is turned into a JSON error body by createErrorJson.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }

        _log.trace("Web service getReferencesOwnedByUser to get references owned by given user/person-Exiting");
        return Response.status(200).entity(refRetrieved).build();
    }

    @Deprecated
    @POST
    @Path("/retrievePartNumber")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response retrievePartNumberOnItems(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // Expects a body like {"references":[{"physicalid":...}]}. The physicalid values are
        // collected into a StringList and looked up through getPartNumbers, and the resulting
        // array is returned under the same references key.
        _log.trace("Web service retrievePartNumberOnItems to retrieve part number(if given) and retrieve value on given items-Entered");
        String partNumbers = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            JsonObject inputObj = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonInput);
            JsonArray refArr = inputObj.getJsonArray("references");
            JsonArray computed = new PartNumberServices().getPartNumbers(ctx, new StringList(PartNumberUtil.getStringValuesForTheKey(refArr, "physicalid")));
            JsonObjectBuilder build = Json.createObjectBuilder();
            build.add("references", computed);
            partNumbers = build.build().toString();
            if (ctx.isTransactionActive())
                ctx.commit();

        } catch (ENOXEngActiveCSException ale) {
            // ENOXEngActiveCSException is reported as 401 Unauthorized. Its catch must stay ahead
            // of the generic one, which would otherwise turn it into a 500.
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(ale)).build();
        } catch (Exception e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service retrievePartNumberOnItems to retrieve part number(if given) and retrieve value on given items-Exiting");
        return Response.status(200).entity(partNumbers).build();
    }

	@Deprecated
	@PUT
    @Path("/setPartNumber")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response setPartNumberOnItems(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // Pairs each reference's physicalid with its partNumber through getJsonObj and passes that
        // object to the service returned by PartNumberServicesProvider. Only the references array
        // of the service's reply is sent back.
        _log.trace("Web service setPartNumberOnItems to set part number(if given) and retrieve value on given items-Entered");
        String partNumbers = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            JsonObject inputObj = ContentCommonUtilities.readJsonObjectFromString(ctx, jsonInput);
            JsonArray refArr = inputObj.getJsonArray("references");
            JsonObject jobj = PartNumberUtil.getJsonObj(refArr, "physicalid", "partNumber");
            JsonObject jobjFinal = PartNumberServicesProvider.getService(ctx, null).setPartNumbers(ctx, jobj, null);
            JsonObjectBuilder build = Json.createObjectBuilder();
            build.add("references", jobjFinal.getJsonArray("references"));
            partNumbers = build.build().toString();
            // The check runs on the serialized references array as a whole. If the words status
            // and error appear anywhere in it, even in a single entry, the transaction is aborted
            // for every entry in the request.
            if (partNumbers.contains("status") && partNumbers.contains("error") && ctx.isTransactionActive()) {
                ctx.abort();
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(partNumbers).build();
            } else if (ctx.isTransactionActive())
                ctx.commit();

        } catch (Exception e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service setPartNumberOnItems to set part number(if given) and retrieve value on given items-Exiting");
        return Response.status(200).entity(partNumbers).build();
    }

    /*
     * Final Item Attributes
     */
    @GET
    @Path("/finalItemAttributes")
    @Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
    public Response getFinalItemAttributes(@Context HttpServletRequest httpServletRequest) throws Exception {
        // Returns the JSON object that the reports kernel gives for VPMReference and boolean
        // directly. On failure the body is the bare localized message rather than JSON, and a null
        // message gives an empty body.
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            _log.trace("Web Service to get Final Item attributes");
            JsonObject attributes = EngineeringItemsReportsKernel.getFinalItems(ctx, "VPMReference", "boolean");
            _log.trace("Web Service to get Final Item attributes-End");
            if (ctx.isTransactionActive())
                ctx.commit();
            return Response.status(Status.OK).entity(attributes).build();

        } catch (Exception e) {
            e.printStackTrace();
            _log.trace("Web Service exception thrown to get Final Item attributes");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).build();
        }

    }

    /*
     * Customer Deployed Expression Values
     */
    @GET
    @Path("/getCustomerDeployedExpressionValues")
    @Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
    public Response getCustomerDeployedExpressionValues(@Context HttpServletRequest httpServletRequest) throws Exception {
        // The transaction is started with start(false), while most endpoints here pass true.
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive()) {
                ctx.start(false);
            }
            boolean isAlwaysDisplaySpec = ContentAuthoringServices.isAlwaysDisplaySpecInTab(ctx);
            boolean isHideNewQM = ContentAuthoringServices.isHideNewQuantityOfMaterialCommand(ctx);
            JsonObjectBuilder builder = Json.createObjectBuilder();
            // Both switches are sent as the strings True or False, not as JSON booleans, e.g.
            // {"DisplaySpecInTab":"True","HideNewQuantityOfMaterialCommand":"False"}.
            builder.add("DisplaySpecInTab", isAlwaysDisplaySpec == true ? "True" : "False");
            builder.add("HideNewQuantityOfMaterialCommand", isHideNewQM == true ? "True" : "False");
            JsonObject objInformation = builder.build();
            if (ctx.isTransactionActive()) {
                ctx.commit();
            }
            return Response.status(Status.OK).entity(objInformation).build();
        } catch (Exception e) {
            e.printStackTrace();
            _log.trace("Web Service exception thrown to getCustomerDeployedExpressionValues");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).build();
        }

    }

    /*
     * Qualified as final report
     */
    @POST
    @Path("/qualifiedAsFinal")
    @Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
    public Response getQualifiedAsFinal(@Context HttpServletRequest httpServletRequest, InputStream input, @QueryParam("root3DSpaceUrl") String root3DSpaceUrl) throws Exception {
        // Builds the qualified-as-final report for the physicalid in the body, using its
        // PreferredFinalItem value and the whole body. allowOtherTypeObjects(true) is set on the
        // configuration before getReports runs.
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            _log.trace("Web Service to get Final Item attributes");
            JsonReader reader = Json.createReader(input);
            JsonObject inputJson = reader.readObject();
            // additionalParameters carries the caller's cookies, the securitytoken header and the
            // root3DSpaceUrl query value into report generation, along with the Authored flag
            // added below. The header and query value are null when absent, and the cookie string
            // is empty when there are no cookies.
            HashMap additionalParameters = new HashMap();
            additionalParameters.put("COOKIE", this.getCookieStr(httpServletRequest));
            additionalParameters.put("securitytoken", httpServletRequest.getHeader("securitytoken"));
            additionalParameters.put("root3DSpaceUrl", root3DSpaceUrl);
            // Only the presence of the physicalid key is checked. A missing key throws, and the
            // catch below turns that into a 500 whose body is the message text.
            if (inputJson.containsKey("physicalid")) {
                EngineeringItemExportRestServices plmExportRest = new EngineeringItemExportRestServices();
                IReportConfigurations serviceProvider = plmExportRest.getReportsConfiguration(ctx, plmExportRest.getJsonObjectForQualifiedAsFinalReport(ctx, JsonUtil.getJsonStringValue(inputJson, "physicalid"), JsonUtil.getJsonStringValue(inputJson, "PreferredFinalItem"), inputJson));
                serviceProvider.allowOtherTypeObjects(true);
                additionalParameters.put("Authored", JsonUtil.getJsonBooleanValue(inputJson, "Authored"));
                JsonArray reportArray = plmExportRest.getReports(ctx, serviceProvider, additionalParameters);

                _log.trace("Web Service to get Final Item attributes-End");
                if (ctx.isTransactionActive())
                    ctx.commit();

                return Response.status(Status.OK).entity(reportArray).build();
            } else
                throw new Exception("Object ID cannot be null OR Empty");
        } catch (Exception e) {
            e.printStackTrace();
            _log.trace("Web Service exception thrown to get Final Item attributes");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).build();
        }

    }

    /* 
     * Excel Export
     */
    @POST
    @Path("/export")
    @Produces({ MediaType.APPLICATION_OCTET_STREAM, "application/ds-json" })
    @Consumes("application/json")
    public Response export(@Context HttpServletRequest request, InputStream input,@QueryParam("root3DSpaceUrl") String root3DSpaceUrl) throws Exception {
        // Produces a CSV download in three stages. The body selects the report configuration,
        // reports are generated and then consolidated by the body's consolidation criteria, and
        // the result becomes a streamed file.
        _log.trace("Get Export to excel web Service");
        HashMap additionalParameters = new HashMap();
        ResponseBuilder resp=null;
        String exportFileName = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(request, false)) {
            if(!ctx.isTransactionActive()){ctx.start(true);}
            // The timezoneOffset request parameter, or 0 when it is absent, is stored as custom
            // data on the context before any report is built. The value is passed on as text
            // without checking.
            ctx.setCustomData("timezoneOffset", request.getParameter("timezoneOffset")!=null?request.getParameter("timezoneOffset"):"0");
            additionalParameters.put("COOKIE", this.getCookieStr(request));
            additionalParameters.put("securitytoken", request.getHeader("securitytoken"));
            additionalParameters.put("root3DSpaceUrl", root3DSpaceUrl);
            JsonReader reader = Json.createReader(input);
            JsonObject inputJson = reader.readObject();
            
            EngineeringItemExportRestServices plmExportRest = new EngineeringItemExportRestServices();
            IReportConfigurations serviceProvider = plmExportRest.getReportsConfiguration(ctx, inputJson);
            // NLS generation is switched on for this export, while the qualified-as-final endpoint
            // leaves it unset.
            serviceProvider.setGenerateNLS(true);
            additionalParameters.put("Authored", JsonUtil.getJsonBooleanValue(inputJson, "Authored"));
            JsonArray reportArray = plmExportRest.getReports(ctx, serviceProvider, additionalParameters);
            
            JsonArray consolidatedResults = plmExportRest.getConsolidatedReports(ctx, plmExportRest.getConsolidationCriteria(ctx, inputJson), reportArray);
            // A configuration error message does not stop the export. It is copied into the input
            // JSON under errorMessage, and that updated JSON is what getExportedData receives.
            if(ContentCommonUtilities.isNotNullAndNotEmpty(serviceProvider.getErrorMessage()))
            {
            	inputJson = JsonUtil.updateJsonObject(inputJson, "errorMessage", serviceProvider.getErrorMessage());
            }
            StreamingOutput streamingOutput =plmExportRest.getExportedData(ctx, inputJson, consolidatedResults);

            // The file name comes from ExportFileName only when FileName is present and true, and
            // getBoolean throws on a non-boolean FileName, ending in a 500. Example:
            // {"FileName":true,"ExportFileName":"Parts"} gives filename=Parts.csv, while omitting
            // FileName gives filename=.csv.
            if(inputJson.containsKey("FileName") && inputJson.getBoolean("FileName") && inputJson.containsKey("ExportFileName"))
            {
            	exportFileName = inputJson.getString("ExportFileName");
            }
            // The JAX-RS runtime writes the StreamingOutput after this method returns, so the try
            // block only builds it; by then the context has already been closed.
            resp = Response.ok(streamingOutput);
            resp.header("content-disposition", "attachment; filename=" + exportFileName +".csv");
            // The text/csv type set here replaces the types listed in @Produces for this response.
            resp.type("text/csv");
          

            _log.trace("Web service to Export Excel with prefered configuration");
            if(ctx.isTransactionActive()){ctx.commit();}

        } catch (Exception e) {
        	e.printStackTrace();
            _log.trace("Web service to Export Excel with prefered configuration throws exception");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        
        // resp is non-null here, because the only path out of the try that does not assign it
        // returns from the catch.
        return resp.build();
    }
    
    /*
     * Excel Export for template generation
     */
    @POST
    @Path("/exportAll")
    @Produces({ MediaType.APPLICATION_OCTET_STREAM, "application/ds-json" })
    @Consumes("application/json")
    public Response downloadTemplateForImport(@Context HttpServletRequest request, InputStream input, @QueryParam("root3DSpaceUrl") String root3DSpaceUrl) throws Exception {
        // Streams a template built from the display columns that getDisplayColumns derives from
        // the body. Unlike export, no reports are generated or consolidated, and no cookies or
        // security token are gathered.
        _log.trace("Get Export to excel web Service");
        ResponseBuilder resp = null;
        String exportFileName = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(request, false)) {
            if (!ctx.isTransactionActive()) {
                ctx.start(true);
            }
            ctx.setCustomData("timezoneOffset", request.getParameter("timezoneOffset") != null ? request.getParameter("timezoneOffset") : "0");
            JsonReader reader = Json.createReader(input);
            JsonObject inputJson = reader.readObject();

            EngineeringItemExportRestServices plmExportRest = new EngineeringItemExportRestServices();

            JsonObject displayColumnsJSON = plmExportRest.getDisplayColumns(ctx, inputJson);

            StreamingOutput streamingOutput = plmExportRest.getExportTemplateData(ctx, displayColumnsJSON);
            // Uses the same naming rule as export: unless FileName is true and ExportFileName is
            // present, the file is named .csv.
            if (inputJson.containsKey("FileName")
                    && inputJson.getBoolean("FileName")
                    && inputJson.containsKey("ExportFileName")) {
                exportFileName = inputJson.getString("ExportFileName");
            }
            resp = Response.ok(streamingOutput);
            resp.header("content-disposition", "attachment; filename=" + exportFileName + ".csv");
            resp.type("text/csv");

            _log.trace("Web service to Export Excel with prefered configuration");
            if (ctx.isTransactionActive()) {
                ctx.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            _log.trace("Web service to Export Excel with prefered configuration throws exception");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }

        return resp.build();
    }


    @POST
    @Path("/importitem")
    @Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public final Response importStructure(@Context HttpServletRequest httpServletRequest, @Context HttpServletResponse servletResponse)
            throws Exception {
        // listFile is declared outside the try so the finally block can delete the uploaded items'
        // temporary storage on every path, including failures after parsing.
        List<FileItem> listFile = null;
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive()) {
                ctx.start(true);
            }
            JsonObject inputJson = null;
            // Parsing consumes the multipart request body, so it is read once here and every part
            // is afterwards taken from listFile.
            listFile = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(httpServletRequest);
            FileItem excelFileItem = null;
            // Each form field is parsed as a JSON object, so when several are sent the last one
            // wins. Any non-form part is taken as the spreadsheet, again with the last one
            // winning. A form field that is not valid JSON throws and ends in a 500.
            for (int i = 0; i < listFile.size(); i++) {
                FileItem fileItem = listFile.get(i);
                if (fileItem.isFormField()) {
                    if (fileItem.getInputStream() == null) {
                        inputJson = Json.createObjectBuilder().build();
                    } else {
                        inputJson = Json.createReader(fileItem.getInputStream()).readObject();
                    }

                } else {
                    excelFileItem = fileItem;
                }

            }

            // Without a form field the options default to an empty object, so operation, column
            // mapping, ignore list and timeout are all empty. A request without a file part is
            // rejected with a localized message.
            if (inputJson == null) {
                inputJson = Json.createObjectBuilder().build();
            }
            if (excelFileItem == null) {
                throw new Exception(ImportUtil.getNLSMessage(ctx, "XEngineer.Import.Validation.Message.SpreadsheetdoesnothaveanydatatoImport"));
            }

            String contextEntityId = com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(inputJson, "ContextEntityPhysicalId");
            String operation = com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(inputJson, "operation");
            JsonObject usrColumnMapping = inputJson.containsKey("userMappedColumns") ? inputJson.getJsonObject("userMappedColumns") : Json.createObjectBuilder().build();

            // The importer implementation is chosen from ContextEntityPhysicalId, so the context
            // entity decides which importer handles the file.
            IImportStructure importStructureImplementation = ImportStructureFactory.getImportStructureImplementation(ctx, contextEntityId);
            String IgnoreColumnList = com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(inputJson, "IgnoreColumnList");
            String timeoutConstraints = com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(inputJson, "TimeoutConstraintsInMS");

            // IgnoreColumnList arrives as one string split on the |@| separator into a list. The
            // list and the timeout text then reach the importer together through extraParmas.
            List valueSet = ImportUtil.split(IgnoreColumnList, "|@|");
            Map extraParmas = new HashMap(1);
            extraParmas.put("IgnoreColumnList", valueSet);
            extraParmas.put("TimeoutConstraintsInMS", timeoutConstraints);

            JsonObject returnVal = null;
            // operation selects the flow case-insensitively. Validate only validates, and Author
            // imports without validating. Any other value, including none, validates first and
            // imports only when validation's Action is Success.
            if ("Validate".equalsIgnoreCase(operation)) {
                returnVal = importStructureImplementation.validateImportData(ctx, excelFileItem.getInputStream(), excelFileItem.getName(), usrColumnMapping, extraParmas);
            } else if ("Author".equalsIgnoreCase(operation)) {
                returnVal = importStructureImplementation.skipValidationAndImportData(ctx, excelFileItem.getInputStream(), excelFileItem.getName(), usrColumnMapping, extraParmas);
            } else {
                returnVal = importStructureImplementation.validateImportData(ctx, excelFileItem.getInputStream(), excelFileItem.getName(), usrColumnMapping, extraParmas);
                if ("Success".equalsIgnoreCase(com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(returnVal, "Action"))) {
                    // getInputStream is called again so the import reads the uploaded file from
                    // its start, not from where validation left the first stream.
                    returnVal = importStructureImplementation.skipValidationAndImportData(ctx, excelFileItem.getInputStream(), excelFileItem.getName(), usrColumnMapping, extraParmas);
                }

            }

            // This decision is case-sensitive: only an Action of exactly Success commits, and
            // anything else rolls back. The returned JSON is sent with status 200 in both cases,
            // so callers must read Action to know the outcome.
            if ("Success".equals(com.lanvebex.content.importitem.common.util.JsonUtil.getJsonStringValueForKey(returnVal, "Action"))) {
                if (ctx.isTransactionActive()) {
                    ctx.commit();
                }
            } else if (ctx.isTransactionActive()) {
                ctx.abort();
            }

            return Response.status(Status.OK).entity(returnVal).build();
        } catch (CommonWebException cwe) {
            // For the two creation-failure codes the cause's message is returned directly, or the
            // exception's own message when it has no cause.
            if (CommonWebException.busCreationFailedFromType_ErrorCode.equals(cwe.getErrorCode()) || CommonWebException.insertDoCreateFailed_ErrorCode.equals(cwe.getErrorCode())) {
                return Response.status(Status.INTERNAL_SERVER_ERROR).entity((cwe.getCause() == null ? cwe.getMessage() : cwe.getCause().getMessage())).build();
            }
            // Otherwise the cause chain is walked: the first PLMKweException found supplies the
            // message, and without one the deepest CommonWebException does. Example: A caused by B
            // caused by an IOException, where A and B are CommonWebExceptions, yields B's message;
            // a PLMKweException P anywhere below A yields P's message.
            CommonWebException deepestCwe = cwe;
            String errorMessage = null;
            for (Throwable t = cwe; null != t; t = t.getCause()) {
                if (t instanceof CommonWebException) {
                    deepestCwe = (CommonWebException) t;
                }
                if (t instanceof PLMKweException) {
                    errorMessage = t.getLocalizedMessage() == null ? t.getMessage() : t.getLocalizedMessage();
                    break;
                }
            }
            if (errorMessage == null) {
                errorMessage = deepestCwe.getLocalizedMessage() == null ? deepestCwe.getMessage() : deepestCwe.getLocalizedMessage();
            }
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
        } catch (Exception e) {
            // The localized message is preferred, with getMessage as the fallback. If both are
            // null, the 500 has an empty body.
            String errorMessage = e.getLocalizedMessage() == null ? e.getMessage() : e.getLocalizedMessage();
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
        } finally {
            // The upload's temporary files go with the request.
            if (listFile != null) {
                // Each uploaded item's temporary storage is deleted after the response is built,
                // on success and failure alike.
                listFile.forEach(FileItem::delete);
            }
        }

    }

    @PUT
    @Path("/setMaterialQuantity")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response setCoreMaterialOnItems(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // Passes the raw body to setCoreMaterialOnReferences and applies the same status and error
        // text test as the other write endpoints to choose between commit and a 500 with rollback.
        _log.trace("Web service setPartNumberOnItems to set part number(if given) and retrieve value on given items-Entered");
        String quantityOfMaterial = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            quantityOfMaterial = new ContentAuthoringServices().setCoreMaterialOnReferences(ctx, jsonInput);
            if (quantityOfMaterial.contains("status") && quantityOfMaterial.contains("error") && ctx.isTransactionActive()) {
                ctx.abort();
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(quantityOfMaterial).build();
            } else if (ctx.isTransactionActive())
                ctx.commit();

        } catch (Exception e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service setPartNumberOnItems to set part number(if given) and retrieve value on given items-Exiting");
        return Response.status(200).entity(quantityOfMaterial).build();
    }

    @PUT
    @Path("/applyCoreMaterial")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response applyCoreMaterialOnItems(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // Follows the same flow as setMaterialQuantity but delegates to
        // applyCoreMaterialOnEngineeringItems. The service's text is the response body in both the
        // success and the rollback case.
        _log.trace("Web service setPartNumberOnItems to set part number(if given) and retrieve value on given items-Entered");
        String appliedMaterial = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            appliedMaterial = new ContentAuthoringServices().applyCoreMaterialOnEngineeringItems(ctx, jsonInput);
            if (appliedMaterial.contains("status") && appliedMaterial.contains("error") && ctx.isTransactionActive()) {
                ctx.abort();
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(appliedMaterial).build();
            } else if (ctx.isTransactionActive())
                ctx.commit();

        } catch (Exception e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service applyCoreMaterial");
        return Response.status(200).entity(appliedMaterial).build();
    }

    @POST
    @Path("/getAppliedMaterial")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response getAppliedMaterialonEngItem(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // The raw body goes to getAppliedMaterialOnReferences and the result is returned
        // unchanged. As with part number retrieval, ENOXEngActiveCSException maps to 401.
        _log.trace("Web service retrievePartNumberOnItems to retrieve part number(if given) and retrieve value on given items-Entered");
        String coreMaterial = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            coreMaterial = new ContentAuthoringServices().getAppliedMaterialOnReferences(ctx, jsonInput);
            if (ctx.isTransactionActive())
                ctx.commit();

        } catch (ENOXEngActiveCSException ale) {
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(ale)).build();
        } catch (Exception e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service retrievePartNumberOnItems to retrieve part number(if given) and retrieve value on given items-Exiting");
        return Response.status(200).entity(coreMaterial).build();
    }

    @GET
    @Path("/commandSettings")
    @Produces({ "application/json" })
    public Response getCommandSettings(@Context HttpServletRequest httpServletRequest) throws Exception {
        // Reads the command settings and then aborts instead of committing, so nothing the call
        // may have written is kept and only the returned text is used.
        String commandSettings = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(false);
            commandSettings = new ContentAuthoringServices().getCommandSettings(ctx);
            if (ctx.isTransactionActive())
                ctx.abort();

        } catch (Exception e) {
            e.printStackTrace();
            _log.trace("Web Service exception thrown to get Final Item attributes");
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        return Response.status(200).entity(commandSettings).build();
    }

    @POST
    @Path("/convertValues")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public Response convertValues(@Context HttpServletRequest httpServletRequest, String jsonInput) throws Exception {
        // The raw body goes to convertValues in ContentAuthoringServices. A ParseException from it
        // is answered with 400, and any other failure with 500.
        _log.trace("Web service convert from a unit to another unit");
        String convertedValues = "";
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
            if (!ctx.isTransactionActive())
                ctx.start(true);
            convertedValues = new ContentAuthoringServices().convertValues(ctx, jsonInput);
            if (ctx.isTransactionActive())
                ctx.commit();

        } catch (ParseException pe) {
            pe.printStackTrace();
            return Response.status(Response.Status.BAD_REQUEST).entity(ContentCommonUtilities.createErrorJson(pe)).build();
        } catch (Exception e) {
            e.printStackTrace();
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        _log.trace("Web service convert from a unit to another unit");
        return Response.status(200).entity(convertedValues).build();
    }
   


    /**
     * Wraps a message as {"error": message} in a 500 response. Callers pass
     * String.valueOf(getMessage()), so a null message arrives as the text null.
     */
    private Response genError(String str) {
        return Response
                .serverError()
                .entity(Json.createObjectBuilder().add("error", str).build().toString())
                .build();
    }
 
        
    /**
     * Returns the translated name of a dimension or unit for the given language, or the input
     * unchanged when no translation is found or the lookup fails. Null or empty input gives an
     * empty string.
     */
    private String getDimensionNls(matrix.db.Context ctx, String dimension, String strLanguage)
    {
    	if(null != dimension && !dimension.equals(""))
    	{	
        	String retVal = dimension;
    		try {
    			// Spaces become underscores to form the resource key, e.g. Linear Density is
    			// looked up as Linear_Density.
    			String dimensionStringKey = FrameworkUtil.findAndReplace(dimension, " ", "_");
    			String dimensionNLS = EnoviaResourceBundle.getDimensionI18NString(ctx, dimensionStringKey, strLanguage);
                // A result that still starts with emxFramework is treated as untranslated, so the
                // original dimension text is kept.
                if (dimensionNLS.startsWith("emxFramework")) {
    				retVal = dimension;
    			} else{
    				retVal = dimensionNLS;
    			}
    		} catch (Exception e) {
    				// The error is printed and swallowed. retVal still holds the original
    				// dimension, which is then returned.
    				e.printStackTrace();
    			}
    		return retVal;
    	}
    	else
    	{
    		return "";
    	}	
    }
        

    @GET
    @Path("/customer/attributes")
    @Produces({ MediaType.APPLICATION_JSON, "application/ds-json" })
    public Response getCustomerDefinedAttributes(@Context HttpServletRequest httpServletRequest, @QueryParam("lang") @DefaultValue("") String lang) {
        // Lists the VPMReference extension attributes with translated labels, turning each
        // metadata entry into one JSON object in the VPMReference array.
        _log.trace(" entering getCustomerDefinedAttributes");
        Response response = null;
        // The outer try catches exceptions thrown while the context is being closed, which the
        // inner catch never sees. Both catches report through genError.
        try {
            try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, false)) {
                if (!ctx.isTransactionActive())
                    ctx.start(true);
                Map VMPReferenceExtnsMetadata = ParametrizationAttributesReader.getVMPReferenceExtensionAttributesMetadata(ctx);
                // A null metadata map is turned into an exception so the caller gets an error
                // response instead of an empty list.
                if (null == VMPReferenceExtnsMetadata) {
                    throw new RuntimeException("something went wrong during attributes retrievement");
                }
                JsonObjectBuilder jsonAttrReport = Json.createObjectBuilder();
                JsonArrayBuilder jsonAttrReportArray = Json.createArrayBuilder();
                // Without a lang parameter the user's locale language is used, or en when that
                // language is null or shorter than two characters.
                if("".equals(lang)) {
                	String userLanguage =  ctx.getLocale().getLanguage();
                	if(null != userLanguage && userLanguage.length() > 1) {
                		lang = userLanguage;
                	}else{
                		lang="en";
                	}
                }
                for (String key : (Set<String>) VMPReferenceExtnsMetadata.keySet()) {
                    Map attributeMetaData = (Map) VMPReferenceExtnsMetadata.get(key);
                    JsonObjectBuilder jsonAttrBuilder = Json.createObjectBuilder();
                    String attrNls = (String) attributeMetaData.get("attributeName");
                    String attrDimension = (String) attributeMetaData.get("attributeDimension");
                    String attrpreferredUnit = (String) attributeMetaData.get("attributePreferredUnit");
                    String attrAuthorized = (String) attributeMetaData.get("attributeAuthorizedValues");
                    String attrDefaultValue = (String) attributeMetaData.get("attributeDefaultValue");
                    // A failed translation is printed and ignored for that attribute, and whatever
                    // values were assigned before the failure are kept.
                    try {
                        attrNls = EnoviaResourceBundle.getAttributeI18NString(ctx, (String) attributeMetaData.get("attributeFullName"), lang);
                        attrpreferredUnit = getDimensionNls(ctx, attrpreferredUnit, lang);
                        attrDimension = getDimensionNls(ctx, attrDimension, lang);
                        // Label fallback: the full name is tried first, then attributeName. If
                        // both results still start with emxFramework, the last dot-separated
                        // segment is used, e.g. emxFramework.Attribute.Weight gives Weight.
                        if (attrNls.startsWith("emxFramework")) {
                            String nlsKey = (String) attributeMetaData.get("attributeName");
                            if (nlsKey != null) {
                                attrNls = EnoviaResourceBundle.getAttributeI18NString(ctx, nlsKey, lang);
                            }
                            if (attrNls.startsWith("emxFramework")) {
                                String[] nlsArr = attrNls.split("\\.");
                                attrNls = nlsArr[nlsArr.length - 1];
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    jsonAttrBuilder.add("attrNls", attrNls);
                    jsonAttrBuilder.add("attrName", (String) attributeMetaData.get("attributeFullName"));
                    jsonAttrBuilder.add("type", (String) attributeMetaData.get("attributeType"));
                    jsonAttrBuilder.add("sixWTag", (String) attributeMetaData.get("attributeSixw"));
                    // isReadOnly is compared with the text true. A missing entry throws here, and
                    // the exception fails the whole response rather than one attribute.
                    jsonAttrBuilder.add("isReadOnly", ((String) attributeMetaData.get("isReadOnly")).equals("true") ? true : false);
                    // dimension and preferredunit carry the raw metadata values, while their
                    // translated forms go in dimensionNls and preferredunitNls.
                    jsonAttrBuilder.add("dimension", (String) attributeMetaData.get("attributeDimension"));
                    jsonAttrBuilder.add("dimensionNls", attrDimension);
                    jsonAttrBuilder.add("preferredunit", (String) attributeMetaData.get("attributePreferredUnit"));
                    // Default and authorized values are replaced by an empty string when null,
                    // because adding a null string to a JsonObjectBuilder throws.
                    jsonAttrBuilder.add("defaultValue", attrDefaultValue != null ? attrDefaultValue : "");
                    jsonAttrBuilder.add("authorizedValues", attrAuthorized != null ? attrAuthorized : "");
                    jsonAttrBuilder.add("preferredunitNls", attrpreferredUnit);      
                    jsonAttrReportArray.add(jsonAttrBuilder);
                }
                jsonAttrReport.add("VPMReference", jsonAttrReportArray);
                // The response is built before the commit. If the commit throws, the catch
                // replaces it with an error.
                response = Response.ok(jsonAttrReport.build().toString()).build();
                if (ctx.isTransactionActive()) {
                    ctx.commit();
                }
            } catch (Exception e) {
                response = this.genError(String.valueOf(e.getMessage()));
            }
        } catch (Exception e) {
            response = this.genError(String.valueOf(e.getMessage()));
        }
        _log.trace(" exiting getCustomerDefinedAttributes");
        return response;
    }
    
    @POST
    @Path("/bulkCreateInstancesInBackground")
    @Produces({ "application/json" })
    @Consumes({ "application/json" })
    public final Response bulkCreateInstancesInBackground(
    		@Context HttpServletRequest httpServletRequest,
    		InputStream input) throws Exception {
        // The context is requested with true here, while every other endpoint passes false. The
        // body supplies parentID, firstRefID and totalQuantities for the background creation.
        try (matrix.db.Context ctx = this.getAuthenticatedContext(httpServletRequest, true);) {
            if(!ctx.isTransactionActive()){ctx.start(true);}
            JsonReader reader = Json.createReader(input);
            JsonObject inputJson = reader.readObject();
            // When an incomplete createInstances job of ENOXEngineerCommonServices exists, the
            // endpoint answers 200 with status success plus IncompleteJobObjectExists true. It
            // returns before any commit and starts no new job.
            if(BackgroudJobServices.inCompleteJobExists(ctx, 
            		"ENOXEngineerCommonServices", 
            		"createInstances")) {
            	JsonObjectBuilder response = createWSSuccessJson();
            	response.add("IncompleteJobObjectExists", "true");
            	return Response.status(200).entity(response.build()).build();
            }
            // totalQuantities is read as text and parsed as an int, so a non-numeric value throws
            // NumberFormatException and ends in a 500.
            ContentCommonUtilities.performBulkCreateInstancesInBackground(ctx, 
            		ContentCommonUtilities.getJsonStringValueForKey(inputJson, "parentID"), 
            		ContentCommonUtilities.getJsonStringValueForKey(inputJson, "firstRefID"), 
            		Integer.parseInt(ContentCommonUtilities.getJsonStringValueForKey(inputJson, "totalQuantities")), 
            		null);
            if (ctx.isTransactionActive()) {
                ctx.commit();
            }
            JsonObjectBuilder response = createWSSuccessJson();
            return Response.status(200).entity(response.build()).build();
        } catch (Exception e) {
            e.printStackTrace();
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
    }
    
    /**
     * Returns a builder rather than a built object so callers can add fields, as the
     * incomplete-job case does.
     */
    private JsonObjectBuilder createWSSuccessJson() throws Exception {
        JsonObjectBuilder jobSuccess = Json.createObjectBuilder();
        jobSuccess.add("status", "success");
        return jobSuccess;
    }
    
    /**
     * Joins the request cookies as name=value pairs separated by ; with no space, e.g. cookies a=1
     * and b=2 give a=1;b=2. The string is forwarded to report generation under COOKIE.
     */
    private String getCookieStr(HttpServletRequest request){
        Cookie[] cookies = request.getCookies();

        String cookieStr = "";
        // the container returns null when the request carries no cookies
        if (cookies == null)
            return cookieStr;
        for(Cookie cookie : cookies)
        {
            String cname = cookie.getName();
            String cvalue = cookie.getValue();
            String delimiter = "";
            if(!cookieStr.isEmpty())
                delimiter = ";";
            cookieStr += delimiter + cname + "=" + cvalue;
        }
        return cookieStr;
    }

}
