/*
 * Handles two POST endpoints that create and modify continuous material items. Each endpoint
 * follows the same sequence: it authenticates a context from the HTTP request and passes the raw
 * JSON body to ContinuousMaterialWebServiceImpl. It returns that JSON unchanged with status 200.
 * Exceptions become JSON error responses whose status depends on the exception type. Elapsed time
 * is traced only when the call succeeds.
 */
package com.lanvebex.content.rest.v1.services;

import com.lanvebex.content.exception.ENOXEngActiveCSException;
import com.lanvebex.content.utilities.ContentCommonUtilities;
import com.lanvebex.engineeringmaterial.content.authoring.ContinuousMaterialWebServiceImpl;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;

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
public class ContinuousMaterialWebServices extends RestService {

    /**
     * Logs method entry and the elapsed-time trace for both endpoints.
     */
    public static final XLogger _log = XLoggerFactory.getXLogger(ContinuousMaterialWebServices.class);
    /**
     * Resource bundle name used to look up the localized wrong-inputs message.
     */
    private static final String XEngineer = "XEngineer";
    /**
     * The path spelling is the URL clients call, so renaming it changes the public API.
     */
    @POST
    @Path("/createContinousMaterialItemReference")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createContinousMaterialItemReference(@Context HttpServletRequest httpServletRequest,
            String JSONInput) throws Exception {
        _log.entry("createContinousMaterialItemReference Webservice");
        // timeElapsed is assigned only on the success path after the try block.
        long startTime = System.currentTimeMillis(), timeElapsed;
        matrix.db.Context context = null;
        String JSONOutput = "";
        try {
            // Authentication comes first because the implementation needs the context; any failure
            // here falls into the catch chain below.
            context = establishContext(httpServletRequest);
            ContinuousMaterialWebServiceImpl continuousMaterialWebServiceImpl = new ContinuousMaterialWebServiceImpl();
            // The implementation builds the whole response body; this method does not inspect or
            // alter it.
            JSONOutput = continuousMaterialWebServiceImpl.postContinuousMaterial(context, JSONInput);
        }catch(ENOXEngActiveCSException e) {
            e.printStackTrace();
            // A ENOXEngActiveCSException is reported as 401 Unauthorized through the shared
            // ContentCommonUtilities error JSON.
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
            // The exception's own message is not returned to the caller. It is replaced by the
            // bundle text in the session language, so the client always sees the same wrong-inputs
            // wording for any IllegalArgumentException.
            String finalMessage = EnoviaResourceBundle.getProperty(context, XEngineer, "XEngineer.Material.Message.WrongInputs", context.getSession().getLanguage());
            return Response.status(Response.Status.BAD_REQUEST).entity(ContentCommonUtilities.createErrorJson(new Exception( finalMessage)))
                    .build();
        }catch(UnsupportedOperationException e) {
            e.printStackTrace();
            // UnsupportedOperationException also maps to 400, but this branch keeps the
            // exception's own message.
            return Response.status(Response.Status.BAD_REQUEST).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(CommonWebException e) {
            e.printStackTrace();
            // The status code comes from the exception itself, and the message is resolved in the
            // request's locale by the private createErrorJson below.
            return Response.status(e.getHttpCode()).entity(createErrorJson(e, httpServletRequest.getLocale())).build();
        }catch(Exception e) {
            e.printStackTrace();
            // Any exception not matched above ends here as 500 Internal Server Error.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e))
                    .build();
        }
        // Error branches return early, so this timing is traced only for successful calls.
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end createContinousMaterialItemReference in {} milliseconds", timeElapsed);
        return Response.status(Response.Status.OK).entity(JSONOutput).build();
    }
    
    /**
     * Mirrors the create endpoint step for step, including the same error-to-status mapping; only
     * the implementation call differs.
     */
    @POST
    @Path("/modifyContinousMaterialItemReference")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response modifyContinousMaterialItemReference(@Context HttpServletRequest httpServletRequest,
            String JSONInput) throws Exception {
        _log.entry("modifyContinousMaterialItemReference Webservice");
        long startTime = System.currentTimeMillis(), timeElapsed;
        matrix.db.Context context = null;
        String JSONOutput = "";
        try {
            context = establishContext(httpServletRequest);
            ContinuousMaterialWebServiceImpl continuousMaterialWebServiceImpl = new ContinuousMaterialWebServiceImpl();
            // editContinuousMaterial receives the same unparsed JSON body and returns the response
            // JSON.
            JSONOutput = continuousMaterialWebServiceImpl.editContinuousMaterial(context, JSONInput);
        }catch(ENOXEngActiveCSException e) {
            e.printStackTrace();
            return Response.status(Response.Status.UNAUTHORIZED).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
            String finalMessage = EnoviaResourceBundle.getProperty(context, XEngineer, "XEngineer.Material.Message.WrongInputs", context.getSession().getLanguage());
            return Response.status(Response.Status.BAD_REQUEST).entity(ContentCommonUtilities.createErrorJson(new Exception( finalMessage)))
                    .build();
        }catch(UnsupportedOperationException e) {
            e.printStackTrace();
            return Response.status(Response.Status.BAD_REQUEST).entity(ContentCommonUtilities.createErrorJson(e)).build();
        }catch(CommonWebException e) {
            e.printStackTrace();
            return Response.status(e.getHttpCode()).entity(createErrorJson(e, httpServletRequest.getLocale())).build();
        }catch(Exception e) {
            e.printStackTrace();
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ContentCommonUtilities.createErrorJson(e))
                    .build();
        }
        timeElapsed = System.currentTimeMillis() - startTime;
        _log.trace("end modifyContinousMaterialItemReference in {} milliseconds", timeElapsed);
        return Response.status(Response.Status.OK).entity(JSONOutput).build();
    }
    
    
    
    /**
     * Establish the context
     * 
     * @param httpServletRequest: request with all header present
     * @return authenticate context user
     * @throws WebApplicationException
     * @throws MatrixException
     * @throws Exception
     */
    private final matrix.db.Context establishContext(HttpServletRequest httpServletRequest)
            throws WebApplicationException, MatrixException, Exception {
        // Delegates to the inherited getAuthenticatedContext, passing false as its second
        // argument.
        return getAuthenticatedContext(httpServletRequest, false);
    }
    
       
        /**
         * Builds a flat JSON object with three keys. For example, an exception whose localized
         * message is empty yields {"status":"error","message":"Error occured","internal":<internal
         * message>}.
         */
        private String createErrorJson(CommonWebException e, Locale locale) throws Exception {

            JsonObjectBuilder fb = Json.createObjectBuilder();

            // The message is resolved for the caller's locale rather than the server default.
            String messageBody = e.getMessage(locale);
            if (ContentCommonUtilities.isNullOrEmpty(messageBody)) {
                messageBody = "Error occured";
            }
            fb.add("status", "error");
            fb.add("message", messageBody);
            fb.add("internal", e.getInternalMessage());
            return fb.build().toString();
        }
    

}
