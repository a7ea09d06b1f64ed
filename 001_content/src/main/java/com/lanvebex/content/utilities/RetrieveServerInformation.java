package com.lanvebex.content.utilities;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class allows to get the local URL that is used in the backend for DTO
 * call.
 *
 */
public class RetrieveServerInformation {

    public static Integer PORT=null;
    public static Integer ODT_SERVER_PORT=null;

    

    private final static XLogger _log = XLoggerFactory
            .getXLogger(RetrieveServerInformation.class);

    /**
	 * Extracts the web application folder name, i.e. the last segment of the URL.
	 * @param webAppUrl URL of the 3Dspace web application
	 * @return The folder name, or an empty string if the URL is null
	 */
    public final static String retrieve3DSpaceWebAppFolderName(final String webAppUrl) {
    	if (null == webAppUrl) {
    		return "";
    	}
    	// Returns the text after the last slash; with no slash the whole string is returned.
    	return webAppUrl.substring(webAppUrl.lastIndexOf("/") + 1);
    }
    
    /**
     * Generates the localhost URL of the 3Dspace web application and adds
     * the tenant information.
     * 
     * @param context     User's context
     * @param webAppUrl   the Variable URL (API/Service)
     * @return The URL of the given 3Dpsace web application (w/ the tenant if
     *         found)
     * @throws Exception when the server port is not found.
     */
    public final static String addlocalhostTenantInURL(
    		final Context context, final String webAppUrl) throws Exception {
    	_log.info("addTenantInURL");
    	Integer localhostPort =  getServerPort();
        if (null == localhostPort) {
            throw new Exception(
                    " the server  port not found  ! ");
        }
    	
    	
    	String URL_3DSPACE = "http://localhost:" + localhostPort + "/" + webAppUrl;

    	String URL_3DSPACE_ = "";
    	String tenant = context.getTenant();
    	// A null tenant throws here; only an empty tenant omits the query parameter.
    	if (!tenant.equals("")) {
    		URL_3DSPACE_ = URL_3DSPACE + "?tenant=" + tenant; 
        	_log.info("URL with tenant : " + URL_3DSPACE_);
    	} else {
    		URL_3DSPACE_ = URL_3DSPACE; 
    	}
    	return URL_3DSPACE_;
    }


    public synchronized static Integer getServerPort(){

    	MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    	// The first port found is cached for the life of the class; synchronized keeps the check
    	// and set consistent.
    	if(PORT!=null) {
    		return PORT;
    	}

    	try {
    		ObjectName  objectName = new ObjectName("Catalina:type=Connector,*");
    		Set<ObjectName>  objs = mbs.queryNames(objectName, Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
    		// With no matching HTTP/1.1 connector, there is no port.
    		ObjectName http11Connector = objs.isEmpty() ? null : objs.iterator().next();
    		if(null == http11Connector ) {
    			return null ;
    		}
    		String port= http11Connector.getKeyProperty("port");
    		System.out.println("port of tomcat server : "+port);
    		// A missing or non-numeric port property throws NumberFormatException, which is not
    		// caught here.
    		PORT=Integer.valueOf(port);
    		return PORT;
    	} 	catch (MalformedObjectNameException e) {
    		e.printStackTrace();
    		return null;

    	}
    }
}
