/* Stand-in for the host platform's Java API: base of the REST resources. Sign-in is not rebuilt: the request's user is the
 * user name of its Basic authorization header, else the user named by the setting standin.user (Creator). */
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;

public class RestService {
    protected Context getAuthenticatedContext(HttpServletRequest request, boolean checkCsrf) throws Exception {
        String user = System.getProperty("standin.user", "Creator");
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            user = credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials;
        }
        return new Context(user, request.getLocale());
    }
}
