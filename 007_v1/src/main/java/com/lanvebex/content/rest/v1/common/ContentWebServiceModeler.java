/*
 * Lists the REST service classes served under the v1 engineeringItem application path. getServices
 * hands them to the ModelerBase superclass.
 */
package com.lanvebex.content.rest.v1.common;

import com.lanvebex.content.rest.v1.services.ContentWebServices;
import com.lanvebex.content.rest.v1.services.ContinuousMaterialWebServices;
import com.lanvebex.content.rest.v1.services.MaterialWebServices;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

/**
 * Every endpoint path in the listed services is resolved relative to this base path.
 */
@ApplicationPath("/resources/v1/engineeringItem")
public class ContentWebServiceModeler extends ModelerBase {
    @Override
    public Class<?>[] getServices() {
        // Adding or removing a service class here adds or removes its endpoints from this
        // application.
        Class<?>[] serviceClasses = {ContentWebServices.class,
                MaterialWebServices.class ,ContinuousMaterialWebServices.class};
        return serviceClasses;
    }
}
