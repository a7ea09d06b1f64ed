/*
 * Serves six POST endpoints that read material support information, read applied material, and
 * post applied material, each for core and for covering materials. Each public endpoint logs its
 * own timing and delegates to a private helper, passing a MaterialType. The helper authenticates a
 * context, creates a MaterialWebServiceImpl and switches on the type to choose the implementation
 * method. It returns that method's JSON with status 200. The helpers map failures to 401, to the
 * exception's own HTTP code, or to 500, always as a Response rather than a thrown exception.
 */
package com.lanvebex.content.rest.v1.services;

import com.lanvebex.content.exception.ENOXEngActiveCSException;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.engineeringmaterial.content.authoring.MaterialWebServiceImpl;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.restServices.RestService;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Path("/")
public class MaterialWebServices extends RestService{
    /**
     * Shared by the public endpoints and the helpers for entry and elapsed-time traces.
     */
    public static final XLogger _log = XLoggerFactory.getXLogger(MaterialWebServices.class);

    final String kPartial = "with_partials";
    /**
     * Selects which implementation method a helper calls. Each helper's switch handles both
     * constants, so every value passed by the public endpoints assigns JSONOutput.
     */
    enum MaterialType{
        Core,Covering
    }
    
    /**
     * Core variant of the support-information endpoint; the covering variant below differs only in
     * the MaterialType it passes.
     */
    @POST
    @Path("/getCoreMaterialSupportInfo")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getCoreMaterialSupportInfo(@Context HttpServletRequest httpServletRequest,  String JSONInput) throws Exception {
        _log.entry("getCoreMaterialSupportInfo Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;   
        // The helper turns errors into a Response instead of throwing, so the trace below runs on
        // failed calls too.
        Response response = getSupportInformation(httpServletRequest, JSONInput, MaterialType.Core);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getCoreMaterialSupportInfo in {} milliseconds", timeElapsed);
        return response;
    }
    /**
     * Covering counterpart of getCoreMaterialSupportInfo.
     */
    @POST
    @Path("/getCoveringMaterialSupportInfo")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getCoveringMaterialSupportInfo(@Context HttpServletRequest httpServletRequest,  String JSONInput) throws Exception {
        _log.entry("getCoveringMaterialSupportInfo Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;   
        Response response = getSupportInformation(httpServletRequest, JSONInput, MaterialType.Covering);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getCoveringMaterialSupportInfo in {} milliseconds", timeElapsed);
        return response;
    }
    
    /**
     * The entry and trace texts name getAppliedCoreMaterialonEngItem, not the method name, so log
     * searches must use that text.
     */
    @POST
    @Path("/getAppliedCoreMaterial")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getAppliedCoreMaterial(@Context HttpServletRequest httpServletRequest,  String JSONInput) throws Exception {
        _log.entry("getAppliedCoreMaterialonEngItem Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        // The request body is passed through as an unparsed string; this class never reads it.
        Response response =  getAppliedMaterial(httpServletRequest, JSONInput, MaterialType.Core);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getAppliedCoreMaterialonEngItem in {} milliseconds", timeElapsed);
        return response;
    }

    /**
     * Covering counterpart of getAppliedCoreMaterial, routed through the same helper.
     */
    @POST
    @Path("/getAppliedCoveringMaterial")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getAppliedCoveringMaterial(@Context HttpServletRequest httpServletRequest,  String JSONInput) throws Exception {
        _log.entry("getAppliedCoveringMaterial Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        Response response =  getAppliedMaterial(httpServletRequest, JSONInput, MaterialType.Covering);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getAppliedCoveringMaterial in {} milliseconds", timeElapsed);
        return response;
    }
    
    
    /**
     * Shared by both applied-material read endpoints. Its trace covers only the part after entry
     * and appears only on success, while the caller's trace covers the whole call.
     */
    private Response getAppliedMaterial(@Context HttpServletRequest httpServletRequest,  String JSONInput, MaterialType materialType) throws Exception {
        _log.entry("getAppliedMaterial Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        matrix.db.Context context = null;
        String JSONOutput = "";
        try {
            // The context must exist before the implementation is called; an authentication
            // failure is handled by the catches below.
            context = establishContext(httpServletRequest);
            MaterialWebServiceImpl materialWebServiceImpl = new MaterialWebServiceImpl();
            // For example, MaterialType.Covering calls getAppliedCoveringMaterial, and its string
            // becomes the 200 body.
            switch(materialType) {
            case Core: JSONOutput = materialWebServiceImpl.getAppliedCoreMaterial(context, JSONInput);
            break;
            case Covering: JSONOutput = materialWebServiceImpl.getAppliedCoveringMaterial(context, JSONInput);
            break;
            }
        }catch(ENOXEngActiveCSException e) {
            e.printStackTrace();
            // Unlike the continuous-material service, this class has no separate 400 branch. An
            // IllegalArgumentException therefore reaches the final catch and returns 500.
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(CommonWebException e) {
            e.printStackTrace();
            // Uses the class's own createErrorJson so the message follows the request locale.
            return Response.status(e.getHttpCode()).entity(createErrorJson(e, httpServletRequest.getLocale())).build();
        }catch(Exception e) {
            e.printStackTrace();
            // Catch-all for anything not matched above, including runtime exceptions from the
            // implementation.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        // Reached only when no exception was caught, because every catch returns.
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getAppliedMaterial in {} milliseconds", timeElapsed);
        return Response.status(Response.Status.OK).entity(JSONOutput).build();
    }
    
    
    /**
     * Same structure and error mapping as getAppliedMaterial, but dispatches to the
     * support-information methods.
     */
    private Response getSupportInformation(@Context HttpServletRequest httpServletRequest,  String JSONInput, MaterialType materialType) throws Exception {
        _log.entry("getSupportInformation Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        matrix.db.Context context = null;
        String JSONOutput = "";
        try {
            context = establishContext(httpServletRequest);
            MaterialWebServiceImpl materialWebServiceImpl = new MaterialWebServiceImpl();
            switch(materialType) {
            // Core support information comes from getCoreSupportInformation, and covering from
            // getCoveringSupportInformation.
            case Core: JSONOutput = materialWebServiceImpl.getCoreSupportInformation(context, JSONInput);
            break;
            case Covering: JSONOutput = materialWebServiceImpl.getCoveringSupportInformation(context, JSONInput);
            break;
            }
        }catch(ENOXEngActiveCSException e) {
            e.printStackTrace();
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(CommonWebException e) {
            e.printStackTrace();
            // The HTTP status comes from the CommonWebException rather than a fixed code.
            return Response.status(e.getHttpCode()).entity(createErrorJson(e, httpServletRequest.getLocale())).build();
        }catch(Exception e) {
            e.printStackTrace();
            // Everything else is reported as 500 with the shared ContentCommonUtilities error
            // body.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end getSupportInformation in {} milliseconds", timeElapsed);
        return Response.status(Response.Status.OK).entity(JSONOutput).build();
    }
    
    // post Applied Core Material Service
    @POST
    @Path("/postAppliedCoreMaterial")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response postAppliedCoreMaterial(@Context HttpServletRequest httpServletRequest, String JSONInput) throws Exception {
        // Like the other public endpoints, this one times the full delegated call, including
        // failed ones.
        _log.entry("postAppliedCoreMaterial Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        // All work and error mapping happen in postAppliedMaterial; this method only adds timing.
        Response response = postAppliedMaterial(httpServletRequest, JSONInput, MaterialType.Core);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end postAppliedCoreMaterial in {} milliseconds", timeElapsed);
        return response;
    }

    /**
     * Covering counterpart of postAppliedCoreMaterial.
     */
    @POST
    @Path("/postAppliedCoveringMaterial")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response postAppliedCoveringMaterial(@Context HttpServletRequest httpServletRequest,  String JSONInput) throws Exception {
        _log.entry("postAppliedCoveringMaterial Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        Response response = postAppliedMaterial(httpServletRequest, JSONInput, MaterialType.Covering);
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end postAppliedCoveringMaterial in {} milliseconds", timeElapsed);
        return response;
    }
    
    /**
     * The write counterpart of the two read helpers. It has the same authentication step, the same
     * switch on MaterialType and the same exception-to-status mapping.
     */
    private Response postAppliedMaterial(@Context HttpServletRequest httpServletRequest, String JSONInput, MaterialType materialType) throws Exception {
        _log.entry("postAppliedMaterial Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        matrix.db.Context context = null;
        String JSONOutput = "";
        try {
            context = establishContext(httpServletRequest);
            MaterialWebServiceImpl materialWebServiceImpl = new MaterialWebServiceImpl();
            switch(materialType) {
            // The implementation's post method returns the response JSON that becomes the 200
            // body.
            case Core: JSONOutput = materialWebServiceImpl.postAppliedCoreMaterial(context, JSONInput);
                break;
            case Covering: JSONOutput = materialWebServiceImpl.postAppliedCoveringMaterial(context, JSONInput);
                break;
        }
        }catch(ENOXEngActiveCSException e) {
            e.printStackTrace();
            // Authentication or authorization failures of this type return 401 with the shared
            // error JSON.
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        catch(CommonWebException e) {
            e.printStackTrace();
            // The status and localized message come from the CommonWebException and the request
            // locale.
            return Response.status(e.getHttpCode()).entity(createErrorJson(e, httpServletRequest.getLocale())).build();
        }
        catch(Exception e) {
            e.printStackTrace();
            // Any other failure during the post is reported as 500.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }
        // Skipped whenever a catch branch returned a Response.
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end postAppliedMaterial in {} milliseconds", timeElapsed);
        return Response.status(Response.Status.OK).entity(JSONOutput).build();
    }
    
    /**
     * Establish the context
     *
     * @param httpServletRequest  : request with all header present
     * @return authenticate context user
     * @throws WebApplicationException
     * @throws MatrixException
     * @throws Exception
     */
    private final matrix.db.Context establishContext(HttpServletRequest httpServletRequest)
            throws WebApplicationException, MatrixException, Exception {
        // Same delegation as in the continuous-material service: the inherited
        // getAuthenticatedContext with false as its second argument.
        return getAuthenticatedContext(httpServletRequest, false);
    }

    /**
     * Produces {"status":"error","message":...,"internal":...}. The message is localized for the
     * given locale, and "Error occured" is used when it is null or empty.
     */
    private String createErrorJson(CommonWebException e, Locale locale) throws Exception {

        JsonObjectBuilder fb = Json.createObjectBuilder();

        String messageBody = e.getMessage(locale);
        if (ContentCommonUtilities.isNullOrEmpty(messageBody)) {
            messageBody = "Error occured";
        }
        fb.add("status", "error");
        fb.add("message", messageBody);
        // The internal message is sent to the client as-is, next to the localized one.
        fb.add("internal", e.getInternalMessage());
        return fb.build().toString();
    }
 }
